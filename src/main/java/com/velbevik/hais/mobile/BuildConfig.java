package com.velbevik.hais.mobile;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.velbevik.hais.mobile";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "3.0.7";
  public static final String BASE_HOST = System.getProperty("BASE_HOST", "https://api.example/");
  public static final String BUCKET_NAME = "hais-prod";
  public static final String MAIL_CC1_USER = "user1@mail.example";
  public static final String MAIL_CC2_USER = "user2@mail.example";
  public static final String MAIL_CC_USER = "user3@mail.example";
  public static final String MAIL_FROM_PASSWD = "YOUR_MAIL_PASSWORD";
  public static final String MAIL_FROM_USER = "sender@mail.example";
  public static final String MAIL_PORT = System.getProperty("MAIL_PORT", "465");
  public static final String MAIL_SERVER = System.getProperty("MAIL_SERVER", "smtp.mail.example");
  public static final String MAIL_TO_USER = "user4@mail.example";
  public static final String OSS_ENDPOINT = System.getProperty("OSS_ENDPOINT", "oss-cn-shenzhen.aliyuncs.com");
  public static final String STS_URL = System.getProperty("STS_URL", "https://sts.example/sts");
}

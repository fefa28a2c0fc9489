/*
 * Two-string bean, url and imageType, with plain getters and setters and no checks, so either
 * value may stay null.
 */
package com.velbevik.hais.mobile.data.model;

/**
 * 上传设备时的图片: the OSS object key and its ImageType.
 */
public class DTOImage {
    private String url;
    private String imageType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }
}

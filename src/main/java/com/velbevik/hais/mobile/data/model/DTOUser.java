/*
 * A plain bean with a getter and setter per field, plus static helpers that store the whole object
 * as one string and read single keys in the same file. A DTOUser from getUser is a snapshot:
 * changing it changes nothing stored until it is serialized and saved again. serialize and
 * deSerialization are the two halves of that round trip, and the other helpers never touch the
 * user entry.
 */
package com.velbevik.hais.mobile.data.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 登录用户. Kept in SharedPreferences "user" as a Java-serialized, URL-encoded string, like DTOApkInfo.
 * The same file keeps the current hospital of each user, the last QR code per hospital, the upload
 * number and the upload flag; clear removes only the user.
 */
public class DTOUser implements Serializable {

    /**
     * Names the preferences file; the serialized user sits in it under a key with the same text,
     * "user".
     */
    private static final String SP_NAME = "user";

    private String userId;
    private String username;
    private String realName;
    private String jobNumber;
    private String mobilePhone;
    private String token;
    private String hospitalId;
    private String hospitalName;
    private String hospitalIds;
    private String hospitalNames;
    private String departId;
    private String departName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalIds() {
        return hospitalIds;
    }

    public void setHospitalIds(String hospitalIds) {
        this.hospitalIds = hospitalIds;
    }

    public String getHospitalNames() {
        return hospitalNames;
    }

    public void setHospitalNames(String hospitalNames) {
        this.hospitalNames = hospitalNames;
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    /**
     * ISO-8859-1 maps each byte from 0 to 255 to the char of the same value, so the bytes survive
     * the trip through a String. URL encoding then makes the string plain ASCII: the stream's
     * first byte 0xAC becomes char U+00AC and then %C2%AC.
     */
    public static String serialize(DTOUser user) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(user);
        objectOutputStream.close();
        return URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8");
    }

    /**
     * Undoes serialize step by step in reverse order. Input not made by serialize fails with an
     * IOException, or with a ClassCastException if it holds another object. No serialVersionUID is
     * declared, so adding or removing fields changes the computed one; strings saved before such a
     * change no longer read back, and getUser then returns null.
     */
    public static DTOUser deSerialization(String str) throws IOException, ClassNotFoundException {
        String redStr = URLDecoder.decode(str, "UTF-8");
        ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(redStr.getBytes("ISO-8859-1")));
        DTOUser user = (DTOUser) objectInputStream.readObject();
        objectInputStream.close();
        return user;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * user is expected to be the output of serialize.
     */
    public static void saveUser(Context context, String user) {
        // commit writes synchronously on the calling thread, and its success result is dropped.
        // Passing a null string removes the key.
        sp(context).edit().putString("user", user).commit();
    }

    /**
     * Returns null when nobody is logged in or the saved string cannot be decoded.
     */
    public static DTOUser getUser(Context context) {
        String userStr = sp(context).getString("user", null);
        if (userStr == null) {
            return null;
        }
        try {
            return deSerialization(userStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clear(Context context) {
        sp(context).edit().remove("user").commit();
    }

    /**
     * "userId-hospitalId-hospitalName" entries joined by "+".
     */
    public static String getCurrentHospital(Context context) {
        // The string is stored and returned whole; splitting it and picking the entry for a user
        // is left to callers, and clear leaves it in place.
        return sp(context).getString("currentHospital", null);
    }

    public static void saveCurrentHospital(Context context, String currentHospital) {
        sp(context).edit().putString("currentHospital", currentHospital).commit();
    }

    public static void clearCurrentHospital(Context context) {
        sp(context).edit().remove("currentHospital").commit();
    }

    /**
     * The last QR code entered in this hospital.
     */
    public static String getQrCode(Context context, String hospitalId) {
        // One key per hospital: hospital 12 reads qrCode_12, and a null hospitalId reads the key
        // qrCode_null.
        return sp(context).getString("qrCode_" + hospitalId, null);
    }

    public static void saveQrCode(Context context, String hospitalId, String qrCode) {
        sp(context).edit().putString("qrCode_" + hospitalId, qrCode).commit();
    }

    public static long getUploadNumber(Context context) {
        // Returns 0 until a number is first saved.
        return sp(context).getLong("uploadNumber", 0);
    }

    public static void saveUploadNumber(Context context, long uploadNumber) {
        sp(context).edit().putLong("uploadNumber", uploadNumber).commit();
    }

    /**
     * Null when no flag was saved.
     */
    public static Boolean getUploadFlag(Context context) {
        SharedPreferences sp = sp(context);
        // contains separates a never-saved flag from a saved false, which getBoolean alone cannot
        // do.
        return sp.contains("uploadFlag") ? sp.getBoolean("uploadFlag", false) : null;
    }

    public static void saveUploadFlag(Context context, Boolean uploadFlag) {
        // A null argument is stored as false, so getUploadFlag then returns false rather than
        // null; only clearUploadFlag brings back null.
        sp(context).edit().putBoolean("uploadFlag", Boolean.TRUE.equals(uploadFlag)).commit();
    }

    public static void clearUploadFlag(Context context) {
        sp(context).edit().remove("uploadFlag").commit();
    }
}

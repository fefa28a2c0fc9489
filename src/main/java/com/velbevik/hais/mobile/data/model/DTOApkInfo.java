/*
 * Holds four text fields describing a downloadable document and stores one instance in the app's
 * private SharedPreferences as a string. serialize writes the object with Java serialization, maps
 * each byte to one char through ISO-8859-1 and URL-encodes the result. deSerialization undoes
 * those steps in reverse order. saveApkInfo stores such a string, getApkInfo reads and decodes it,
 * and clear empties the preferences file, so getApkInfo only succeeds if saveApkInfo was given the
 * output of serialize.
 */
package com.velbevik.hais.mobile.data.model;

import android.app.Activity;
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
 * Implements Serializable so the ObjectOutputStream in serialize can write the whole instance, all
 * four fields included.
 */
public class DTOApkInfo implements Serializable {

    private String docId;
    private String docName;
    private String docUrl;
    private String remark;

    public DTOApkInfo(String docId, String docName, String docUrl, String remark) {
        this.docId = docId;
        this.docName = docName;
        this.docUrl = docUrl;
        this.remark = remark;
    }

    public DTOApkInfo() {
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public static String serialize(DTOApkInfo apkInfo) throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(apkInfo);
        // ISO-8859-1 maps every byte value from 0 to 255 to exactly one char, so the string can
        // later be turned back into the same bytes; URL encoding then makes it plain ASCII text
        // for storage.
        String serStr = byteArrayOutputStream.toString("ISO-8859-1");
        serStr = URLEncoder.encode(serStr, "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();

        return serStr;
    }

    public static DTOApkInfo deSerialization(String str) throws IOException, ClassNotFoundException {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 10; i++) {
            sb.append(1);
        }
        // Runs the steps of serialize in reverse: the URL escapes are decoded first, then getBytes
        // with ISO-8859-1 restores each original byte.
        String redStr = URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        // The cast throws ClassCastException if the stored bytes hold some other serialized type.
        DTOApkInfo apkInfo = (DTOApkInfo) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();

        return apkInfo;
    }


    /**
     * The preferences file name and the key are both "apkVersion" and must match getApkInfo and
     * clear; commit writes synchronously and its boolean result is ignored.
     */
    public static void saveApkInfo(Activity activity, String apkInfo) {
        SharedPreferences sp = activity.getSharedPreferences("apkVersion", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("apkVersion", apkInfo);
        edit.commit();
    }

    public static DTOApkInfo getApkInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("apkVersion", Context.MODE_PRIVATE);
        String apkInfoStr = sharedPreferences.getString("apkVersion", null);
        // Returns null when nothing was ever saved or after clear has run.
        if (apkInfoStr == null) {
            return null;
        }
        try {
            DTOApkInfo dtoApkInfo = deSerialization(apkInfoStr);
            return dtoApkInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clear(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("apkVersion", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Removes every entry in the "apkVersion" preferences file, not only the one key.
        edit.clear();
        edit.commit();
    }

    @Override
    public String toString() {
        return "DTOApkInfo{" +
                "docId='" + docId + '\'' +
                ", docName='" + docName + '\'' +
                ", docUrl='" + docUrl + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}

/*
 * Persists OSSUploadInfo records in private SharedPreferences files. Saving serializes the object
 * with Java serialization, Base64-encodes the bytes and stores them as a string under a key;
 * reading reverses these steps, and removal deletes the key. The caller picks both the preferences
 * file name and the key, so all three methods must be given the same pair.
 */
package com.alibaba.sdk.android.vod.upload.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.sdk.android.vod.upload.model.OSSUploadInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UploadInfoStore {


    public static OSSUploadInfo getUploadInfo(Context context, String name, String key) {

        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // A missing key yields no bytes, so opening the object stream fails and null is returned.
        String result = preferences.getString(key, "");
        ByteArrayInputStream swapStream = new ByteArrayInputStream(Base64.decode(result.getBytes(), Base64.DEFAULT));
        OSSUploadInfo retInfo = null;
        try {
            ObjectInputStream instream = new ObjectInputStream(swapStream);
            retInfo = (OSSUploadInfo) instream.readObject();
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        }
        return retInfo;
    }

    public static void saveUploadInfo(Context context, String name, String key, OSSUploadInfo ossUploadInfo) throws Exception {

        // A null argument also fails this check and throws.
        if (! (ossUploadInfo instanceof Serializable)) {
            throw new Exception("User must implements Serializable");
        }
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(swapStream);
            oos.writeObject(ossUploadInfo);
            editor.putString(key, new String(Base64.encode(swapStream.toByteArray(), Base64.DEFAULT)));
            // commit writes synchronously before returning.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean removeUploadInfo(Context context, String name, String key) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Returns commit's result, which is true when the removal was written.
        return preferences.edit().remove(key).commit();
    }
}

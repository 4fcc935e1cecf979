/*
 * Each accessor reopens the same preferences file and reads or writes one key, so the class keeps
 * no state of its own. Unset keys read as "" for strings, 0 for numbers and false for flags. Only
 * the app token comes from a separate file, so clearUserData leaves it untouched. Writes go
 * through apply, which updates memory at once and the disk later.
 */
package com.obvirio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvirio.common.BaseApplication;

/**
 * The login session, kept in the "_user_info" preferences. The password is stored as given, hex
 * encrypted by SecurityUtils; XmppService decrypts it for the chat login.
 */
public class UserStorage {

    /**
     * Identifies this app to the server. It can be changed in the "_global_info" preferences under
     * "app_token".
     */
    private static final String DEFAULT_APP_TOKEN = "palmteacher_teacher";

    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences("_user_info", Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // An unset key reads as "" rather than null, so callers test for an empty string.
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        // apply returns before the disk write, but a read right after it still sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static String getAppToken() {
        // This value is not in _user_info, so logging out never resets it.
        return BaseApplication.getAppContext().getSharedPreferences("_global_info", Context.MODE_PRIVATE)
                .getString("app_token", DEFAULT_APP_TOKEN);
    }

    public static String getUserToken() {
        return getString("user_token");
    }

    public static void setUserToken(String userToken) {
        putString("user_token", userToken);
    }

    public static boolean isLogin() {
        // The default is false, so a fresh install counts as logged out.
        return prefs().getBoolean("is_login", false);
    }

    public static void setLoggedIn() {
        prefs().edit().putBoolean("is_login", true).apply();
    }

    /**
     * Logout: the whole session goes, account and institution included.
     */
    public static void clearUserData() {
        // Every key in the file is removed, is_login included, so isLogin turns false and every
        // getter returns its default.
        prefs().edit().clear().apply();
    }

    public static String getAccount() {
        return getString("account");
    }

    public static void setAccount(String account) {
        putString("account", account);
    }

    public static String getPassword() {
        return getString("password");
    }

    public static void setPassword(String password) {
        putString("password", password);
    }

    public static int getUserId() {
        // 0 means that no user id has been stored.
        return prefs().getInt("user_id", 0);
    }

    public static void setUserId(int userId) {
        prefs().edit().putInt("user_id", userId).apply();
    }

    /**
     * 0 until an institution is chosen, and 0 again after clearUserData.
     */
    public static int getSelectedInstId() {
        return prefs().getInt("selected_inst_id", 0);
    }

    public static void setSelectedInstId(int instId) {
        prefs().edit().putInt("selected_inst_id", instId).apply();
    }

    public static boolean hasSubmitInst() {
        return prefs().getBoolean("has_submit_inst", false);
    }

    public static void setHasSubmitInst(boolean hasSubmitInst) {
        prefs().edit().putBoolean("has_submit_inst", hasSubmitInst).apply();
    }

    public static String getFavoId() {
        return getString("favo_id");
    }

    public static String getUserPhoto() {
        return getString("user_photo");
    }

    public static void setUserPhoto(String photo) {
        putString("user_photo", photo);
    }

    public static String getNickname() {
        return getString("nickname");
    }

    public static void setNickname(String nickname) {
        putString("nickname", nickname);
    }

    public static String getRealname() {
        return getString("realname");
    }

    public static String getTelephone() {
        return getString("telephone");
    }
}

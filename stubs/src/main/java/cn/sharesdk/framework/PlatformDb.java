package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK (see Platform): the account a platform signed in with.
 */
public class PlatformDb {

    String userId = "";
    String userName = "";

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String exportData() {
        return "{\"userID\":\"" + userId + "\",\"nickname\":\"" + userName + "\"}";
    }
}

package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat support (see WechatHandlerActivity): the app data a WeChat
 * message carries.
 */
public class WXAppExtendObject {
    public String extInfo;
}

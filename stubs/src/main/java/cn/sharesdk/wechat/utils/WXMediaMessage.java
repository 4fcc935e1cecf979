package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat support (see WechatHandlerActivity): a message WeChat hands to
 * the app.
 */
public class WXMediaMessage {
    public Object mediaObject;
}

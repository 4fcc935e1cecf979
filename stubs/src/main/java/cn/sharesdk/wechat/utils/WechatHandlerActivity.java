package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's WeChat entry activity. WeChat (not on this machine) starts the app's
 * wxapi.WXEntryActivity with its request, under this stand-in's own extras: REQUEST is
 * GET_MESSAGE when WeChat asks the app for a message (onGetMessageFromWXReq), or SHOW_MESSAGE to
 * show one the app sent earlier (onShowMessageFromWXReq), whose app data is EXT_INFO. The
 * activity closes once it has handed the request on.
 */
public class WechatHandlerActivity extends Activity {

    public static final String REQUEST = "wechat_standin.request";
    public static final String GET_MESSAGE = "get_message";
    public static final String SHOW_MESSAGE = "show_message";
    public static final String EXT_INFO = "wechat_standin.ext_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXMediaMessage message = new WXMediaMessage();
        if (intent.hasExtra(EXT_INFO)) {
            WXAppExtendObject data = new WXAppExtendObject();
            data.extInfo = intent.getStringExtra(EXT_INFO);
            message.mediaObject = data;
        }
        String request = intent.getStringExtra(REQUEST);
        if (GET_MESSAGE.equals(request)) {
            onGetMessageFromWXReq(message);
        } else if (SHOW_MESSAGE.equals(request)) {
            onShowMessageFromWXReq(message);
        }
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}

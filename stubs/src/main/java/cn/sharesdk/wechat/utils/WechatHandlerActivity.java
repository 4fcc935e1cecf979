package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's WeChat entry activity. WeChat (not on this machine) starts the app's
 * wxapi.WXEntryActivity with its request: extra "_wxapi_command_type" 3 asks the app for a
 * message (onGetMessageFromWXReq), 4 shows one the app sent earlier (onShowMessageFromWXReq),
 * with the message's "_wxobject_title", "_wxobject_description" and, for app data,
 * "_wxappextendobject_extInfo". The activity closes once it has handed the request on.
 */
public class WechatHandlerActivity extends Activity {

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
        message.title = intent.getStringExtra("_wxobject_title");
        message.description = intent.getStringExtra("_wxobject_description");
        if (intent.hasExtra("_wxappextendobject_extInfo")) {
            WXAppExtendObject data = new WXAppExtendObject();
            data.extInfo = intent.getStringExtra("_wxappextendobject_extInfo");
            message.mediaObject = data;
        }
        int command = intent.getIntExtra("_wxapi_command_type", 0);
        if (command == 3) {
            onGetMessageFromWXReq(message);
        } else if (command == 4) {
            onShowMessageFromWXReq(message);
        }
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}

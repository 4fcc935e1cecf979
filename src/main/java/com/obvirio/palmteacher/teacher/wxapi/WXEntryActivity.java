/*
 * Handles requests that WeChat forwards through the ShareSDK handler activity: an app message
 * opens this app through its launch intent, and a show-message request carrying an app-extend
 * object shows that object's extInfo as a short toast.
 */
package com.obvirio.palmteacher.teacher.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    /**
     * 处理微信发出的向第三方应用请求app message，打开本应用
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }
    
    /**
     * 处理微信向第三方应用发起的消息，显示其extInfo
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Null messages and other media types are ignored.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}

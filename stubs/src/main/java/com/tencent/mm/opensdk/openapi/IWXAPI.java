package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat OpenSDK. WeChat is not installed here, so a request is answered as
 * WeChat answers one the user cancels (errCode -2), unless a test gave the next answer
 * (WXAPIFactory.answerNextWith). The answer reaches the app as WeChat sends it: an intent to the
 * app's wxapi.WXPayEntryActivity, read back by handleIntent.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

/*
 * Sends a WeChat Pay request through the WeChat Open SDK. It picks app and partner ids by client
 * type, registers the app, fills a PayReq with the prepay fields, logs them and sends it. The
 * callback is kept on the shared singleton so that whatever handles the result later can fetch it
 * through getCallback, and each payment replaces the one stored before.
 */
package com.obvirio.payment;

import android.app.Activity;

import com.obvirio.common.util.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayManager {
    /**
     * Created lazily on the first getInstance call and shared by every caller.
     */
    private static PayManager instance;
    private PayCallback callback;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    void payWeChat(Activity context, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, PayCallback callback, ClientType clientType) {
        final String APPID;
        final String PARTNER_ID;
        IWXAPI api;
        // Any other value, including null, takes the teacher ids.
        if (clientType == ClientType.STUDENT) {
            APPID = "YOUR_STUDENT_WECHAT_APP_ID";
            PARTNER_ID = "YOUR_STUDENT_PARTNER_ID";
            api = WXAPIFactory.createWXAPI(context, APPID);
            api.registerApp(APPID);
        } else {
            APPID = "YOUR_TEACHER_WECHAT_APP_ID";
            PARTNER_ID = "YOUR_TEACHER_PARTNER_ID";
            api = WXAPIFactory.createWXAPI(context, APPID);
            api.registerApp(APPID);
        }

        // Stored before sending, so it is already in place when the result arrives.
        this.callback = callback;
        PayReq request = new PayReq();
        request.appId = APPID;
        request.partnerId = PARTNER_ID;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;

        // The text is built only for the log; sendReq uses the request object itself.
        String signInfo = "appId=" + request.appId + "&partnerId=" + request.partnerId + "&prepayId=" + request.prepayId + "&packageValue=" + request.packageValue +
                "&nonceStr=" + request.nonceStr + "&timeStamp=" + request.timeStamp + "&sign=" + request.sign;
        LogUtils.log("WeChatPay", "支付签名信息：[" + signInfo + "]");
        api.sendReq(request);
    }

    public PayCallback getCallback() {
        return callback;
    }
}

/*
 * Builds and sends a WeChat Pay request, choosing the app ID and merchant ID by client type.
 * sendPayRequest creates and registers an API object for the chosen app, then fills a PayReq with
 * the server-supplied prepay fields. It logs those fields and hands the request to WeChat. It also
 * stores the callback, so code handling WeChat's response later can read it through getCallback.
 */
package com.obvirio.payment;

import android.app.Activity;

import com.obvirio.common.utils.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付管理
 */

public class WeChatPayManager {
    private static WeChatPayManager instance;

    /**
     * Holds the callback of the latest request; each sendPayRequest overwrites it, so only the
     * most recent payment's outcome can be routed.
     */
    private PayCallback callback;

    /**
     * 获取微信支付实例
     *
     * @return 微信支付实例
     */
    public static WeChatPayManager getInstance() {
        if (null == instance) {
            instance = new WeChatPayManager();
        }
        return instance;
    }

    void sendPayRequest(Activity activity, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, PayCallback callback, ClientType clientType) {
        IWXAPI wxApi;
        String wxAppId;
        if (clientType == ClientType.STUDENT) {
            wxAppId = "YOUR_STUDENT_WECHAT_APP_ID";
            wxApi = WXAPIFactory.createWXAPI(activity, wxAppId);
        } else {
            wxAppId = "YOUR_TEACHER_WECHAT_APP_ID";
            wxApi = WXAPIFactory.createWXAPI(activity, wxAppId);
        }

        // Registers the same app ID that the API object was created with, before any request is
        // sent.
        wxApi.registerApp(wxAppId);

        this.callback = callback;

        // 创建微信支付的请求对象
        PayReq payReq = new PayReq();

        // Any client type other than STUDENT uses the teacher IDs; the appId set here matches the
        // one registered above for the same client type.
        if (clientType == ClientType.STUDENT) {
            payReq.partnerId = "YOUR_STUDENT_MCH_ID";
            payReq.appId = "YOUR_STUDENT_WECHAT_APP_ID";
        } else {
            payReq.partnerId = "YOUR_TEACHER_MCH_ID";
            payReq.appId = "YOUR_TEACHER_WECHAT_APP_ID";
        }

        // 需要调用微信服务器生成的
        payReq.prepayId = prepayId;
        payReq.packageValue = packageValue;
        // 随机串
        payReq.nonceStr = nonceStr;
        // 时间戳
        payReq.timeStamp = timeStamp;
        // 签名
        payReq.sign = sign;

        String paySignInfo = "appId=" + payReq.appId + "&partnerId=" + payReq.partnerId
                + "&prepayId=" + payReq.prepayId + "&packageValue=" + payReq.packageValue
                + "&nonceStr=" + payReq.nonceStr + "&timeStamp=" + payReq.timeStamp
                + "&sign=" + payReq.sign;
        LogUtils.debug("WeChatPay", "支付签名信息：[" + paySignInfo + "]");

        // 调取微信支付的接口
        wxApi.sendReq(payReq);
    }

    /**
     * Returns null until a request has stored a callback, or if that request passed none.
     */
    public PayCallback getCallback() {
        return callback;
    }
}

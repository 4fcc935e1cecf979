package com.obvirio.payment;

import android.app.Activity;

/**
 * 支付
 */
public class PaymentLauncher {
    /**
     * 支付回调
     */
    private PayCallback callback;

    /**
     * 客户端类型
     */
    private ClientType clientType = ClientType.STUDENT;

    /**
     * 设置客户端类型
     *
     * @param clientType 客户端类型 eg:老师端
     */
    public PaymentLauncher setClientType(ClientType clientType) {
        // Only payWeChat uses the client type. The Alipay path ignores it.
        this.clientType = clientType;
        return this;
    }

    /**
     * 设置支付回调
     *
     * @param callback 支付回调
     */
    public PaymentLauncher setCallback(PayCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 支付宝支付
     *
     * @param activity  上下文Activity
     * @param orderInfo 订单签名信息
     */
    public void pay(Activity activity, String orderInfo) {
        // Uses the callback set through setCallback, or the one kept from an earlier call.
        this.payWithCallback(activity, orderInfo, null);
    }

    /**
     * 支付宝支付
     *
     * @param activity  上下文Activity
     * @param orderInfo 订单签名信息
     * @param callback  回调
     */
    public void payWithCallback(Activity activity, String orderInfo, PayCallback callback) {
        // A null callback keeps the stored one. A non-null one replaces it for every later call on
        // this launcher, too.
        if (null != callback) {
            this.callback = callback;
        }

        AlipayPayManager.getInstance().pay(activity, orderInfo, this.callback);
    }

    /**
     * 微信支付
     *
     * @param activity 上下文Activity
     * @param prepayId 服务器存在的订单ID
     * @param nonceStr 随机字符串
     * @param timeStamp 当前时间时间戳
     * @param sign 服务器生成的签名
     */
    public void payWeChat(Activity activity, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        this.payWeChatWithCallback(activity, prepayId, packageValue, nonceStr, timeStamp, sign, null);
    }

    /**
     * 微信支付
     *
     * @param activity 上下文Activity
     * @param prepayId 服务器存在的订单ID
     * @param nonceStr 随机字符串
     * @param timeStamp 当前时间时间戳
     * @param sign 服务器生成的签名
     * @param callback 支付回调
     */
    public void payWeChatWithCallback(Activity activity, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, PayCallback callback) {
        if (null != callback) {
            this.callback = callback;
        }

        // clientType decides which app ID and partner ID pair is sent. It defaults to STUDENT.
        WeChatPayManager.getInstance().sendPayRequest(activity, prepayId, packageValue, nonceStr, timeStamp, sign, this.callback, clientType);
    }
}

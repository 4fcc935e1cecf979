/*
 * Front end for payments. The setters choose the client type, which is student unless changed, and
 * a default callback. pay sends an order string to OrderPayManager, and payWeChat sends prepay
 * fields to PayManager with the chosen client type. A non-null callback given to a WithCallback
 * method replaces the stored one and stays for later calls.
 */
package com.obvirio.payment;

import android.app.Activity;

public class PaymentBuilder {
    private ClientType clientType = ClientType.STUDENT;
    private PayCallback callback;

    public PaymentBuilder setClientType(ClientType clientType) {
        this.clientType = clientType;
        return this;
    }

    public PaymentBuilder setCallback(PayCallback callback) {
        this.callback = callback;
        return this;
    }

    public void pay(Activity context, String payInfo) {
        payWithCallback(context, payInfo, null);
    }

    public void payWithCallback(Activity context, String payInfo, PayCallback callback) {
        // Null keeps the callback set earlier, which may itself be null.
        if (callback != null) this.callback = callback;
        OrderPayManager.getInstance().pay(context, payInfo, this.callback);
    }

    public void payWeChat(Activity context, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        payWeChatWithCallback(context, prepayId, packageValue, nonceStr, timeStamp, sign, null);
    }

    public void payWeChatWithCallback(Activity context, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, PayCallback callback) {
        if (callback != null) this.callback = callback;
        PayManager.getInstance().payWeChat(context, prepayId, packageValue, nonceStr, timeStamp, sign, this.callback, clientType);
    }
}

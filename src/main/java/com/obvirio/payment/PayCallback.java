/*
 * Receives payment outcomes: success, failure with a message, or cancellation.
 */
package com.obvirio.payment;

/**
 * 支付回调
 */
public interface PayCallback {
    void onSuccess();
    void onFailure(String error);
    void onCancel();
}

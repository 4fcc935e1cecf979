package com.obvirio.payment;

import java.util.Map;

/**
 * Alipay's answer to a payment: its status code (9000 paid, 6001 cancelled, others failed) and the
 * result text.
 */
public class PayResult {

    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultInfo() {
        return result;
    }
}

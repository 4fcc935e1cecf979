package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK, whose payment takes place in Alipay's app and servers: nothing can
 * be paid here. A payment answers as cancelled by the user (6001), unless a test gave the status
 * of the next one (answerNextWith, e.g. "9000" for paid).
 */
public class PayTask {

    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests: the status the next payment answers with. */
    public static void answerNextWith(String resultStatus) {
        nextStatus = resultStatus;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus == null ? "6001" : nextStatus;
            nextStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "用户取消");
        return result;
    }
}

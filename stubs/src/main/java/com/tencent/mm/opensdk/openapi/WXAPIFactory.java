package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat OpenSDK (see IWXAPI). The answer reaches the app's
 * wxapi.WXPayEntryActivity in an intent with this stand-in's own extras: ANSWER_TYPE (the
 * request's getType()), ANSWER_CODE (0 done, -1 failed, -2 cancelled) and ANSWER_TEXT. A request
 * that lacks a field WeChat needs (BaseReq.isComplete) is refused: sendReq returns false and
 * nothing is sent.
 */
public class WXAPIFactory {

    static final String ANSWER_TYPE = "wechat_standin.answer_type";
    static final String ANSWER_CODE = "wechat_standin.answer_code";
    static final String ANSWER_TEXT = "wechat_standin.answer_text";

    private static Integer nextErrCode;

    /** For tests: WeChat's answer to the next request (0 done, -1 failed, -2 cancelled). */
    public static void answerNextWith(int errCode) {
        nextErrCode = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!req.isComplete()) {
                    return false;
                }
                int errCode = nextErrCode == null ? -2 : nextErrCode;
                nextErrCode = null;
                String entry = context.getPackageName() + ".wxapi.WXPayEntryActivity";
                context.startActivity(new Intent().setClassName(context.getPackageName(), entry)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(ANSWER_TYPE, req.getType())
                        .putExtra(ANSWER_CODE, errCode)
                        .putExtra(ANSWER_TEXT, errCode == 0 ? "" : errCode == -2 ? "用户取消" : "支付失败"));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ANSWER_TYPE)) {
                    return false;
                }
                BaseResp resp = new BaseResp(intent.getIntExtra(ANSWER_TYPE, 0));
                resp.errCode = intent.getIntExtra(ANSWER_CODE, -1);
                resp.errStr = intent.getStringExtra(ANSWER_TEXT);
                handler.onResp(resp);
                return true;
            }
        };
    }
}

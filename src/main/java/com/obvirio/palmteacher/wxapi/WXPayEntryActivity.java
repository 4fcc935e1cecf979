/*
 * Receives payment results for this package the same way as the teacher package's activity: the
 * intent from onCreate or onNewIntent goes to the IWXAPI handle, whose onResp reports type-5
 * results to the WeChatPayManager callback and then finishes.
 */
package com.obvirio.palmteacher.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvirio.common.utils.LogUtils;
import com.obvirio.payment.PayCallback;
import com.obvirio.payment.WeChatPayManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handle is built in onCreate and reused by onNewIntent.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the latest payment result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.debug("支付结果:" + baseResp.errCode);

        PayCallback callback = WeChatPayManager.getInstance().getCallback();
        // With no registered callback the result is only logged before the activity closes.
        if (callback != null) {
            if (baseResp.getType() == 5) {
                //0: 成功, -1: 失败, -2: 取消
                if (baseResp.errCode == 0) {
                    callback.onSuccess();
                } else if (baseResp.errCode == -1) {
                    callback.onFailure(baseResp.errStr);
                } else if (baseResp.errCode == -2) {
                    callback.onCancel();
                }
            }
        }
        finish();
    }
}

/*
 * Receives payment results from WeChat. onCreate and onNewIntent pass the intent to an IWXAPI
 * handle, which calls onResp. onResp maps the result code to the callback held by WeChatPayManager
 * and then finishes the activity, whether or not a callback was set or the code matched.
 */
package com.obvirio.palmteacher.teacher.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;

    private static final String TAG = "WXPayEntryActivity_Teacher";

	private static final int PAY_SUCESS = 0;//微信支付成功
	private static final int PAY_ERROR = -1;//微信支付失败
	private static final int PAY_CANCEL = -2;//微信支付取消

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current for a reused activity before the new intent is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
    public void onResp(BaseResp resp) {
		LogUtils.debug(TAG, "支付结果:" + resp.errCode);

        PayCallback callback = WeChatPayManager.getInstance().getCallback();
        if (callback != null) {
            // Only type-5 responses reach the callback, and codes other than 0, -1 and -2 invoke
            // nothing.
            if (resp.getType() == 5) {
                if (resp.errCode == PAY_SUCESS) {
                    callback.onSuccess();
                } else if (resp.errCode == PAY_ERROR) {
                    callback.onFailure(resp.errStr);
                } else if (resp.errCode == PAY_CANCEL) {
                    callback.onCancel();
                }
            }
        }
        // Reached on every response, so the activity closes after each result.
        finish();
    }
}

package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat OpenSDK (see com.tencent.mm.opensdk.openapi.IWXAPI): a payment request.
 */
public class PayReq extends BaseReq {

    /** Type of payment requests and their answers. */
    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public boolean isComplete() {
        for (String field : new String[]{appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign}) {
            if (field == null || field.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}

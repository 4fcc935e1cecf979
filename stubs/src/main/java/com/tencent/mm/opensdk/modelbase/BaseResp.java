package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat OpenSDK (see com.tencent.mm.opensdk.openapi.IWXAPI): WeChat's answer.
 * errCode 0 done, -1 failed, -2 cancelled by the user.
 */
public class BaseResp {

    public int errCode;
    public String errStr;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

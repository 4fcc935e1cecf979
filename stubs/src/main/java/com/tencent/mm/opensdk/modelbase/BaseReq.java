package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat OpenSDK (see com.tencent.mm.opensdk.openapi.IWXAPI): a request to WeChat.
 */
public abstract class BaseReq {

    public String transaction;

    public abstract int getType();

    /** Whether the request carries every field WeChat needs to act on it. */
    public boolean isComplete() {
        return true;
    }
}

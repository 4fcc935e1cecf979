package com.alivc.live.pusher;

/**
 * Stand-in for the Aliyun live pusher SDK (see AlivcLivePusher): why pushing failed.
 */
public enum AlivcLivePushError {
    ALIVC_PUSHER_ERROR_SDK_PUSH_START_FAILED(-300), ALIVC_PUSHER_ERROR_SDK_LIVE_PUSH_INVALID_URL(-301);

    private final int code;

    AlivcLivePushError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

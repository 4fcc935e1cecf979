package com.alivc.live.pusher;

/**
 * Stand-in for the Aliyun live pusher SDK (see AlivcLivePusher): a push resolution.
 */
public enum AlivcResolutionEnum {
    RESOLUTION_180P, RESOLUTION_240P, RESOLUTION_360P, RESOLUTION_480P, RESOLUTION_540P, RESOLUTION_720P
}

package com.alivc.live.pusher;

/**
 * Stand-in for the Aliyun live pusher SDK (see AlivcLivePusher): the preview surface's life.
 */
public enum SurfaceStatus {
    UNINITED, CREATED, CHANGED, RECREATED, DESTROYED
}

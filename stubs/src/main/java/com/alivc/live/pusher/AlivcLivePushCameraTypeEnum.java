package com.alivc.live.pusher;

/**
 * Stand-in for the Aliyun live pusher SDK (see AlivcLivePusher): which camera.
 */
public enum AlivcLivePushCameraTypeEnum {
    CAMERA_TYPE_BACK(0), CAMERA_TYPE_FRONT(1);

    private final int cameraId;

    AlivcLivePushCameraTypeEnum(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }
}

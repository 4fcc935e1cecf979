package com.alivc.live.pusher;

/**
 * Stand-in for the Aliyun live pusher SDK (see AlivcLivePusher): the picture's orientation, in
 * degrees.
 */
public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT(0), ORIENTATION_LANDSCAPE_HOME_RIGHT(90), ORIENTATION_LANDSCAPE_HOME_LEFT(270);

    private final int orientation;

    AlivcPreviewOrientationEnum(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}

package com.alivc.live.pusher;

/**
 * Stand-in for the Aliyun live pusher SDK (see AlivcLivePusher): the default target, minimum and
 * initial video bitrates (kbps) per resolution, for the custom, resolution-first and fluency-first
 * quality modes.
 */
public class AlivcLivePushConstants {

    public enum BITRATE_180P {
        DEFAULT_VALUE_INT_TARGET_BITRATE(550), DEFAULT_VALUE_INT_MIN_BITRATE(120), DEFAULT_VALUE_INT_INIT_BITRATE(300);

        private final int bitrate;

        BITRATE_180P(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_180P_RESOLUTION_FIRST {
        DEFAULT_VALUE_INT_TARGET_BITRATE(550), DEFAULT_VALUE_INT_MIN_BITRATE(120), DEFAULT_VALUE_INT_INIT_BITRATE(300);

        private final int bitrate;

        BITRATE_180P_RESOLUTION_FIRST(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_180P_FLUENCY_FIRST {
        DEFAULT_VALUE_INT_TARGET_BITRATE(385), DEFAULT_VALUE_INT_MIN_BITRATE(120), DEFAULT_VALUE_INT_INIT_BITRATE(210);

        private final int bitrate;

        BITRATE_180P_FLUENCY_FIRST(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_240P {
        DEFAULT_VALUE_INT_TARGET_BITRATE(750), DEFAULT_VALUE_INT_MIN_BITRATE(180), DEFAULT_VALUE_INT_INIT_BITRATE(450);

        private final int bitrate;

        BITRATE_240P(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_240P_RESOLUTION_FIRST {
        DEFAULT_VALUE_INT_TARGET_BITRATE(750), DEFAULT_VALUE_INT_MIN_BITRATE(180), DEFAULT_VALUE_INT_INIT_BITRATE(450);

        private final int bitrate;

        BITRATE_240P_RESOLUTION_FIRST(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_240P_FLUENCY_FIRST {
        DEFAULT_VALUE_INT_TARGET_BITRATE(525), DEFAULT_VALUE_INT_MIN_BITRATE(180), DEFAULT_VALUE_INT_INIT_BITRATE(315);

        private final int bitrate;

        BITRATE_240P_FLUENCY_FIRST(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_360P {
        DEFAULT_VALUE_INT_TARGET_BITRATE(1000), DEFAULT_VALUE_INT_MIN_BITRATE(300), DEFAULT_VALUE_INT_INIT_BITRATE(600);

        private final int bitrate;

        BITRATE_360P(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_360P_RESOLUTION_FIRST {
        DEFAULT_VALUE_INT_TARGET_BITRATE(1000), DEFAULT_VALUE_INT_MIN_BITRATE(300), DEFAULT_VALUE_INT_INIT_BITRATE(600);

        private final int bitrate;

        BITRATE_360P_RESOLUTION_FIRST(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_360P_FLUENCY_FIRST {
        DEFAULT_VALUE_INT_TARGET_BITRATE(700), DEFAULT_VALUE_INT_MIN_BITRATE(300), DEFAULT_VALUE_INT_INIT_BITRATE(420);

        private final int bitrate;

        BITRATE_360P_FLUENCY_FIRST(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_480P {
        DEFAULT_VALUE_INT_TARGET_BITRATE(1200), DEFAULT_VALUE_INT_MIN_BITRATE(300), DEFAULT_VALUE_INT_INIT_BITRATE(800);

        private final int bitrate;

        BITRATE_480P(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_480P_RESOLUTION_FIRST {
        DEFAULT_VALUE_INT_TARGET_BITRATE(1200), DEFAULT_VALUE_INT_MIN_BITRATE(300), DEFAULT_VALUE_INT_INIT_BITRATE(800);

        private final int bitrate;

        BITRATE_480P_RESOLUTION_FIRST(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_480P_FLUENCY_FIRST {
        DEFAULT_VALUE_INT_TARGET_BITRATE(840), DEFAULT_VALUE_INT_MIN_BITRATE(300), DEFAULT_VALUE_INT_INIT_BITRATE(560);

        private final int bitrate;

        BITRATE_480P_FLUENCY_FIRST(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_540P {
        DEFAULT_VALUE_INT_TARGET_BITRATE(1400), DEFAULT_VALUE_INT_MIN_BITRATE(500), DEFAULT_VALUE_INT_INIT_BITRATE(1000);

        private final int bitrate;

        BITRATE_540P(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_540P_RESOLUTION_FIRST {
        DEFAULT_VALUE_INT_TARGET_BITRATE(1400), DEFAULT_VALUE_INT_MIN_BITRATE(500), DEFAULT_VALUE_INT_INIT_BITRATE(1000);

        private final int bitrate;

        BITRATE_540P_RESOLUTION_FIRST(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_540P_FLUENCY_FIRST {
        DEFAULT_VALUE_INT_TARGET_BITRATE(979), DEFAULT_VALUE_INT_MIN_BITRATE(500), DEFAULT_VALUE_INT_INIT_BITRATE(700);

        private final int bitrate;

        BITRATE_540P_FLUENCY_FIRST(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_720P {
        DEFAULT_VALUE_INT_TARGET_BITRATE(2000), DEFAULT_VALUE_INT_MIN_BITRATE(600), DEFAULT_VALUE_INT_INIT_BITRATE(1500);

        private final int bitrate;

        BITRATE_720P(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_720P_RESOLUTION_FIRST {
        DEFAULT_VALUE_INT_TARGET_BITRATE(2000), DEFAULT_VALUE_INT_MIN_BITRATE(600), DEFAULT_VALUE_INT_INIT_BITRATE(1500);

        private final int bitrate;

        BITRATE_720P_RESOLUTION_FIRST(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public enum BITRATE_720P_FLUENCY_FIRST {
        DEFAULT_VALUE_INT_TARGET_BITRATE(1400), DEFAULT_VALUE_INT_MIN_BITRATE(600), DEFAULT_VALUE_INT_INIT_BITRATE(1050);

        private final int bitrate;

        BITRATE_720P_FLUENCY_FIRST(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }
    }
}

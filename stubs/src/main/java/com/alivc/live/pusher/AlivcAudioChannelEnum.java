package com.alivc.live.pusher;

/**
 * Stand-in for the Aliyun live pusher SDK (see AlivcLivePusher): mono or stereo.
 */
public enum AlivcAudioChannelEnum {
    AUDIO_CHANNEL_ONE, AUDIO_CHANNEL_TWO
}

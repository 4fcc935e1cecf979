/*
 * Edits the settings for pushing a live video stream with the Alivc push SDK and hands them back
 * to the caller. onCreate builds an AlivcLivePushConfig and loadSettings copies the values stored
 * in PushPrefs into the widgets. Only after that are the change listeners attached, so loading
 * runs none of their logic. While the screen is open, the listeners keep the resolution and
 * orientation fields, the bitrate hints and the config's image paths in step with the widgets.
 * Tapping the save menu item runs collectConfig, which writes every choice into the config and
 * into PushPrefs, then returns the config as the activity result.
 */
package com.obvirio.palmteacher.teacher.user.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcAudioChannelEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushConstants;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.live.presenter.LiveConfigPresenter;
import com.obvirio.palmteacher.teacher.user.navigation.PushConfigHelper;
import com.obvirio.palmteacher.teacher.user.navigation.PushPrefs;

import java.io.File;

/**
 * Two choices are tracked in fields, resolution and previewOrientation, because their widgets need
 * mapping to SDK enums. Every other value is read straight from its widget when the user saves.
 */
public class LiveConfigActivity extends HttpActivity {

    /**
     * Read from the "_live_id" intent extra in onCreate. It is -1 when that extra is absent.
     */
    private int liveId;
    /**
     * Built once in onCreate. The quality and orientation listeners return early while it is null.
     * collectConfig changes and returns this same object rather than building a new one.
     */
    private AlivcLivePushConfig pushConfig;

    private RadioGroup qualityModesGroup;
    private RadioGroup audioGroup;
    private RadioGroup orientationGroup;

    /**
     * Empty text in these three fields means the hint is used on save, and
     * applyQualityAndResolution fills that hint with the SDK default for the current resolution
     * and mode.
     */
    private TextView targetRateEdit;
    private TextView minRateEdit;
    private TextView initRateEdit;

    private Switch videoOnlySwitch;
    private Switch audioOnlySwitch;
    private Switch autofocusSwitch;
    private Switch beautySwitch;
    private Switch cameraSwitch;
    private Switch flashSwitch;

    private SeekBar resolutionSeekBar;
    private TextView resolutionText;

    private RadioButton resolutionFirstButton;
    private RadioButton fluencyFirstButton;
    private RadioButton audioChannelOneButton;
    private RadioButton audioChannelTwoButton;
    private RadioButton portraitButton;
    private RadioButton homeLeftButton;
    private RadioButton homeRightButton;

    // Video-only and audio-only are mutually exclusive.
    private CompoundButton.OnCheckedChangeListener exclusiveSwitchListener
            = new CompoundButton.OnCheckedChangeListener() {
        // Only the switch-on event acts: it turns the other switch off. The off event that this
        // causes for the other switch returns at once, so the two callbacks never bounce back and
        // forth. Both switches may still be off together.
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            int id = view.getId();
            if (id == R.id.video_only_switch) {
                if (!isChecked) {
                    return;
                }
                audioOnlySwitch.setChecked(false);
            } else if (id == R.id.audio_only_switch) {
                if (!isChecked) {
                    return;
                }
                videoOnlySwitch.setChecked(false);
            }
        }
    };

    /**
     * Reacts to taps in the quality mode group by refreshing the bitrate hints for the current
     * resolution field. pushConfig itself is not changed here, since collectConfig reads the
     * checked button again on save.
     */
    private RadioGroup.OnCheckedChangeListener qualityModeListener
            = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int id) {
            AlivcQualityModeEnum qualityMode;
            if (id == R.id.resolution_first) {
                qualityMode = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
                // The mode is picked before this check, but nothing is applied while pushConfig is
                // still null.
                if (pushConfig == null) {
                    return;
                }
            } else if (id == R.id.fluency_first) {
                qualityMode = AlivcQualityModeEnum.QM_FLUENCY_FIRST;
                if (pushConfig == null) {
                    return;
                }
            } else {
                // An id from neither button, such as -1 after the group is cleared, leaves the
                // hints as they are.
                return;
            }
            // Passes the resolution field, not the bar position. The hints therefore follow the
            // last resolution set by the seek bar or loaded from PushPrefs.
            applyQualityAndResolution(qualityMode, resolution);
        }
    };

    /**
     * Any mode other than QM_FLUENCY_FIRST, null included, checks the resolution-first button.
     * loadSettings calls this before the group has a listener, so qualityModeListener does not
     * run.
     */
    private void selectQualityMode(AlivcQualityModeEnum mode) {
        RadioButton button = (mode == AlivcQualityModeEnum.QM_FLUENCY_FIRST
                ? fluencyFirstButton : resolutionFirstButton);
        button.setChecked(true);
    }

    /**
     * Current resolution choice. loadSettings and the seek bar listener write it;
     * qualityModeListener and collectConfig read it, and collectConfig saves its ordinal to
     * PushPrefs.
     */
    private AlivcResolutionEnum resolution;

    // Shows the resolution and fills the bitrate hints with the SDK defaults.
    private void applyQualityAndResolution(AlivcQualityModeEnum qualityMode,
                                           AlivcResolutionEnum resolution) {
        // Each of the six known resolutions moves the bar to its step: 180P to 0, 240P to 20, 360P
        // to 40, 480P to 60, 540P to 80 and 720P to 100. It then picks a bitrate set by mode: the
        // RESOLUTION_FIRST set, the FLUENCY_FIRST set, or for any other mode the plain
        // per-resolution set. The parameter hides the field of the same name, so this method never
        // changes the stored resolution.
        int targetBitrate, minBitrate, initBitrate;

        if (resolution == AlivcResolutionEnum.RESOLUTION_180P) {
            resolutionText.setText(R.string.user_setting_resolution_180P);
            resolutionSeekBar.setProgress(0);

            // equals is called on qualityMode, so the caller must pass a non-null mode or this
            // line throws NullPointerException.
            if (qualityMode.equals(AlivcQualityModeEnum.QM_RESOLUTION_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_180P_RESOLUTION_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                // Only hints are set, so a number the user has typed stays in place. collectConfig
                // uses the hint only when the text is empty.
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_180P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_180P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else if (qualityMode.equals(AlivcQualityModeEnum.QM_FLUENCY_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_180P_FLUENCY_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_180P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_180P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else {
                // Reached only for a mode that is neither of the two handled above. In that case
                // the plain 180P constants supply all three values.
                targetBitrate = AlivcLivePushConstants.BITRATE_180P
                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_180P
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_180P
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();
            }

        } else if (resolution == AlivcResolutionEnum.RESOLUTION_240P) {
            resolutionText.setText(R.string.user_setting_resolution_240P);
            resolutionSeekBar.setProgress(20);

            if (qualityMode.equals(AlivcQualityModeEnum.QM_RESOLUTION_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_240P_RESOLUTION_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_240P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_240P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else if (qualityMode.equals(AlivcQualityModeEnum.QM_FLUENCY_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_240P_FLUENCY_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_240P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_240P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else {
                targetBitrate = AlivcLivePushConstants.BITRATE_240P
                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_240P
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_240P
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();
            }
        } else if (resolution == AlivcResolutionEnum.RESOLUTION_360P) {
            resolutionText.setText(R.string.user_setting_resolution_360P);
            // While the seek bar listener is attached, this setProgress reports back to
            // onProgressChanged. For a drag to 35 the listener picks 360P and this call moves the
            // bar to 40. The listener runs once more for 40 and picks 360P again, and the second
            // setProgress(40) changes nothing, so no further callback follows.
            resolutionSeekBar.setProgress(40);

            if (qualityMode.equals(AlivcQualityModeEnum.QM_RESOLUTION_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_360P_RESOLUTION_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_360P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_360P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else if (qualityMode.equals(AlivcQualityModeEnum.QM_FLUENCY_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_360P_FLUENCY_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_360P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_360P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else {
                targetBitrate = AlivcLivePushConstants.BITRATE_360P
                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_360P
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_360P
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();
            }
        } else if (resolution == AlivcResolutionEnum.RESOLUTION_480P) {
            resolutionText.setText(R.string.user_setting_resolution_480P);
            resolutionSeekBar.setProgress(60);

            if (qualityMode.equals(AlivcQualityModeEnum.QM_RESOLUTION_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_480P_RESOLUTION_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_480P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_480P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else if (qualityMode.equals(AlivcQualityModeEnum.QM_FLUENCY_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_480P_FLUENCY_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_480P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_480P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else {
                targetBitrate = AlivcLivePushConstants.BITRATE_480P
                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_480P
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_480P
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();
            }
        } else if (resolution == AlivcResolutionEnum.RESOLUTION_540P) {
            resolutionText.setText(R.string.user_setting_resolution_540P);
            resolutionSeekBar.setProgress(80);

            if (qualityMode.equals(AlivcQualityModeEnum.QM_RESOLUTION_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_540P_RESOLUTION_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_540P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_540P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else if (qualityMode.equals(AlivcQualityModeEnum.QM_FLUENCY_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_540P_FLUENCY_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_540P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_540P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else {
                targetBitrate = AlivcLivePushConstants.BITRATE_540P
                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_540P
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_540P
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();
            }
        } else if (resolution == AlivcResolutionEnum.RESOLUTION_720P) {
            resolutionText.setText(R.string.user_setting_resolution_720P);
            resolutionSeekBar.setProgress(100);

            if (qualityMode.equals(AlivcQualityModeEnum.QM_RESOLUTION_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_720P_RESOLUTION_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_720P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_720P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else if (qualityMode.equals(AlivcQualityModeEnum.QM_FLUENCY_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_720P_FLUENCY_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_720P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_720P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else {
                targetBitrate = AlivcLivePushConstants.BITRATE_720P
                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_720P
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_720P
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();
            }
        } else {
            // Fallback for any resolution not listed above, null included. Label, bar step and all
            // three bitrates follow 540P, exactly as in the RESOLUTION_540P branch.
            resolutionText.setText(R.string.user_setting_resolution_540P);
            resolutionSeekBar.setProgress(80);

            if (qualityMode.equals(AlivcQualityModeEnum.QM_RESOLUTION_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_540P_RESOLUTION_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_540P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_540P_RESOLUTION_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else if (qualityMode.equals(AlivcQualityModeEnum.QM_FLUENCY_FIRST)) {
                targetBitrate = AlivcLivePushConstants.BITRATE_540P_FLUENCY_FIRST
                                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_540P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_540P_FLUENCY_FIRST
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();

            } else {
                targetBitrate = AlivcLivePushConstants.BITRATE_540P
                        .DEFAULT_VALUE_INT_TARGET_BITRATE.getBitrate();
                targetRateEdit.setHint("" + targetBitrate);
                minBitrate = AlivcLivePushConstants.BITRATE_540P
                        .DEFAULT_VALUE_INT_MIN_BITRATE.getBitrate();
                minRateEdit.setHint("" + minBitrate);
                initBitrate = AlivcLivePushConstants.BITRATE_540P
                        .DEFAULT_VALUE_INT_INIT_BITRATE.getBitrate();
            }
        }

        // Every branch assigns initBitrate, so its hint is set once here instead of inside each
        // branch.
        initRateEdit.setHint("" + initBitrate);
    }

    /**
     * Records the tapped orientation for collectConfig. It also swaps the pause and poor-network
     * image paths in pushConfig to the matching portrait or landscape file under external storage.
     */
    private RadioGroup.OnCheckedChangeListener orientationListener
            = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int id) {
            AlivcPreviewOrientationEnum orientation;
            String imageWaterPause;
            String imageWaterPoor;

            if (id == R.id.portrait) {
                orientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
                // These paths are relative to external storage. Both landscape choices share the
                // same "_land" files; only the portrait choice uses the plain ones.
                imageWaterPause = "alivc_resource/background_push.png";
                imageWaterPoor = "alivc_resource/poor_network.png";

                // While pushConfig is null, nothing changes, not even previewOrientation.
                if (pushConfig == null) {
                    return;
                }
                // A path is replaced only when one is already set and non-empty, so an image that
                // is switched off stays off. For example, a set pause image becomes the external
                // storage directory, then File.separator, then
                // "alivc_resource/background_push.png".
                if (pushConfig.getPausePushImage() != null) {
                    if (!pushConfig.getPausePushImage().equals("")) {
                        pushConfig.setPausePushImage(Environment.getExternalStorageDirectory()
                                + File.separator + imageWaterPause);
                    }
                }
                if (pushConfig.getNetworkPoorPushImage() != null) {
                    if (!pushConfig.getNetworkPoorPushImage().equals("")) {
                        pushConfig.setNetworkPoorPushImage(Environment.getExternalStorageDirectory()
                                + File.separator + imageWaterPoor);
                    }
                }

            } else if (id == R.id.home_left) {
                orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT;
                imageWaterPause = "alivc_resource/background_push_land.png";
                imageWaterPoor = "alivc_resource/poor_network_land.png";

                if (pushConfig == null) {
                    return;
                }
                if (pushConfig.getPausePushImage() != null) {
                    if (!pushConfig.getPausePushImage().equals("")) {
                        pushConfig.setPausePushImage(Environment.getExternalStorageDirectory()
                                + File.separator + imageWaterPause);
                    }
                }
                if (pushConfig.getNetworkPoorPushImage() != null) {
                    if (!pushConfig.getNetworkPoorPushImage().equals("")) {
                        pushConfig.setNetworkPoorPushImage(Environment.getExternalStorageDirectory()
                                + File.separator + imageWaterPoor);
                    }
                }

            } else if (id == R.id.home_right) {
                orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
                imageWaterPause = "alivc_resource/background_push_land.png";
                imageWaterPoor = "alivc_resource/poor_network_land.png";

                if (pushConfig == null) {
                    return;
                }
                if (pushConfig.getPausePushImage() != null) {
                    if (!pushConfig.getPausePushImage().equals("")) {
                        pushConfig.setPausePushImage(Environment.getExternalStorageDirectory()
                                + File.separator + imageWaterPause);
                    }
                }
                if (pushConfig.getNetworkPoorPushImage() != null) {
                    if (!pushConfig.getNetworkPoorPushImage().equals("")) {
                        pushConfig.setNetworkPoorPushImage(Environment.getExternalStorageDirectory()
                                + File.separator + imageWaterPoor);
                    }
                }

            } else {
                // An unknown id, such as -1 after the group is cleared, leaves previewOrientation
                // and both image paths as they were.
                return;
            }

            // Only the field is set here; the config's own orientation is set in collectConfig.
            // The image paths above, by contrast, change in pushConfig at once.
            previewOrientation = orientation;
        }
    };

    /**
     * The default label sits before the portrait case and falls through to it. Any orientation
     * other than the two landscape ones therefore checks the portrait button.
     */
    private void selectOrientation(AlivcPreviewOrientationEnum orientation) {
        RadioButton button;
        switch (orientation) {
            default:
            case ORIENTATION_PORTRAIT:
                button = portraitButton;
                break;

            case ORIENTATION_LANDSCAPE_HOME_LEFT:
                button = homeLeftButton;
                break;

            case ORIENTATION_LANDSCAPE_HOME_RIGHT:
                button = homeRightButton;
                break;
        }
        button.setChecked(true);
    }

    /**
     * Only AUDIO_CHANNEL_ONE checks the first button; every other value checks the second.
     * collectConfig uses the same split when it reads the group back.
     */
    private void selectAudioChannel(AlivcAudioChannelEnum channel) {
        RadioButton button = (channel == AlivcAudioChannelEnum.AUDIO_CHANNEL_ONE
                ? audioChannelOneButton : audioChannelTwoButton);
        button.setChecked(true);
    }

    /**
     * Orientation to save. loadSettings sets it from PushPrefs and orientationListener updates it;
     * collectConfig applies it to pushConfig and stores its ordinal.
     */
    private AlivcPreviewOrientationEnum previewOrientation;
    /**
     * Maps bar progress to a resolution while it moves, and snaps the bar to that resolution's
     * step when a drag ends.
     */
    private SeekBar.OnSeekBarChangeListener resolutionSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // The id check restricts the mapping below to resolutionSeekBar.
            int id = seekBar.getId();
            AlivcQualityModeEnum qualityMode;

            // Only a checked fluency-first button gives fluency mode. No checked button, or the
            // other one, means resolution-first.
            if (qualityModesGroup.getCheckedRadioButtonId() == R.id.fluency_first) {
                qualityMode = AlivcQualityModeEnum.QM_FLUENCY_FIRST;
            } else {
                qualityMode = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
            }

            if (resolutionSeekBar.getId() == id) {
                // Each band maps to the resolution whose step is at its top. Progress 0 gives
                // 180P, 1 to 20 gives 240P, 21 to 40 gives 360P, 41 to 60 gives 480P, 61 to 80
                // gives 540P, and above 80 gives 720P; for example, 35 gives 360P. The field is
                // updated in every band, so qualityModeListener and collectConfig see the new
                // choice.
                if (progress <= 0) {
                    resolution = AlivcResolutionEnum.RESOLUTION_180P;
                    applyQualityAndResolution(qualityMode, resolution);
                    resolutionText.setText(R.string.user_setting_resolution_180P);

                } else if (progress > 0 && progress <= 20) {
                    resolutionText.setText(R.string.user_setting_resolution_240P);
                    resolution = AlivcResolutionEnum.RESOLUTION_240P;
                    applyQualityAndResolution(qualityMode, resolution);

                } else if (progress > 20 && progress <= 40) {
                    resolutionText.setText(R.string.user_setting_resolution_360P);
                    resolution = AlivcResolutionEnum.RESOLUTION_360P;
                    applyQualityAndResolution(qualityMode, resolution);

                } else if (progress > 40 && progress <= 60) {
                    resolutionText.setText(R.string.user_setting_resolution_480P);
                    resolution = AlivcResolutionEnum.RESOLUTION_480P;
                    applyQualityAndResolution(qualityMode, resolution);

                } else if (progress > 60 && progress <= 80) {
                    resolutionText.setText(R.string.user_setting_resolution_540P);
                    resolution = AlivcResolutionEnum.RESOLUTION_540P;
                    applyQualityAndResolution(qualityMode, resolution);

                } else {
                    if (progress <= 80) {
                        return;
                    }

                    resolutionText.setText(R.string.user_setting_resolution_720P);
                    resolution = AlivcResolutionEnum.RESOLUTION_720P;
                    applyQualityAndResolution(qualityMode, resolution);
                }
            }

        }

        // Snaps the seek bar to the step of the chosen resolution.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Uses the same bands as onProgressChanged but rounds up to the top of each band. The
            // bar then rests on the step of the resolution already chosen: a release at 35 moves
            // to 40, matching 360P.
            int progress = seekBar.getProgress();
            if (resolutionSeekBar.getId() == seekBar.getId()) {
                if (progress <= 0) {
                    seekBar.setProgress(0);

                } else if (progress > 0 && progress <= 20) {
                    seekBar.setProgress(20);

                } else if (progress > 20 && progress <= 40) {
                    seekBar.setProgress(40);

                } else if (progress > 40 && progress <= 60) {
                    seekBar.setProgress(60);

                } else if (progress > 60 && progress <= 80) {
                    seekBar.setProgress(80);

                } else {
                    if (progress <= 80) {
                        return;
                    }
                    seekBar.setProgress(100);
                }
            }
        }

    };


    /**
     * Sets only the label and the bar step, not the hints and not the resolution field.
     * loadSettings sets the field itself and calls applyQualityAndResolution for the hints. Any
     * unlisted value is shown as 540P.
     */
    private void selectResolution(AlivcResolutionEnum resolution) {

        if (resolution == AlivcResolutionEnum.RESOLUTION_180P) {
            resolutionText.setText(R.string.user_setting_resolution_180P);
            resolutionSeekBar.setProgress(0);

        } else if (resolution == AlivcResolutionEnum.RESOLUTION_240P) {
            resolutionText.setText(R.string.user_setting_resolution_240P);
            resolutionSeekBar.setProgress(20);

        } else if (resolution == AlivcResolutionEnum.RESOLUTION_360P) {
            resolutionText.setText(R.string.user_setting_resolution_360P);
            resolutionSeekBar.setProgress(40);

        } else if (resolution == AlivcResolutionEnum.RESOLUTION_480P) {
            resolutionText.setText(R.string.user_setting_resolution_480P);
            resolutionSeekBar.setProgress(60);

        } else if (resolution == AlivcResolutionEnum.RESOLUTION_540P) {
            resolutionText.setText(R.string.user_setting_resolution_540P);
            resolutionSeekBar.setProgress(80);

        } else if (resolution == AlivcResolutionEnum.RESOLUTION_720P) {
            resolutionText.setText(R.string.user_setting_resolution_720P);
            resolutionSeekBar.setProgress(100);

        } else {
            resolutionText.setText(R.string.user_setting_resolution_540P);
            resolutionSeekBar.setProgress(80);
        }
    }


    // Opens this screen through the router.
    public static final void launch() {
        // Navigates by the route path alone and adds no extras. Nothing is supplied for "_live_id"
        // when the screen is opened this way.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/user/liveconfigactivity").navigation();
    }

    /**
     * Must run after findViews and before setListeners. It writes every widget, and because no
     * listener is attached yet, none of these writes runs the quality, orientation, seek bar or
     * exclusive-switch logic. The stored quality mode is converted twice, once to check its button
     * and once for the hints.
     */
    private void loadSettings() {
        // collectConfig stores enum ordinals in PushPrefs. Here PushConfigHelper turns the stored
        // values back into SDK enums.
        AlivcPreviewOrientationEnum orientation = PushConfigHelper.toPreviewOrientation(PushPrefs.getOrientation());
        previewOrientation = orientation;

        AlivcResolutionEnum resolution = PushConfigHelper.toResolution(PushPrefs.getResolution());
        this.resolution = resolution;
        // This runs with the bar's listener detached, so its setProgress does not re-enter
        // onProgressChanged.
        selectResolution(resolution);

        selectQualityMode(PushConfigHelper.toQualityMode(PushPrefs.getQualityMode()));
        applyQualityAndResolution(PushConfigHelper.toQualityMode(PushPrefs.getQualityMode()), resolution);
        selectAudioChannel(PushConfigHelper.toAudioChannel(PushPrefs.getAudioChannel()));
        selectOrientation(orientation);

        // exclusiveSwitchListener is not attached yet, so both switches take their stored values
        // as they are and do not clear each other.
        videoOnlySwitch.setChecked(PushPrefs.isVideoOnly());
        audioOnlySwitch.setChecked(PushPrefs.isAudioOnly());
        autofocusSwitch.setChecked(PushPrefs.isAutoFocus());
        beautySwitch.setChecked(PushPrefs.isBeautyOn());
        cameraSwitch.setChecked(PushPrefs.isCameraFront());
        flashSwitch.setChecked(PushPrefs.isFlashOn());
    }

    /**
     * Calls setupToolbar first, then caches each widget. Every lookup assumes the layout set in
     * onCreate contains that id; a missing id leaves the field null for later calls.
     */
    private void findViews() {
        setupToolbar();
        resolutionSeekBar = (SeekBar) findViewById(R.id.resolution_seekbar);
        resolutionText = (TextView) findViewById(R.id.resolution_text);

        targetRateEdit = (TextView) findViewById(R.id.target_rate_edit);
        minRateEdit = (TextView) findViewById(R.id.min_rate_edit);
        initRateEdit = (TextView) findViewById(R.id.init_rate_edit);

        qualityModesGroup = (RadioGroup) findViewById(R.id.quality_modes);
        resolutionFirstButton = (RadioButton) findViewById(R.id.resolution_first);
        fluencyFirstButton = (RadioButton) findViewById(R.id.fluency_first);

        audioGroup = (RadioGroup) findViewById(R.id.main_audio);
        audioChannelOneButton = (RadioButton) findViewById(R.id.audio_channel_one);
        audioChannelTwoButton = (RadioButton) findViewById(R.id.audio_channel_two);

        orientationGroup = (RadioGroup) findViewById(R.id.main_orientation);
        portraitButton = (RadioButton) findViewById(R.id.portrait);
        homeLeftButton = (RadioButton) findViewById(R.id.home_left);
        homeRightButton = (RadioButton) findViewById(R.id.home_right);

        videoOnlySwitch = (Switch) findViewById(R.id.video_only_switch);
        audioOnlySwitch = (Switch) findViewById(R.id.audio_only_switch);
        autofocusSwitch = (Switch) findViewById(R.id.autofocus_switch);
        beautySwitch = (Switch) findViewById(R.id.beautyOn_switch);
        cameraSwitch = (Switch) findViewById(R.id.camera_switch);
        flashSwitch = (Switch) findViewById(R.id.flash_switch);
    }

    /**
     * Leaving by the navigation button goes through onBackPressed without calling collectConfig.
     * Neither a result nor PushPrefs is written then; only the menu item commits the changes.
     */
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView textView = (TextView) findViewById(R.id.tv_toolbar_title);
        textView.setText(R.string.user_live_config);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Any item in the user_save menu triggers a save, since the click handler never looks at
        // which item was tapped.
        toolbar.inflateMenu(R.menu.user_save);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                AlivcLivePushConfig alivcLivePushConfig = collectConfig();
                // The caller receives the edited config with RESULT_OK under the
                // "AlivcLivePushConfig" extra.
                setResult(RESULT_OK, new Intent().putExtra("AlivcLivePushConfig", alivcLivePushConfig));
                finish();
                return true;
            }
        });
    }

    /**
     * Only the bar, the quality and orientation groups and the two exclusive switches get
     * listeners. The audio group and the other four switches are read only in collectConfig.
     */
    private void setListeners() {
        resolutionSeekBar.setOnSeekBarChangeListener(resolutionSeekBarListener);
        qualityModesGroup.setOnCheckedChangeListener(qualityModeListener);
        orientationGroup.setOnCheckedChangeListener(orientationListener);
        videoOnlySwitch.setOnCheckedChangeListener(exclusiveSwitchListener);
        audioOnlySwitch.setOnCheckedChangeListener(exclusiveSwitchListener);
    }

    // Applies the chosen values to the push config and saves them; empty bitrate fields fall back to their hints.
    private AlivcLivePushConfig collectConfig() {

        // ordinal() is called on resolution, so the field must be set, which loadSettings does.
        // PushPrefs keeps enum positions, so a saved value means whatever constant sits at that
        // position in the SDK enum.
        pushConfig.setResolution(resolution);
        PushPrefs.setResolution(resolution.ordinal());

        // Defaults to resolution-first unless the fluency button is checked, the same rule
        // onProgressChanged uses.
        AlivcQualityModeEnum qualityMode = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
        if (qualityModesGroup.getCheckedRadioButtonId() == R.id.fluency_first) {
            qualityMode = AlivcQualityModeEnum.QM_FLUENCY_FIRST;
        }
        pushConfig.setQualityMode(qualityMode);
        PushPrefs.setQualityMode(qualityMode.ordinal());

        // Empty text falls back to the hint that applyQualityAndResolution set. An untouched
        // target field therefore saves the SDK default for the current resolution and mode.
        CharSequence targetRate = targetRateEdit.getText().toString().isEmpty()
                ? targetRateEdit.getHint() : targetRateEdit.getText();
        // Text that is not a whole number makes Integer.valueOf throw NumberFormatException. That
        // ends the save at this point: values written before it are already in pushConfig and
        // PushPrefs, and the rest are not.
        int targetBitrate = Integer.valueOf(targetRate.toString());
        pushConfig.setTargetVideoBitrate(targetBitrate);
        PushPrefs.setTargetVideoBitrate(targetBitrate);

        CharSequence minRate = minRateEdit.getText().toString().isEmpty()
                ? minRateEdit.getHint() : minRateEdit.getText();
        int minBitrate = Integer.valueOf(minRate.toString());
        pushConfig.setMinVideoBitrate(minBitrate);
        PushPrefs.setMinVideoBitrate(minBitrate);

        CharSequence initRate = initRateEdit.getText().toString().isEmpty()
                ? initRateEdit.getHint() : initRateEdit.getText();
        int initBitrate = Integer.valueOf(initRate.toString());
        pushConfig.setInitialVideoBitrate(initBitrate);
        PushPrefs.setInitVideoBitrate(initBitrate);

        // Any checked id other than channel one saves channel two, including the case where no
        // button is checked.
        AlivcAudioChannelEnum audioChannel = AlivcAudioChannelEnum.AUDIO_CHANNEL_ONE;
        if (audioGroup.getCheckedRadioButtonId() != R.id.audio_channel_one) {
            audioChannel = AlivcAudioChannelEnum.AUDIO_CHANNEL_TWO;
        }
        pushConfig.setAudioChannels(audioChannel);
        PushPrefs.setAudioChannel(audioChannel.ordinal());

        // ordinal() requires previewOrientation to be non-null. loadSettings sets it before any
        // save can happen.
        pushConfig.setPreviewOrientation(previewOrientation);
        PushPrefs.setOrientation(previewOrientation.ordinal());

        pushConfig.setVideoOnly(videoOnlySwitch.isChecked());
        PushPrefs.setVideoOnly(videoOnlySwitch.isChecked());

        pushConfig.setAudioOnly(audioOnlySwitch.isChecked());
        PushPrefs.setAudioOnly(audioOnlySwitch.isChecked());

        pushConfig.setAutoFocus(autofocusSwitch.isChecked());
        PushPrefs.setAutoFocus(autofocusSwitch.isChecked());

        pushConfig.setBeautyOn(beautySwitch.isChecked());
        PushPrefs.setBeautyOn(beautySwitch.isChecked());

        // Switch on means the front camera and off means the back camera. PushPrefs stores the
        // switch state rather than the enum.
        AlivcLivePushCameraTypeEnum cameraTypeEnum
                = cameraSwitch.isChecked() ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT
                : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
        pushConfig.setCameraType(cameraTypeEnum);
        PushPrefs.setCameraFront(cameraSwitch.isChecked());

        pushConfig.setFlash(flashSwitch.isChecked());
        PushPrefs.setFlashOn(flashSwitch.isChecked());

        // Returns the same object built in onCreate. It now carries the edited values plus any
        // image paths orientationListener changed.
        return pushConfig;
    }

    @Override
    public IPresenter getPresenter() {
        // Each call builds a new LiveConfigPresenter; nothing in this class keeps a reference to
        // it.
        return createLivePresenter();
    }

    public LiveConfigPresenter createLivePresenter() {
        return new LiveConfigPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. The layout must exist before findViews, and pushConfig must
        // exist before any listener that checks it. loadSettings must precede setListeners so that
        // restoring values triggers nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_acitivty_live_config);
        liveId = getIntent().getIntExtra("_live_id", -1);

        // The result of this helper, called with this activity and a null second argument, is the
        // object that collectConfig later fills and returns.
        pushConfig = PushConfigHelper.applyConfig(this, null);
        // Sets the media projection permission result data held by the AlivcLivePushConfig class
        // to null before the screen is built.
        AlivcLivePushConfig.setMediaProjectionPermissionResultData(null);
        findViews();
        loadSettings();
        setListeners();
    }
}

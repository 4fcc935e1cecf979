/*
 * Runs a camera live stream for one live session and the chat room that goes with it. An
 * AlivcLivePusher is built from the config passed in the intent, preview starts when the
 * SurfaceView surface is first created, and the buttons start, pause, resume and stop pushing once
 * the first frame has been previewed. The pusher's info, network and error callbacks drive the UI:
 * push-state changes go through onPushStateChanged to updateButtonStates, and network failures
 * open a reconnect dialog. When pushing starts, the presenter is asked to join the chat room; the
 * join, receive and send results arrive in the public on... methods and feed a bottom dialog with
 * a message list, text input and emoji panel. Touches on the cover layer turn taps into camera
 * focus and pinches into zoom, and onPause/onResume pause and resume pushing along with the
 * activity.
 */
package com.obvirio.palmteacher.teacher.user.live;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.SurfaceStatus;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.SoftKeyboardUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.widget.dialog.BottomDialog;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.LiveChatAdapter;
import com.obvirio.palmteacher.teacher.user.live.presenter.LivePushPresenter;
import com.obvirio.palmteacher.teacher.user.navigation.PushConfigHelper;
import com.obvirio.palmteacher.teacher.user.navigation.PushPrefs;

import io.github.rockerhieu.emojicon.EmojiconRecentsManager;
import io.github.rockerhieu.emojicon.EmojiconsView;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconPage;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * One onClick dispatches the activity's buttons and the chat dialog's views. The two emoji
 * interfaces receive clicks from the EmojiconsView set up in initEmojis.
 */
public class LivePushActivity extends HttpActivity implements View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private static final String TAG = "LivePushActivity";

    /**
     * 直播ID
     */
    private int liveId;

    /**
     * 推流地址
     */
    private String pushUrl;

    /**
     * Read from the "AlivcLivePushConfig" intent extra, used to init the pusher and to pick the
     * requested screen orientation; nulled in onDestroy.
     */
    private AlivcLivePushConfig pushConfig;

    /**
     * 直播推流器
     */
    private AlivcLivePusher pusher;

    /**
     * 预览控件
     */
    private SurfaceView previewView;

    /**
     * Surface lifecycle: the first surfaceCreated moves UNINITED to CREATED and starts preview,
     * surfaceChanged sets CHANGED, surfaceDestroyed sets DESTROYED, and a later surfaceCreated
     * only moves DESTROYED to RECREATED.
     */
    private SurfaceStatus surfaceStatus = SurfaceStatus.UNINITED;

    /**
     * 开始直播/停止直播按钮
     */
    private Button startStopButton;

    /**
     * 继续直播/暂停直播按钮
     */
    private Button pauseResumeButton;

    /**
     * 遮罩层, 用于注册手势监听
     */
    private FrameLayout coverContainer;

    /**
     * 前后摄像头切换按钮
     */
    private ImageButton cameraSwitchButton;

    /**
     * 闪光灯开关按钮
     */
    private ImageButton flashToggleButton;

    /**
     * 显示聊天消息列表按钮
     */
    private ImageButton showMsgButton;

    /**
     * 闪光灯状态
     */
    private boolean flashOn;

    /**
     * 摄像头id
     */
    private int cameraId;
    /**
     * 推流是否已经暂停, 用来控制在onResume中是否需要恢复推流
     */
    private boolean paused;
    /**
     * 首帧是否已经回调, 回调后才能开始或暂停推流
     */
    private boolean firstFramePreviewed;
    /**
     * Connection failure, reconnect failure and send timeout open the reconnect dialog; poor
     * network and reconnect progress only show a toast. Both helpers move the UI work to the main
     * thread, so these callbacks can come from any thread.
     */
    AlivcLivePushNetworkListener networkListener = new AlivcLivePushNetworkListener() {
        @Override
        public void onConnectFail(AlivcLivePusher pusher) {
            showReconnectDialog(getString(R.string.user_connect_failed));
        }

        @Override
        public void onNetworkPoor(AlivcLivePusher pusher) {
            showTip(getString(R.string.user_network_speed_is_too_slow));
        }

        @Override
        public void onNetworkRecovery(AlivcLivePusher pusher) {
            showTip(getString(R.string.user_user_net_recovery));
        }

        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
            //在推流URL过期的时候会执行该回调,可以在该回调中获取url并返回
            LogUtils.debug(TAG, "需要重新获取url，当前线程:" + Thread.currentThread().getName());
            // Runs the presenter's URL request on the calling thread and hands the result straight
            // back to the pusher; the cached pushUrl field is not updated here.
            return fetchPushUrl();
        }

        @Override
        public void onReconnectFail(AlivcLivePusher pusher) {
            showReconnectDialog(getString(R.string.user_reconnect_net_failed));
        }

        @Override
        public void onReconnectStart(AlivcLivePusher pusher) {
            showTip(getString(R.string.user_try_connect_net_again));
        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher pusher) {
            showTip(getString(R.string.user_reconnect_net_success));
        }

        @Override
        public void onSendDataTimeout(AlivcLivePusher pusher) {
            showReconnectDialog(getString(R.string.user_send_push_data_failed));
        }

        @Override
        public void onSendMessage(AlivcLivePusher pusher) {
            LogUtils.debug(TAG, "onSendMessage");
        }
    };

    /**
     * SDK and system errors are handled alike: the loading indicator is cleared and the error text
     * is toasted. The push state and buttons are left as they are.
     */
    AlivcLivePushErrorListener errorListener = new AlivcLivePushErrorListener() {
        @Override
        public void onSDKError(final AlivcLivePusher pusher, final AlivcLivePushError error) {
            hideLoading();
            if (error != null) {
                TipsUtils.showShortToast(error.toString());
            }
        }

        @Override
        public void onSystemError(final AlivcLivePusher pusher, final AlivcLivePushError error) {
            hideLoading();
            if (error != null) {
                TipsUtils.showShortToast(error.toString());
            }
        }
    };


    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            surfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            //此处启动预览是异步操作
            if (surfaceStatus == SurfaceStatus.UNINITED) {
                // Preview starts only on the first creation. A surface recreated after DESTROYED
                // only gets the RECREATED mark and no new preview call here.
                surfaceStatus = SurfaceStatus.CREATED;
                if (pusher != null) {
                    try {
                        // Preview starts asynchronously; onPreviewStarted and then
                        // onFirstFramePreviewed report progress. Exceptions are only printed, and
                        // the activity stays open.
                        pusher.startPreviewAysnc(previewView);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            } else if (surfaceStatus == SurfaceStatus.DESTROYED) {
                // 表示是从后台切换回来，surface是新创建的
                surfaceStatus = SurfaceStatus.RECREATED;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceStatus = SurfaceStatus.DESTROYED;
        }
    };
    private GestureDetector gestureDetector;
    /**
     * Only single taps are handled (focus). Every other gesture method returns false or does
     * nothing.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Skips the tap until the preview has been laid out, which avoids dividing by a zero
            // width or height.
            if (previewView.getWidth() > 0 && previewView.getHeight() > 0) {
                // Normalizes the tap to a fraction of the preview size. For example, a tap at
                // (540, 960) on a 1080x1920 view gives (0.5, 0.5) as the focus point.
                float x = e.getX() / previewView.getWidth();
                float y = e.getY() / previewView.getHeight();
                try {
                    pusher.focusCameraAtAdjustedPoint(x, y, true);
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    private boolean emojisInitialized;
    private boolean joinedChatRoom;
    private EmojiconsView emojiconsView;
    private BottomDialog msgDialog;
    private FrameLayout emojiContainer;
    private EditText msgInput;
    private RecyclerView msgList;
    private LiveChatAdapter msgAdapter;

    /**
     * Pinch zoom is accumulated as a float and truncated to int when applied, so it stays between
     * 1 and pusher.getMaxZoom().
     */
    private float zoom = 1.0f;
    private ScaleGestureDetector scaleGestureDetector;

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each scale event steps the zoom by a fixed amount, not by the factor itself. Growing
            // adds 0.5 and any other factor subtracts 2. From 1.0, three growing events give 2.5,
            // applied as 2; one shrinking event then gives 0.5, which is raised to 1.
            if (detector.getScaleFactor() > 1) {// 变大
                zoom += 0.5;
            } else {
                zoom -= 2;
            }
            if (zoom <= 1.0f) {
                zoom = 1;
            }
            try {
                // getMaxZoom and setZoom may throw IllegalStateException when the pusher is not
                // ready; the exception is printed and the zoom value keeps whatever clamp was
                // reached.
                if (zoom >= pusher.getMaxZoom()) {
                    zoom = pusher.getMaxZoom();
                }
                pusher.setZoom((int) zoom);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Returning false leaves the event unhandled, so the detector keeps measuring the
            // scale factor from the span of the last handled event. Each step's direction is
            // therefore judged against the gesture's starting span.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on reporting onScale for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };

    /**
     * Each call builds a new LivePushPresenter. The methods below use the inherited presenter
     * field, cast to LivePushPresenter.
     */
    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_live_push_start_or_stop) {
            toggleLive();
        } else if (id == R.id.btn_live_push_resume_or_pause) {
            togglePause();
        } else if (id == R.id.btn_live_push_camera_switch) {
            // The local cameraId is flipped between front and back and the pusher is told to
            // switch. The two are not checked against each other; cameraId starts from
            // PushPrefs.isCameraFront().
            cameraId = (cameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId() ?
                    AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT).getCameraId();
            pusher.switchCamera();
            // The flash button is clickable only while the back camera is selected.
            flashToggleButton.setClickable(cameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId() ? false : true);
        } else if (id == R.id.btn_live_push_flash_toggle) {
            // The button's activated state is the flash state. It is flipped first, then pushed to
            // the pusher and mirrored in flashOn.
            flashToggleButton.setActivated(!flashToggleButton.isActivated());
            pusher.setFlash(flashToggleButton.isActivated());
            flashOn = flashToggleButton.isActivated();
        } else if (id == R.id.btn_live_push_show_msg) {
            showMsgDialog();
        } else if (id == R.id.btn_live_push_msg_send) {
            sendMessage();
        } else if (id == R.id.btn_live_push_msg_emoji) {
            // The emoji button toggles the panel, while tapping the text field (next branch)
            // always closes it.
            toggleEmojiPanel(false);
        } else if (id == R.id.et_live_push_msg) {
            toggleEmojiPanel(true);
        }
    }

    /**
     * 开始/结束直播
     */
    private void toggleLive() {
        // Start and stop are ignored until onFirstFramePreviewed has set firstFramePreviewed. When
        // stopping, the loading indicator is cleared by the onPushStoped callback, or at once when
        // the stop is declined.
        if (!firstFramePreviewed) {
            return;
        }
        // Activated means pushing is running; updateButtonStates sets it on push started or
        // resumed and clears it on stop.
        final boolean isPushing = startStopButton.isActivated();
        showLoading();
        if (isPushing) {
            showStopConfirmDialog();
        } else {
            // The push URL is fetched once and cached in pushUrl, so later starts reuse it without
            // another request.
            Flowable.create(new FlowableOnSubscribe<String>() {
                @Override
                public void subscribe(FlowableEmitter<String> emitter) {
                    if (TextUtils.isEmpty(pushUrl)) {
                        pushUrl = fetchPushUrl();
                    }
                    if (TextUtils.isEmpty(pushUrl)) {
                        // After onError the stream is terminated, so RxJava drops the following
                        // onComplete and startPushAysnc is never reached on this path.
                        emitter.onError(new Throwable("获取推流地址失败"));
                    } else {
                        emitter.onNext(pushUrl);
                    }
                    emitter.onComplete();
                }
            }, BackpressureStrategy.BUFFER).compose(ScheduleTransformer.schedulersForFlowable())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber() {
                        // onNext stores the URL here, and onComplete uses it to start pushing.
                        private String url;

                        public void setUrl(String url) {
                            this.url = url;
                        }

                        @Override
                        public void onNext(Object o) {
                            setUrl((String) o);
                        }

                        @Override
                        public void onError(Throwable t) {
                            hideLoading();
                            TipsUtils.showShortToast(t.getMessage());
                            dispose();
                        }

                        @Override
                        public void onComplete() {
                            LogUtils.debug(TAG, "apply for starting pushing");
                            // Starting is asynchronous. The buttons change only when onPushStarted
                            // arrives, and that also triggers the chat-room join.
                            pusher.startPushAysnc(url);
                            hideLoading();
                            dispose();
                        }
                    });
        }
    }

    /**
     * 暂停/恢复直播
     */
    private void togglePause() {
        // The same first-frame gate as toggleLive applies. The loading indicator shown next is
        // cleared by the onPushPauesed or onPushResumed callback.
        if (!firstFramePreviewed) {
            return;
        }
        showLoading();
        // An activated pause button means the stream is running, so a click pauses it; otherwise
        // the click resumes it.
        if (pauseResumeButton.isActivated()) {
            pusher.pause();
        } else {
            pusher.resumeAsync();
        }
    }

    private void showStopConfirmDialog() {
        // The confirmation appears only while the pusher reports pushing. The stop result arrives
        // through onPushStoped, which finishes the activity; declining the stop clears the loading
        // indicator.
        if (pusher.isPushing()) {
            new AlertDialog.Builder(this).setTitle(R.string.user_stop_live).setMessage(R.string.user_be_sure_stop_live)
                    .setPositiveButton(R.string.user_stop, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtils.debug(TAG, "apply for stopping pushing");
                            pusher.stopPush();
                        }
                    }).setNegativeButton(R.string.user_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideLoading();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            hideLoading();
                        }
                    })
                    .show();
        } else {
            hideLoading();
        }
    }

    /**
     * Does nothing once joined. joinedChatRoom turns true only in onJoinChatRoomSuccess, so every
     * STARTED state (start, resume, restart) retries the join until it succeeds.
     */
    private void joinChatRoom() {
        if (!joinedChatRoom) {
            ((LivePushPresenter) presenter).joinRoom(getUserToken(), liveId);
        }
    }

    /**
     * The route path and the extra keys "_live_id" and "AlivcLivePushConfig" must match what
     * initFromIntent reads.
     */
    public static final void launch(int liveId, AlivcLivePushConfig pushConfig) {
        ARouter.getInstance().build("/user/livepushactivity")
                .withInt("_live_id", liveId)
                .withSerializable("AlivcLivePushConfig", pushConfig).navigation();
    }

    /**
     * Resumed and restarted pushes arrive here as STARTED, just like the first start. paused is
     * set by PAUSE and cleared by STARTED, and onResume reads it; STOP leaves it unchanged.
     */
    private void onPushStateChanged(PushState realState) {
        boolean pause = false;
        boolean stop = false;
        switch (realState) {
            case STARTED:
                joinChatRoom();
                paused = false;
                break;
            case PAUSE:
                paused = true;
                pause = true;
                break;
            case STOP:
                stop = true;
                break;
        }
        updateButtonStates(pause, stop);
    }

    /**
     * Pusher callbacks may come off the main thread, so every change is posted to the button's own
     * view queue. For example, PAUSE gives pause=true and stop=false: the pause button is
     * deactivated and relabelled Continue, and the start button is left unchanged.
     */
    private void updateButtonStates(final boolean pause, final boolean stop) {
        if (pause || stop) {
            if (pauseResumeButton != null) {
                pauseResumeButton.post(new Runnable() {
                    @Override
                    public void run() {
                        pauseResumeButton.setActivated(false);
                        if (pause) {
                            pauseResumeButton.setText(R.string.user_continue);
                        }
                        if (stop) {
                            pauseResumeButton.setVisibility(View.GONE);
                            pauseResumeButton.setText(R.string.user_start);
                            // After a stop, the activity is finished from inside this posted
                            // runnable, so closing depends on pauseResumeButton being non-null.
                            finish();
                        }
                    }
                });
            }
        }

        if (stop) {
            if (startStopButton != null) {
                startStopButton.post(new Runnable() {
                    @Override
                    public void run() {
                        startStopButton.setActivated(false);
                        startStopButton.setText(R.string.user_start);
                    }
                });
            }
        }

        //推流开始或恢复时, 重新处理两个按钮状态
        if (!pause && !stop) {
            if (pauseResumeButton != null) {
                pauseResumeButton.post(new Runnable() {
                    @Override
                    public void run() {
                        pauseResumeButton.setActivated(true);
                        pauseResumeButton.setText(R.string.user_pause);
                        if (pauseResumeButton.getVisibility() == View.GONE) {
                            pauseResumeButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            if (startStopButton != null) {
                startStopButton.post(new Runnable() {
                    @Override
                    public void run() {
                        startStopButton.setActivated(true);
                        startStopButton.setText(R.string.user_stop);
                    }
                });
            }
        }
    }

    /**
     * forceClose only hides the panel. Otherwise the panel toggles, and the emoji pages are built
     * on first use.
     */
    private void toggleEmojiPanel(boolean forceClose) {
        if (forceClose) {
            emojiContainer.setVisibility(View.GONE);
            return;
        }
        if (emojiContainer.getVisibility() == View.GONE) {
            if (!emojisInitialized) {
                initEmojis();
            }
            // The keyboard is asked to hide first. The panel then appears 150 ms later and the
            // list scrolls to its last message.
            SoftKeyboardUtils.hideKeyboard(msgInput);
            emojiContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emojiContainer.setVisibility(View.VISIBLE);
                    msgList.scrollToPosition(msgAdapter.getItemCount() - 1);
                }
            }, 150);
        } else {
            emojiContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 根据预览方向设置界面方向
     */
    private void setOrientation(int orientation) {
        // The int comes from AlivcPreviewOrientationEnum.getOrientation. A value that matches none
        // of the three cases leaves the requested orientation unchanged.
        if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.getOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT.getOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    /**
     * Order matters here. The pusher is created and initialized before initViews registers the
     * surface callback that starts preview with it. flashOn is read before initViews, which copies
     * it onto the flash button. bindListeners needs both the pusher and the views.
     */
    private void initFromIntent(Intent intent) {
        // A missing config extra leaves pushConfig null, and the next line then throws
        // NullPointerException.
        pushConfig = (AlivcLivePushConfig) intent.getSerializableExtra("AlivcLivePushConfig");
        setOrientation(pushConfig.getPreviewOrientation());
        // liveId defaults to -1 when the extra is missing, and that value is passed to the
        // presenter for URL fetches and chat joins.
        liveId = intent.getIntExtra("_live_id", -1);
        flashOn = PushPrefs.isFlashOn();
        cameraId = (PushPrefs.isCameraFront() ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK).getCameraId();
        pusher = new AlivcLivePusher();
        try {
            // Init failures are only printed, and the same pusher object is still used afterwards.
            pusher.init(getApplicationContext(), pushConfig);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        initViews();
        bindListeners();

        //通过手势缩放摄像头
        scaleGestureDetector = new ScaleGestureDetector(getApplicationContext(), scaleListener);
        // 配置手势监听对象, 监听单击事件
        gestureDetector = new GestureDetector(getApplicationContext(), gestureListener);
    }

    private void showReconnectDialog(final String tip) {
        // The pusher reports network failures on its own threads, so the dialog is built on the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is not cancelable, so only Reconnect or Cancel closes it. Cancel
                // leaves the pusher as it is.
                new AlertDialog.Builder(LivePushActivity.this).setTitle(R.string.user_error_tips).setMessage(tip + "; " + getString(R.string.user_pls_check_net_and_try_again))
                        .setPositiveButton(R.string.user_reconnect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pusher.reconnectPushAsync(null);
                            }
                        }).setNegativeButton(R.string.user_cancel, null)
                        .setCancelable(false).show();
            }
        });
    }

    private void showTip(final String s) {
        // On the main thread the toast is shown at once. From any other thread it goes through a
        // one-item Flowable composed with the shared schedulers transformer.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TipsUtils.showShortToast(s);
        } else {
            Flowable.just(s)
                    .compose(ScheduleTransformer.schedulersForFlowable())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber() {
                        public void show(String tip) {
                            TipsUtils.showShortToast(tip);
                        }

                        @Override
                        public void onNext(Object o) {
                            show((String) o);
                        }

                        @Override
                        public void onError(Throwable t) {
                            t.printStackTrace();
                            dispose();
                        }

                        @Override
                        public void onComplete() {
                            dispose();
                        }
                    });
        }
    }

    /**
     * 监听方法, 这里通过接口匿名内部类来实现
     */
    private void bindListeners() {
        showMsgButton.setOnClickListener(this);
        startStopButton.setOnClickListener(this);
        pauseResumeButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
        flashToggleButton.setOnClickListener(this);
        // Errors, network events and push-state events each have their own listener; the info
        // listener below is the only one that changes push state.
        pusher.setLivePushErrorListener(errorListener);
        pusher.setLivePushNetworkListener(networkListener);
        // Every state callback clears the loading indicator. This pairs with the showLoading calls
        // in toggleLive, togglePause and onResume.
        pusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher pusher) {
                hideLoading();
                LogUtils.debug(TAG, "onPreviewStarted" + Thread.currentThread().getName());
            }

            @Override
            public void onPreviewStoped(AlivcLivePusher pusher) {
                hideLoading();
                LogUtils.debug(TAG, "onPreviewStoped");
            }

            @Override
            public void onPushStarted(AlivcLivePusher pusher) {
                hideLoading();
                LogUtils.debug(TAG, "onPushStarted");
                onPushStateChanged(PushState.STARTED);
            }

            @Override
            public void onPushPauesed(AlivcLivePusher pusher) {
                hideLoading();
                LogUtils.debug(TAG, "onPushPauesed");
                onPushStateChanged(PushState.PAUSE);
            }

            @Override
            public void onPushResumed(AlivcLivePusher pusher) {
                hideLoading();
                LogUtils.debug(TAG, "onPushResumed");
                onPushStateChanged(PushState.STARTED);
            }

            @Override
            public void onPushStoped(AlivcLivePusher pusher) {
                hideLoading();
                LogUtils.debug(TAG, "onPushStoped");
                onPushStateChanged(PushState.STOP);
            }

            @Override
            public void onPushRestarted(AlivcLivePusher pusher) {
                hideLoading();
                LogUtils.debug(TAG, "onPushRestarted");
                onPushStateChanged(PushState.STARTED);
            }

            @Override
            public void onFirstFramePreviewed(AlivcLivePusher pusher) {
                hideLoading();
                LogUtils.debug(TAG, "onFirstFramePreviewed");
                // This flag enables toggleLive and togglePause. Nothing here ever resets it, so
                // after the first frame the gate stays open for the life of the activity.
                firstFramePreviewed = true;
            }

            @Override
            public void onDropFrame(AlivcLivePusher pusher, int countBef,
                                    int countAft) {
                LogUtils.debug(TAG, "onDropFrame----countBef:" + countBef
                        + "; countAft:" + countAft);
            }

            @Override
            public void onAdjustBitRate(AlivcLivePusher pusher, int curBr,
                                        int targetBr) {
                LogUtils.debug(TAG, "onAdjustBitRate----curBr:" + curBr
                        + "; targetBr:" + targetBr);
            }

            @Override
            public void onAdjustFps(AlivcLivePusher pusher, int curFps,
                                    int targetFps) {
                LogUtils.debug(TAG, "onAdjustFps-----cucurFps:" + curFps
                        + "; targetFps:" + targetFps);
            }
        });
        coverContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Two or more pointers go to the pinch detector and a single pointer to the tap
                // detector. Returning false leaves the event unconsumed by this listener.
                if (event.getPointerCount() >= 2) {
                    scaleGestureDetector.onTouchEvent(event);
                } else if (event.getPointerCount() == 1) {
                    gestureDetector.onTouchEvent(event);
                }
                return false;
            }
        });
    }

    private String fetchPushUrl() {
        // Blocks until the presenter answers. It is called from the Flowable in toggleLive and
        // from the pusher's URL-expiry callback, and returns null or empty when no URL was
        // obtained.
        return ((LivePushPresenter) presenter).fetchPushUrl(getUserToken(), liveId);
    }

    /**
     * 查找view
     */
    public void initViews() {
        previewView = (SurfaceView) findViewById(R.id.surface_view_live_push);
        // Registering the callback starts the surface state machine; the first surfaceCreated
        // starts preview with the pusher built just before.
        previewView.getHolder().addCallback(surfaceCallback);
        startStopButton = (Button) findViewById(R.id.btn_live_push_start_or_stop);
        pauseResumeButton = (Button) findViewById(R.id.btn_live_push_resume_or_pause);
        coverContainer = (FrameLayout) findViewById(R.id.fl_live_push_cover);
        cameraSwitchButton = (ImageButton) findViewById(R.id.btn_live_push_camera_switch);
        flashToggleButton = (ImageButton) findViewById(R.id.btn_live_push_flash_toggle);
        showMsgButton = (ImageButton) findViewById(R.id.btn_live_push_show_msg);
        // Shows the saved flash preference on the button.
        flashToggleButton.setActivated(flashOn);
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Maps the display rotation to a preview orientation: ROTATION_90 gives HOME_RIGHT,
        // ROTATION_270 gives HOME_LEFT, and 0 or 180 give portrait.
        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        if (pusher != null) {
            AlivcPreviewOrientationEnum previewOrientation;
            switch (orientation) {
                case Surface.ROTATION_270:
                    previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT;
                    break;
                case Surface.ROTATION_90:
                    previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
                    break;
                default:
                    previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
                    break;
            }
            pusher.setPreviewOrientation(previewOrientation);
        }
    }

    /**
     * 点击表情时在光标处插入或替换选中文字
     */
    @Override
    public void onEmojiconClicked(io.github.rockerhieu.emojicon.emoji.Emojicon emojicon) {
        if (msgInput == null || emojicon == null) {
            return;
        }

        // A selection can run backwards, so start may be greater than end.
        int start = msgInput.getSelectionStart();
        int end = msgInput.getSelectionEnd();

        // A negative start means there is no cursor, so the emoji is appended at the end.
        if (start < 0) {
            msgInput.append(emojicon.getEmoji());
        } else {
            // Replaces the selection, ordered with min and max, with the emoji. For example,
            // selection 5..2 replaces characters 2 to 5, and an empty selection 3..3 inserts at 3.
            msgInput.getText().replace(Math.min(start, end),
                    Math.max(start, end), emojicon.getEmoji(), 0,
                    emojicon.getEmoji().length());
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Builds a DEL key-down event (action 0), flagged as coming from the soft keyboard, so the
        // EditText deletes one character as if backspace were pressed.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0,
                0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        msgInput.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        setContentView(R.layout.user_activity_live);
        // Must follow setContentView because initFromIntent looks up views and registers the
        // surface callback.
        initFromIntent(intent);
    }


    @Override
    protected void onDestroy() {
        // The pusher is destroyed first, then its references are dropped. A failure during destroy
        // is only printed.
        if (pusher != null) {// 销毁推流器
            try {
                pusher.destroy();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        previewView = null;
        gestureDetector = null;
        scaleGestureDetector = null;
        pushConfig = null;
        pusher = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 将activity的生命周期与推流的生命周期绑定在一起
        if (pusher != null) {
            if (pusher.isPushing()) {
                pusher.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pusher != null) {
            try {
                // paused is set by any PAUSE callback, including one caused by the pause button.
                // Returning to the activity therefore resumes the stream in both cases.
                if (paused) {
                    showLoading();
                    pusher.resumeAsync();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public LivePushPresenter createPresenter() {
        return new LivePushPresenter();
    }

    public void onJoinChatRoomSuccess() {
        LogUtils.debug(TAG, "onJoinChatRoomSuccess");
        // Opens the chat dialog straight away. showMsgDialog shows it now that joinedChatRoom is
        // true.
        joinedChatRoom = true;
        showMsgDialog();
    }

    public void onFetchPushUrlFailed(String message) {
        // Goes through showTip, so the message shows from any thread.
        showTip(message);
    }

    public void onJoinChatRoomFailed() {
        // Leaving the flag false means the next showMsgDialog or STARTED state tries to join
        // again.
        joinedChatRoom = false;
        TipsUtils.showShortToast(getString(R.string.user_join_group_chat_room_failed));
    }

    public void showError(String error) {
        // Clears the loading indicator as well as toasting the error.
        hideLoading();
        TipsUtils.showShortToast(error);
    }

    public void onSendMessageFailed() {
        TipsUtils.showShortToast(getString(R.string.user_send_message_failed));
    }

    private void sendMessage() {
        // Sending needs a joined room. Input that is blank after trimming is ignored, and the
        // input is not cleared here; clearInput does that.
        if (!joinedChatRoom) {
            TipsUtils.showShortToast(getString(R.string.user_join_group_chat_room_failed));
            return;
        }
        String text = msgInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ((LivePushPresenter) presenter).sendMessage(text);
    }

    private void showMsgDialog() {
        // The dialog is built once and reused. Building it before the join succeeds also creates
        // msgAdapter, so incoming messages have a list to go into.
        if (msgDialog == null) {
            msgDialog = createMsgDialog();
        }
        if (joinedChatRoom) {
            msgDialog.show();
        } else {
            // When not joined, only the join is requested. Its success calls back into this
            // method, which then shows the dialog.
            joinChatRoom();
        }
    }

    private BottomDialog createMsgDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.user_push_msg_input, null);
        msgList = (RecyclerView) view.findViewById(R.id.rv_live_push_msg);
        ImageButton emojiButton = (ImageButton) view.findViewById(R.id.btn_live_push_msg_emoji);
        Button sendButton = (Button) view.findViewById(R.id.btn_live_push_msg_send);
        emojiContainer = (FrameLayout) view.findViewById(R.id.fl_live_msg_emoji_container);
        msgInput = (EditText) view.findViewById(R.id.et_live_push_msg);
        emojiconsView = (EmojiconsView) view.findViewById(R.id.emojis_view);
        // The list height is 250 dp in portrait and 150 dp otherwise. It follows the stored
        // orientation preference, not the current rotation.
        msgList.getLayoutParams().height = UIUtils.dp2px(PushConfigHelper.toPreviewOrientation(PushPrefs.getOrientation())
                == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT ? 250.0F : 150.0F);
        // The emoji pages are built here because emojiconsView exists only in this dialog layout.
        if (!emojisInitialized) {
            initEmojis();
        }
        emojiButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        msgInput.setOnClickListener(this);
        // The adapter starts with no data, and messages are appended through onReceiveMessage.
        msgAdapter = new LiveChatAdapter(null);
        msgList.setLayoutManager(new LinearLayoutManager(this));
        msgList.setAdapter(msgAdapter);
        BottomDialog dialog = new BottomDialog(this, R.style.NoTitleAndBgDialogTheme);
        dialog.setContentView(view);
        return dialog;
    }

    public void onReceiveMessage(String type, Message message) {
        // The adapter and list exist only after the chat dialog is built. Messages received before
        // that are dropped.
        if (msgAdapter != null) {
            msgAdapter.addData(message);
        }
        if (msgList != null) {
            // The list scrolls to the new last item 100 ms after the message is added.
            msgList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    msgList.scrollToPosition(msgAdapter.getItemCount() - 1);
                }
            }, 100);
        }
    }

    /**
     * Builds six pages: the first from EmojiconRecentsManager, the rest from
     * Emojicon.getEmojicons(1) to (5), each with its drawable. The flag keeps both callers from
     * building them twice.
     */
    private void initEmojis() {
        List<EmojiconPage> emojiPages = new ArrayList<>();
        EmojiconRecentsManager recentsManager = EmojiconRecentsManager
                .getInstance(this);
        emojiPages.add(new EmojiconPage(0, recentsManager
                .toArray(new io.github.rockerhieu.emojicon.emoji.Emojicon[0]), false, R.drawable.ic_emoji_recent_light));
        emojiPages.add(new EmojiconPage(1, io.github.rockerhieu.emojicon.emoji.Emojicon.getEmojicons(1), false, R.drawable.ic_emoji_people_light));
        emojiPages.add(new EmojiconPage(2, io.github.rockerhieu.emojicon.emoji.Emojicon.getEmojicons(2), false, R.drawable.ic_emoji_nature_light));
        emojiPages.add(new EmojiconPage(3, io.github.rockerhieu.emojicon.emoji.Emojicon.getEmojicons(3), false, R.drawable.ic_emoji_objects_light));
        emojiPages.add(new EmojiconPage(4, io.github.rockerhieu.emojicon.emoji.Emojicon.getEmojicons(4), false, R.drawable.ic_emoji_places_light));
        emojiPages.add(new EmojiconPage(5, io.github.rockerhieu.emojicon.emoji.Emojicon.getEmojicons(5), false, R.drawable.ic_emoji_symbols_light));
        emojiconsView.setOnEmojiconClickedListener(this);
        emojiconsView.setOnEmojiconBackspaceClickedListener(this);
        emojiconsView.setPages(emojiPages);
        emojisInitialized = true;
    }

    /**
     * Null-safe because the input exists only after the chat dialog has been built.
     */
    public void clearInput() {
        if (msgInput != null) {
            msgInput.setText("");
        }
    }

    /**
     * 用于标示推流的各个状态
     */
    enum PushState {
        /**
         * STARTED also stands for resumed and restarted pushing.
         */
        STARTED,
        PAUSE,
        STOP
    }


}

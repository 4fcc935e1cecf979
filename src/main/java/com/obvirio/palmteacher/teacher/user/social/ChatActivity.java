/*
 * Runs a one-to-one chat screen with a peer passed in the "_chat_user" extra, which may be an
 * XmppUser or a BaseUserEntity. onCreate resolves the peer, sets the title, binds views and
 * listeners, builds the ChatAdapter and asks ChatPresenter to open the chat and load the latest 15
 * messages. The presenter reports back through setMessages, prependHistory, appendMessage,
 * onSendSuccess and onSendFailed. Text, voice, image and video messages all go out through the
 * presenter. Voice notes are recorded while the hold button is pressed: a RecordTickThread polls
 * the MediaRecorder every 200 ms and posts timer, volume and time-limit messages to RecordHandler
 * on the main thread.
 */
package com.obvirio.palmteacher.teacher.user.social;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.Constant;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.RxMvpPortraitActivity;
import com.obvirio.common.entity.BaseUserEntity;
import com.obvirio.common.utils.FileUtil;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.PackageUtils;
import com.obvirio.common.utils.SoftKeyboardUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.utils.UriUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.common.widget.ImagePagerDialog;
import com.obvirio.common.widget.recyclerview.pullrecyclerview.PullRecyclerView;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.ChatAdapter;
import com.obvirio.palmteacher.teacher.user.entity.ChatEntity;
import com.obvirio.palmteacher.teacher.user.social.presenter.ChatPresenter;
import com.obvirio.xmpp.entity.XmppUser;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 聊天
 */

public class ChatActivity extends RxMvpPortraitActivity implements View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Records what the attached container below the input holds; showEmojiPanel sets EMOJI, and
     * hideAttachedPanel resets it to NONE only when it actually hides a visible container.
     */
    private enum InputMode {
        NONE,
        ATTACHED,
        EMOJI
    }

    private LinearLayout rootLayout;
    private PullRecyclerView messageList;

    private ImageView sendButton;
    private ImageView emojiButton;
    private ImageView voiceToggleButton;
    private ImageView addAttachButton;
    private TextView voiceRecordButton;
    private EmojiconEditText inputEditText;
    private FrameLayout attachedContainer;

    /**
     * Inflated without a parent in bindAttachViews; the photo, camera and video buttons are looked
     * up inside it and get their click listeners in bindListeners.
     */
    private View attachedFooterView;
    private TextView photoButton;
    private TextView cameraButton;
    private TextView videoButton;

    private TextView titleView;

    private ChatAdapter chatAdapter;

    private XmppUser peerUser;
    /**
     * The list behind the initial page of messages, handed to ChatAdapter in setupAdapter; it is
     * still null then and is created by setMessages or appendMessage.
     */
    private List<ChatEntity> messages;
    /**
     * Count of messages treated as loaded, passed as the offset for older history pages:
     * setMessages adds 15, prependHistory adds the page size and appendMessage adds 1.
     */
    private int messageOffset;

    private boolean voiceMode;
    /**
     * Set by showEmojiPanel and cleared by hideAttachedPanel; onStop reads it to decide whether to
     * hide the panel.
     */
    private boolean panelVisible;
    /**
     * Starts out null rather than NONE, so the emoji toggle treats the first tap as "not showing
     * emoji".
     */
    private InputMode inputMode;
    /**
     * Y of the ACTION_DOWN on the hold-to-talk button; each later move or release compares against
     * it to detect the upward cancel gesture.
     */
    private int touchStartY;

    /**
     * Time of the last accepted ACTION_DOWN on the voice button. Downs less than 1000 ms later are
     * swallowed, and releases less than 1000 ms after it count as too short to send.
     */
    private long lastTapTime;
    /**
     * Delayed cancelRecording scheduled after a too-short press; a new accepted press removes it
     * and cancels right away, so one recording is torn down before the next starts.
     */
    private Runnable pendingCancelTask;

    private TextView recordTimeView;
    private TextView recordTipView;
    private ImageView recordMicView;

    private AlertDialog recordDialog;

    /**
     * Set in showRecordDialog; the tick thread measures the 60 s limit from it and the handler
     * derives recordSeconds from it.
     */
    private long recordStartTime;
    private MediaRecorder mediaRecorder;
    private RecordTickThread recordTickThread;
    private String audioPath;
    /**
     * Whole seconds recorded, refreshed by handler message 101 and sent as the duration in
     * sendAudio.
     */
    private int recordSeconds;
    /**
     * Target file for the camera capture started in openCamera; onActivityResult request 1 reads
     * its path.
     */
    private File cameraImageFile;

    private MediaPlayer player;
    /**
     * Guards sendLastMessageRead so onDestroy saves the last message only once.
     */
    private boolean hasSavedLastChat;


    /**
     * Visible window height from the first layout pass, taken as the keyboard-closed height.
     */
    private int initialVisibleHeight;
    private int lastVisibleHeight;

    /**
     * Built during field initialisation, so it is bound to the looper of the thread creating the
     * activity; the tick thread posts to it and its handler code runs there.
     */
    private RecordHandler uiHandler = new RecordHandler(this);

    /**
     * Each call returns a new ChatPresenter from createPresenter; every cast of presenter in this
     * class depends on it being that type.
     */
    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Sets the start time before startRecording so the timer counts from this press. The dialog is
     * inflated once and reused, and recordTipView, recordTimeView and recordMicView stay null
     * until this first runs. The dialog is shown even when startRecording fails and only toasts.
     */
    private void showRecordDialog() {
        recordStartTime = System.currentTimeMillis();
        if (recordDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.user_dialog_recode, null);
            recordTipView = ((TextView) view.findViewById(R.id.tv_recode_dialog_tip));
            recordTimeView = ((TextView) view.findViewById(R.id.tv_recode_dialog_time));
            recordMicView = ((ImageView) view.findViewById(R.id.iv_recode_dialog_microphone));
            recordDialog = new AlertDialog.Builder(this, R.style.NoTitleAndBgDialogTheme).setView(view).create();
        }
        startRecording();
        recordDialog.show();
    }

    /**
     * Gives the adapter the current messages reference, which is null when onCreate calls this.
     * Pull-to-refresh stays off until setMessages receives a full page of 15.
     */
    private void setupAdapter() {
        chatAdapter = new ChatAdapter(messages);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(chatAdapter);
        chatAdapter.setListener(new ChatAdapter.ChatListener() {
            @Override
            public void onVoiceClick(String audioUrl) {
                playAudio(audioUrl);
            }

            @Override
            public void onVideoClick(String videoUrl) {

            }

            @Override
            public void onImageClick(String imgUrl) {
                ImagePagerDialog pagerDialog = new ImagePagerDialog(ChatActivity.this, imgUrl);
                pagerDialog.show();

            }
        });
        messageList.setRefreshEnable(false);
        messageList.setAdapter(chatAdapter);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);
    }

    /**
     * Voice mode hides the text field and shows the hold-to-talk button; text mode does the
     * reverse. The toggle icon shows the mode that a tap switches to.
     */
    private void setVoiceMode(boolean inVoiceMode) {
        if (inVoiceMode) {
            voiceMode = true;
            voiceToggleButton.setImageResource(R.drawable.user_ic_chat_keyboard);
            inputEditText.setVisibility(View.GONE);
            voiceRecordButton.setVisibility(View.VISIBLE);
        } else {
            voiceMode = false;
            voiceToggleButton.setImageResource(R.drawable.user_ic_chat_voice);
            voiceRecordButton.setVisibility(View.GONE);
            inputEditText.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        sendButton = (ImageView) findViewById(R.id.iv_send);
        emojiButton = (ImageView) findViewById(R.id.iv_emoji);
        voiceToggleButton = (ImageView) findViewById(R.id.iv_voice_or_txt);
        addAttachButton = (ImageView) findViewById(R.id.iv_add_attached);
        messageList = (PullRecyclerView) findViewById(R.id.mlv_chat);
        inputEditText = (EmojiconEditText) findViewById(R.id.eet_input);
        attachedContainer = (FrameLayout) findViewById(R.id.fl_attached);
        voiceRecordButton = (TextView) findViewById(R.id.tv_audio_recode);
        rootLayout = (LinearLayout) findViewById(R.id.ll_chat_root);
        bindAttachViews();
    }

    /**
     * The footer is inflated with a null parent, hence the suppressed lint warning.
     */
    @SuppressLint("InflateParams")
    private void bindAttachViews() {
        attachedFooterView = getLayoutInflater()
                .inflate(R.layout.user_chat_footer_add_attached, null);
        photoButton = (TextView) attachedFooterView.findViewById(R.id.tv_chat_photo);
        cameraButton = (TextView) attachedFooterView.findViewById(R.id.tv_chat_camera);
        videoButton = (TextView) attachedFooterView.findViewById(R.id.tv_chat_video);
    }

    /**
     * Pull-to-refresh asks the presenter for the next 15 older messages after 500 ms, starting at
     * messageOffset; the page arrives in prependHistory.
     */
    private void bindListeners() {
        messageList.setCompleteListener(new PullRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                messageList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ChatPresenter) presenter).loadHistoryPage(messageOffset, 15);
                    }
                }, 500);
            }
        });

        setupKeyboardListener();

        inputEditText.setOnClickListener(this);
        addAttachButton.setOnClickListener(this);
        voiceToggleButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);

        setupVoiceTouch();
    }

    /**
     * Watches global layout on the root to detect the soft keyboard and keeps the last messages in
     * view while it is open.
     */
    private void setupKeyboardListener() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private Rect visibleFrame = new Rect();

                    // Scrolls the list by the height the soft keyboard takes away
                    @Override
                    public void onGlobalLayout() {
                        // The visible frame excludes the area covered by the keyboard and the
                        // status bar.
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                        int displayHeight = getWindow().getDecorView()
                                .getRootView()
                                .getHeight();
                        // Example: with a root height of 1920, a frame top of 60 and a frame
                        // bottom of 1200, the hidden part is 720 and the visible height is
                        // 1920-60-720 = 1140.
                        int hiddenPartHeight = displayHeight - visibleFrame.bottom;
                        int visibleHeight = displayHeight - visibleFrame.top - hiddenPartHeight;
                        // The first layout pass is assumed to have no keyboard, so its height
                        // becomes the baseline.
                        if (initialVisibleHeight == 0) {
                            initialVisibleHeight = visibleHeight;
                        }
                        // Scrolls only when the height is below the baseline and has changed since
                        // the last pass, so repeated layout passes at the same height do not
                        // scroll again. With a baseline of 1860 and a visible height of 1140, the
                        // list scrolls by 720.
                        if (initialVisibleHeight > visibleHeight && lastVisibleHeight != visibleHeight) {
                            int diffHeight = (initialVisibleHeight - visibleHeight);
                            messageList.scrollBy(0, diffHeight);
                        }
                        lastVisibleHeight = visibleHeight;
                    }
                });
    }

    /**
     * Hold-to-talk gesture: press to start recording, drag more than 200 px upward to arm
     * cancelling, and release to send or cancel. Every branch returns true, so the button keeps
     * receiving the rest of the gesture.
     */
    private void setupVoiceTouch() {
        voiceRecordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = (int) event.getY();
                        long now = System.currentTimeMillis();
                        // A second press within 1000 ms of the previous accepted press is consumed
                        // without starting a recording, but it still moves lastTapTime forward.
                        if (lastTapTime != 0 && now - lastTapTime < 1000) {
                            lastTapTime = now;
                            return true;
                        } else {
                            lastTapTime = now;
                            // A cancel left pending by a too-short press runs now instead of
                            // waiting, so the earlier recorder and file are dropped before a new
                            // recording begins.
                            if (pendingCancelTask != null) {
                                uiHandler.removeCallbacks(pendingCancelTask);
                                pendingCancelTask = null;
                                cancelRecording();
                            }
                            showRecordDialog();
                            return true;
                        }
                    case MotionEvent.ACTION_MOVE:
                        int moveY = (int) event.getY();
                        // Y decreases upward. Example: from a start of 300, a move to 80 gives
                        // 80-300 = -220, which is below -200, so the tip switches to the
                        // release-to-cancel text.
                        if (touchStartY < 0) return true;
                        if (moveY - touchStartY < -200) {
                            recordTipView.setText("松开手指，取消发送");
                        } else {
                            recordTipView.setText("松开发送，上滑取消");
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        cancelRecording();
                        return true;
                    case MotionEvent.ACTION_UP:
                        long now2 = System.currentTimeMillis();
                        // A release within 50 ms of the press is also reported as a click on the
                        // button.
                        if (now2 - lastTapTime < 50) {
                            v.performClick();
                        }
                        // A press shorter than 1000 ms sends nothing. The dialog closes now, but
                        // the recorder keeps running until the delayed cancel or the next accepted
                        // press stops it and deletes the file. Any older pending cancel is
                        // replaced, so only one is ever queued.
                        if (now2 - lastTapTime < 1000) {
                            if (recordDialog != null) {
                                recordDialog.dismiss();
                            }
                            if (pendingCancelTask != null) {
                                uiHandler.removeCallbacks(pendingCancelTask);
                            }
                            pendingCancelTask = new Runnable() {
                                @Override
                                public void run() {
                                    cancelRecording();
                                }
                            };
                            uiHandler.postDelayed(pendingCancelTask, 1000);
                            return true;
                        }
                        int finishTouchY = (int) event.getY();
                        if (touchStartY < 0) {
                            return true;
                        }
                        // Example: a press at y 300 released at y 60 gives -240 and cancels; a
                        // release at y 200 gives -100, so the recording is finished and audioPath
                        // is sent with recordSeconds.
                        if (finishTouchY - touchStartY < -200) {
                            cancelRecording();
                        } else {
                            finishRecording();
                            sendAudio(audioPath);
                        }
                        return true;
                }
                return true;
            }
        });
    }

    /**
     * Stops and releases the recorder, closes the dialog and deletes the recorded file at
     * audioPath, so a cancelled note leaves no file behind.
     */
    private void cancelRecording() {
        stopRecorder();
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
        File tmpAudioFile = new File(audioPath);
        if (tmpAudioFile.exists()) {
            if (tmpAudioFile.delete()) {
                LogUtils.debug(this.getClass().getSimpleName(), "取消录音，删除文件");
            }
        }
    }

    /**
     * The tick thread is stopped before the recorder is released, so it stops posting timer and
     * volume updates. Nulling mediaRecorder also ends the thread's loop at its next check. A
     * second call does nothing because both fields are already null.
     */
    private void stopRecorder() {
        if (recordTickThread != null) {
            recordTickThread.stopRunning();
            recordTickThread = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Like cancelRecording but keeps the file. It is reached from ACTION_UP and from the 60 s
     * limit message, and because stopRecorder does nothing once the fields are cleared, calling it
     * twice is harmless.
     */
    private void finishRecording() {
        stopRecorder();
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
    }

    /**
     * The notification broadcast carries true here and in onPause, and false in onResume. The last
     * shown message is saved once, playback stops, and the recorder is released without a stop
     * call; nulling it also ends any tick thread loop.
     */
    @Override
    protected void onDestroy() {
        sendBroadcast(new Intent("com.obvirio.palmteacher.XMPP_NOTIFICATION")
                .setPackage(PackageUtils.getAppPackageName())
                .putExtra("_is_xmpp_noti", true));
        if (!hasSavedLastChat) {
            hasSavedLastChat = true;
            sendLastMessageRead();
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (chatAdapter != null) {
            chatAdapter.stopPlaying();
        }
        super.onDestroy();
    }

    /**
     * The file name joins the peer's userName, the account and the current millis, with no
     * extension, inside filesDir/chatAudio. Audio is AMR narrowband in the default container.
     */
    private void startRecording() {
        String recordFileName = (peerUser.userName + UserStorage.getAccount() + System.currentTimeMillis());
        String path = this.getFilesDir().getAbsolutePath() + File.separator + "/chatAudio" + File.separator;
        boolean mkDirsSuccess = FileUtil.createDirectories(path);
        if (mkDirsSuccess) {
            audioPath = path + recordFileName;
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(audioPath);
            // When prepare fails, the recorder is released and nulled, and no tick thread starts,
            // so the later stopRecorder and release calls skip it.
            try {
                mediaRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                mediaRecorder.release();
                mediaRecorder = null;
                TipsUtils.showShortToast("抱歉，录音出现异常，请稍后再试!");
                return;
            }
            mediaRecorder.start();
            recordTickThread = new RecordTickThread();
            recordTickThread.start();
        } else {
            TipsUtils.showShortToast("抱歉，录音出现异常，请稍后再试!");
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(inputEditText);
    }

    /**
     * Dispatches every click in the input bar and footer. Any click except one that opens the
     * emoji panel ends by hiding the attached panel, so tapping the text field, or a view with no
     * branch here, just closes it.
     */
    @Override
    public void onClick(View v) {
        boolean isEmojiOrAttachClick = false;
        int viewId = v.getId();
        if (viewId == R.id.iv_send) {
            String content = inputEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                TipsUtils.showShortToast("消息不能为空");
                return;
            } else {
                // Send stays disabled until the presenter calls onSendSuccess or onSendFailed, so
                // the same text cannot be sent twice while one send is in flight.
                sendButton.setEnabled(false);
                sendText(content);
            }
        } else if (viewId == R.id.eet_input) {
            // tapping the input only closes the attached panel
        } else if (viewId == R.id.iv_add_attached) {
            // The add button opens the multi-image picker directly and leaves voice mode so the
            // text field is shown again.
            openImageSelector();
            if (voiceMode) {
                setVoiceMode(false);
            }
        } else if (viewId == R.id.iv_voice_or_txt) {
            setVoiceMode(!voiceMode);
            if (voiceMode) {
                SoftKeyboardUtils.hideKeyboard(this);
            } else {
                // Back in text mode the field takes focus and the keyboard opens; entering voice
                // mode hides the keyboard.
                inputEditText.setFocusable(true);
                inputEditText.requestFocus();
                SoftKeyboardUtils.showKeyboard(this, inputEditText);
            }
        } else if (viewId == R.id.iv_emoji) {
            // Acts as a toggle: when the emoji panel is already visible, needShowEmoji is false
            // and the final hideAttachedPanel closes it; otherwise the panel opens and the final
            // hide is skipped.
            boolean needShowEmoji = !(inputMode == InputMode.EMOJI && attachedContainer.getVisibility() == View.VISIBLE);
            isEmojiOrAttachClick = needShowEmoji;
            if (needShowEmoji) {
                showEmojiPanel(false);
            }
            if (voiceMode) {
                setVoiceMode(false);
                inputEditText.requestFocus();
            }
        } else if (viewId == R.id.tv_chat_photo) {
            pickImage();
        } else if (viewId == R.id.tv_chat_camera) {
            openCamera();
        }
        if (!isEmojiOrAttachClick) {
            hideAttachedPanel();
        }
    }

    /**
     * Lets the user pick up to 5 images in multi-select mode, with a camera entry; the result
     * comes back under request 1003 as the "select_result" list.
     */
    private void openImageSelector() {
        me.nereo.multi_image_selector.MultiImageSelector
                .create()
                .showCamera(true)
                .count(5)
                .multi()
                .start(this, 1003);
    }

    /**
     * Captures into temp/image.jpg under the app storage directory, so each capture overwrites the
     * last one. Below Android N a file Uri is passed; from N onward a FileProvider Uri under the
     * package name plus ".fileProvider" is used. The result returns under request code 1.
     */
    private void openCamera() {
        String path = FileUtil.getStorageDir().getAbsolutePath() + File.separator
                + Constant.FolderPath.tempPath + File.separator;
        boolean mkDirsSuccess = FileUtil.createDirectories(path);
        if (mkDirsSuccess) {
            cameraImageFile = new File(path + "image.jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri
                            .fromFile(cameraImageFile)
                            : FileProvider
                            .getUriForFile(
                                    this,
                                    getPackageName()
                                            + ".fileProvider",
                                    cameraImageFile));
            startActivityForResult(intent, 1);
        } else {
            TipsUtils.showShortToast("调用相机失败，请重试!");
        }
    }

    /**
     * Hides the keyboard first. The container is then sized to 220 dp, filled with the emoji
     * fragment and shown 150 ms later, after the keyboard hide request. The list then scrolls to
     * its last item.
     */
    private void showEmojiPanel(boolean immediate) {
        panelVisible = true;
        inputMode = InputMode.EMOJI;
        SoftKeyboardUtils.hideKeyboard(this);

        attachedContainer.removeAllViews();
        final EmojiconsFragment emojiFragment = EmojiconsFragment.newInstance(immediate);
        attachedContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) attachedContainer.getLayoutParams();
                params.height = UIUtils.dp2px(220.0F);
                attachedContainer.setLayoutParams(params);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_attached, emojiFragment)
                        .commit();
                attachedContainer.setVisibility(View.VISIBLE);
                messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }, 150);
    }

    /**
     * panelVisible is always cleared, but the mode is reset and the child views removed only when
     * the container was actually visible.
     */
    private void hideAttachedPanel() {
        panelVisible = false;
        if (attachedContainer.getVisibility() == View.VISIBLE) {
            attachedContainer.setVisibility(View.GONE);
            attachedContainer.removeAllViews();
            inputMode = InputMode.NONE;
        }
    }

    @Override
    public void onEmojiconClicked(io.github.rockerhieu.emojicon.emoji.Emojicon emojicon) {
        EmojiconsFragment.input(inputEditText, emojicon);
    }

    /**
     * Order matters: setupToolbar finds titleView before the title is set, views are bound before
     * listeners use them, and the adapter exists before the presenter delivers messages. Without a
     * peer, the activity finishes right after the toolbar setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_chat);
        setupToolbar();
        Serializable serializable = getIntent().getSerializableExtra("_chat_user");
        if (serializable instanceof XmppUser) {
            peerUser = (XmppUser) serializable;
        } else if (serializable instanceof BaseUserEntity) {
            peerUser = new XmppUser();
            peerUser = XmppUser.fromBaseUserEntity(((BaseUserEntity) serializable));
        }
        // Without a usable peer the activity finishes without setting up. No views are bound and
        // the presenter is never called.
        if (peerUser == null) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            finish();
            return;
        }
        // The title prefers nickName, then realName, then userName. Example: nickName "Lin" with
        // any realName gives the "chat with" format filled with "Lin"; if all three are empty, the
        // plain chat title is used.
        String userName = peerUser.userName;
        if (!TextUtils.isEmpty(peerUser.nickName)) {
            userName = peerUser.nickName;
        } else if (!TextUtils.isEmpty(peerUser.realName)) {
            userName = peerUser.realName;
        }
        if (!TextUtils.isEmpty(userName)) {
            titleView.setText(getString(R.string.user_chat_with_format, userName));
        } else {
            titleView.setText(R.string.user_chat);
        }
        bindViews();
        bindListeners();
        setupAdapter();
        ((ChatPresenter) presenter).createChat(peerUser);
        ((ChatPresenter) presenter).loadHistory(15);
    }

    /**
     * A player that is still playing is stopped and dropped before a new one is created. prepare
     * is synchronous, so loading the url happens on the calling thread. The completion and error
     * callbacks both release the player and clear the adapter's playing state.
     */
    private void playAudio(String url) {
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    chatAdapter.stopPlaying();
                    player.release();
                    player = null;
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    TipsUtils.showShortToast("抱歉，文件可能被损坏，无法播放");
                    player.release();
                    player = null;
                    if (chatAdapter != null) {
                        chatAdapter.stopPlaying();
                    }
                    // Returning true marks the error as handled, so the completion listener is not
                    // called for this failure.
                    return true;
                }
            });
        }
        try {
            player.setDataSource(url);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();
    }

    /**
     * Presenter callback for a single new message. It is added only when its id differs from the
     * last item, so a repeat of the newest message is ignored and does not advance messageOffset.
     * After adding, the list scrolls to the bottom 100 ms later.
     */
    public void appendMessage(ChatEntity chatEntity) {
        LogUtils.debug("dddddd","onGetLastChatSuccess， id= " + chatEntity.id);
        LogUtils.debug("dddddd","dataSize = " + (messages == null ? 0 : messages.size()));
        if (messages == null) {
            messages = new ArrayList<>();
                messages.add(chatEntity);
                chatAdapter.setNewData(messages);
        } else {
            if(messages.isEmpty() || messages.get(messages.size() - 1).id != chatEntity.id) {
                chatAdapter.addData(chatEntity);
            }else {
                LogUtils.debug(messages.get(messages.size() - 1).id + "dddddd" + chatEntity.id);
                return;
            }
            messageList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            }, 100);
        }
        messageOffset++;
        int currentPosition = (((LinearLayoutManager) messageList.getLayoutManager())
                .findLastVisibleItemPosition());
        // Example: with 10 messages after the add, a last visible position of 8 means the user was
        // at the previous last item, so the list smooth-scrolls to position 9.
        if (currentPosition == messages.size() - 2) {
            messageList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageList.smoothScrollToPosition(messages.size() - 1);
                }
            }, 100);
        }
    }

    /**
     * Presenter callback for the first page. A page shorter than 15 means no older history, so
     * pull-to-refresh stays off; a full page adds the refresh view as a header and enables it. The
     * scroll target counts header views: 15 messages plus 1 header scrolls to position 15.
     */
    public void setMessages(List<ChatEntity> list) {
        if (list == null) {
            return;
        }
        if (list.size() < 15) {
            messageList.setRefreshEnable(false);
        } else {
            chatAdapter.addHeaderView(messageList.getRefreshView());
            messageList.setRefreshEnable(true);
        }
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.addAll(list);
        chatAdapter.setNewData(messages);
        messageList.post(new Runnable() {
            @Override
            public void run() {
                messageList.scrollToPosition(messages.size() + chatAdapter.getHeaderLayoutCount() - 1);
            }
        });
        messageOffset += 15;
    }

    /**
     * Presenter callback after a send completes: it re-enables send and clears the typed text.
     */
    public void onSendSuccess(ChatEntity entity) {
        sendButton.setEnabled(true);
        inputEditText.setText("");
    }

    /**
     * Shows the presenter's error text, or the default "send failed" tip when it is empty, and
     * re-enables send so the user can retry with the text still in the field.
     */
    public void onSendFailed(String error) {
        String tip;
        if (TextUtils.isEmpty(error)) {
            tip = "发送失败";
        } else {
            tip = error;
        }
        sendButton.setEnabled(true);
        TipsUtils.showShortToast(tip);
    }


    /**
     * Presenter callback for an older page. The refresh header's visible height is read before the
     * refresh completes and the header is removed, and the list then scrolls up by that much after
     * inserting at index 0. Example: a 120 px header gives scrollBy(0, -120). The header is added
     * back only when the page was full.
     */
    public void prependHistory(List<ChatEntity> data) {
        if (data == null) {
            return;
        }
        int refreshHight = messageList.getRefreshView().getVisibleHeight();
        messageList.refreshComplete();
        chatAdapter.removeAllHeaderView();
        chatAdapter.addData(0, data);
        messageList.scrollBy(0, -refreshHight);
        if (data.size() < 15) {
            messageList.setRefreshEnable(false);
        } else {
            chatAdapter.addHeaderView(messageList.getRefreshView());
        }
        messageOffset += data.size();
    }

    /**
     * Hands the newest shown message to the presenter; nothing happens when the list is null or
     * empty.
     */
    private void sendLastMessageRead() {
        if (messages != null && messages.size() > 0) {
            ChatEntity lastChatContent =
                    messages.get(messages.size() - 1);
            ((ChatPresenter) presenter).saveMessage(lastChatContent);
        }
    }

    /**
     * Text, video, audio and image-uri messages all go through presenter.sendText with a type tag;
     * only audio passes a nonzero duration, which is recordSeconds.
     */
    private void sendText(String text) {
        ((ChatPresenter) presenter).sendText("text", text, 0);
    }

    private void sendVideo(String videoPath) {
        ((ChatPresenter) presenter).sendText("video", videoPath, 0);
    }

    private void sendAudio(String audioPath) {
        ((ChatPresenter) presenter).sendText("audio", audioPath, recordSeconds);
    }

    public void sendImage(String imageUri) {
        ((ChatPresenter) presenter).sendText("image", imageUri, 0);
    }
    /**
     * Local image files from the camera or picker use separate presenter methods for a single path
     * and for a list of paths.
     */
    private void sendImageFile(String imagePath) {
        ((ChatPresenter) presenter).sendImage(imagePath);
    }

    private void sendImages(List<String> imagePaths) {
        ((ChatPresenter) presenter).sendImages(imagePaths);
    }

    /**
     * Opens this screen through the ARouter path "/user/chatactivity" and puts the peer under
     * "_chat_user", the key onCreate reads.
     */
    public static final void startChat(XmppUser xmppUser) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/user/chatactivity")
                .withSerializable("_chat_user", xmppUser)
                .navigation();
    }

    public ChatPresenter createPresenter() {
        return new ChatPresenter();
    }

    /**
     * Public entry that asks the presenter to load new messages; it does not change messageOffset
     * itself.
     */
    public void requestHistory() {
        ((ChatPresenter) presenter).loadNewMessages();
    }

    /**
     * Maps the tick thread's decibel value to a drawable level. Example: 40 dB gives
     * 40*6000/100+3000 = 5400, and 0 dB gives 3000.
     */
    private void updateRecordVolume(int decibel) {
        if (recordMicView != null) {
            recordMicView.getDrawable().setLevel(decibel * 6000 / 100 + 3000);
        }
    }

    /**
     * Starts the system image picker with request code 2; onActivityResult turns the returned Uri
     * into a file path.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * Only RESULT_OK results are handled: 1 is the camera capture, 2 is a single picked image, 103
     * carries a recorded video path in "_video_path", and 1003 is the multi-image list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    sendImageFile(cameraImageFile.getAbsolutePath());
                    break;
                case 2:
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            String picPath = UriUtils.getPath(this, uri);
                            // A path that is null, or the literal string "null", is treated as not
                            // found and shows a tip instead of sending.
                            if (picPath != null && !picPath.equals("null")) {
                                try {
                                    sendImageFile(picPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                TipsUtils.showShortToast(getString(R.string.user_cannot_find_pic));
                            }
                        }
                    }
                    break;
                case 103:
                    String videoPath = data.getStringExtra("_video_path");
                    if (!TextUtils.isEmpty(videoPath)) {
                        sendVideo(videoPath);
                    } else {
                        message = "抱歉，视频录制失败，请重新录制";
                        TipsUtils.showShortToast(message);
                    }
                    break;
                case 1003:
                    if (data != null) {
                        List<String> paths = data.getStringArrayListExtra("select_result");
                        if (paths != null && !paths.isEmpty()) {
                            sendImages(paths);
                        } else {
                            message = getString(R.string.user_falied_to_select_img);
                            TipsUtils.showShortToast(message);
                        }
                    } else {
                        message = getString(R.string.user_falied_to_select_img);
                        TipsUtils.showShortToast(message);
                    }
                    break;
            }
        }
    }

    /**
     * Static with a weak reference, so messages still queued do not keep a finished activity
     * alive; each case returns when the activity is gone. Message 100 updates the volume level,
     * 101 the timer, and 102 stops recording at the 60 s limit.
     */
    static class RecordHandler extends Handler {
        WeakReference<ChatActivity> activityRef;

        RecordHandler(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity activity;
            switch (msg.what) {
                case 100:
                    activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }
                    int volume = (int) msg.obj;
                    activity.updateRecordVolume(volume);
                    break;
                case 101:
                    activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }
                    // Elapsed whole seconds formatted as mm:ss. Example: 75,400 ms gives 75 s,
                    // shown as "01:15".
                    activity.recordSeconds = (int) (System.currentTimeMillis() - activity.recordStartTime) / 1000;
                    int seconds = activity.recordSeconds % 60;
                    int minute = activity.recordSeconds / 60;
                    activity.recordTimeView.setText(String.format(Locale.getDefault(), "%1$02d:%2$02d", minute, seconds));
                    break;
                // Several 102 messages may be queued before the thread stops, and finishRecording
                // handles repeats. The file is kept and is sent when the finger lifts, because the
                // later finishRecording on ACTION_UP finds nothing left to stop.
                case 102:
                    activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }
                    TipsUtils.showCenterToast(activity.getString(R.string.user_record_too_long, 60000L));
                    activity.finishRecording();
                    break;
            }
        }
    }

    /**
     * Polls every 200 ms while running. Each tick posts a timer update, posts the time-limit
     * message once 60,000 ms have passed, and posts the current volume.
     */
    private class RecordTickThread extends Thread {
        /**
         * Volatile, so the main thread's stopRunning call is seen by this loop.
         */
        private volatile boolean running = true;

        void stopRunning() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The field is copied to a local so a concurrent null from stopRecorder, onStop or
                // onDestroy cannot strike between the check and the amplitude read; a cleared
                // field ends the loop.
                MediaRecorder recorder = mediaRecorder;
                if (recorder == null || !running) {
                    break;
                }
                if (System.currentTimeMillis() - recordStartTime >= 60000L) {
                    uiHandler.sendEmptyMessage(102);
                }
                uiHandler.sendEmptyMessage(101);
                int vol;
                try {
                    vol = recorder.getMaxAmplitude();
                } catch (IllegalStateException e) {
                    break;
                }
                // An amplitude of 0 is skipped because log10(0) is negative infinity. Example: an
                // amplitude of 1000 gives 20*3 = 60 dB.
                if (vol != 0) {
                    vol = (int) (20 * (Math.log10(vol)));
                    Message message = uiHandler.obtainMessage();
                    message.obj = vol;
                    message.what = 100;
                    uiHandler.sendMessage(message);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused: the notification broadcast carries true, as it does in onDestroy.
        sendBroadcast(new Intent("com.obvirio.palmteacher.XMPP_NOTIFICATION")
                .setPackage(PackageUtils.getAppPackageName())
                .putExtra("_is_xmpp_noti", true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed: the broadcast carries false, the only place the flag is false.
        sendBroadcast(new Intent("com.obvirio.palmteacher.XMPP_NOTIFICATION")
                .setPackage(PackageUtils.getAppPackageName())
                .putExtra("_is_xmpp_noti", false));
    }

    /**
     * Leaving the foreground closes the attached panel, ends playback and releases the recorder.
     * Nulling mediaRecorder also makes a running tick thread exit at its next check.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (panelVisible) {
            hideAttachedPanel();
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (chatAdapter != null) {
            chatAdapter.stopPlaying();
        }
    }
}

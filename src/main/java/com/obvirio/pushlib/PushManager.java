/*
 * Singleton that sends JPush alias and tag operations and tracks their answers. handleAction
 * stores the bean in pending under its sequence before calling JPush. The three handle*Result
 * methods all pass the answer to handleResult, which finds the bean by the message's sequence.
 * Success or any other failure drops the bean. A timeout or busy answer while the network is up
 * keeps it and posts the same call again on the main-thread handler after RETRY_DELAY.
 */
package com.obvirio.pushlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.PackageUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Sets and deletes this device's push alias and tags. Each operation is kept under its sequence
 * until JPush answers; one that timed out or found the service busy is tried again a minute
 * later while the network is up.
 */
public class PushManager {

    /**
     * Values of TagAliasBean.action. A bean with any other action is still stored in pending but
     * sends nothing to JPush.
     */
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    /**
     * The only JPush error codes that are retried. Any other non-zero code is final.
     */
    private static final int ERROR_TIMEOUT = 6002;
    private static final int ERROR_BUSY = 6014;
    /**
     * 60 000 ms between a retryable answer and the next attempt.
     */
    private static final long RETRY_DELAY = 60 * 1000L;
    private static final PushManager INSTANCE = new PushManager();

    /**
     * Keyed by sequence. A new action under a sequence that is still pending replaces the earlier
     * bean, so the answer is matched to the newer one.
     */
    private final SparseArray<TagAliasBean> pending = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** After a login: the user's alias (or tags) is set under the sequence. */
    public void setTagAlias(Context context, String userToken, int sequence, TagAliasBean bean) {
        LogUtils.debug("PushManager", "user " + userToken + " " + bean);
        handleAction(context, sequence, bean);
    }

    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        // A null bean is dropped before anything is recorded or sent.
        if (bean == null) {
            return;
        }
        pending.put(sequence, bean);
        Context app = context.getApplicationContext();
        if (bean.isAliasAction) {
            if (bean.action == ACTION_SET) {
                JPushInterface.setAlias(app, sequence, bean.alias);
            } else if (bean.action == ACTION_DELETE) {
                JPushInterface.deleteAlias(app, sequence);
            }
        } else if (bean.action == ACTION_SET) {
            JPushInterface.setTags(app, sequence, bean.tags);
        } else if (bean.action == ACTION_DELETE) {
            JPushInterface.deleteTags(app, sequence, bean.tags);
        }
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        handleResult(context, message);
    }

    public void handleTagResult(Context context, JPushMessage message) {
        handleResult(context, message);
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        handleResult(context, message);
    }

    private void handleResult(final Context context, JPushMessage message) {
        final int sequence = message.getSequence();
        final TagAliasBean bean = pending.get(sequence);
        // Answers for sequences not in pending, such as ones already finished or dropped, are
        // ignored.
        if (bean == null) {
            return;
        }
        int error = message.getErrorCode();
        if (error == 0) {
            pending.remove(sequence);
            LogUtils.debug("PushManager", "done " + bean);
        } else if ((error == ERROR_TIMEOUT || error == ERROR_BUSY) && PackageUtils.isNetworkConnected()) {
            // The retry reuses the same sequence and bean, and handleAction puts the bean back in
            // pending. A run of busy answers therefore retries every minute for as long as the
            // network stays connected.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleAction(context, sequence, bean);
                }
            }, RETRY_DELAY);
        } else {
            pending.remove(sequence);
            LogUtils.error("PushManager failed " + error + " " + bean);
        }
    }
}

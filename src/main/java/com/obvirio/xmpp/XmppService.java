/*
 * Runs as a foreground Android service that keeps one XMPP connection open and stores the messages
 * that arrive on it. onCreate registers XmppReceiver and calls createConnection, which adds the
 * connection and reconnection listeners and then connects in the background. The connected
 * callback logs in when a user is stored; the authenticated callback fetches offline messages and
 * then registers the chat listeners. Online and offline messages are parsed, folded into one row
 * per conversation by saveMessage, added to the chat table, and may raise a notification. The
 * listener fields are changed from connection callbacks, the UI thread and the receiver.
 */
package com.obvirio.xmpp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obvirio.common.BaseApplication;
import com.obvirio.common.modulecall.UserModule;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.PackageUtils;
import com.obvirio.common.utils.SecurityUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.xmpp.database.XmppDao;
import com.obvirio.xmpp.entity.PresenceState;
import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;
import com.obvirio.xmpp.exception.XmppException;
import com.obvirio.xmpp.mapper.DefaultMessageMapper;
import com.obvirio.xmpp.service.ChatMessageParser;
import com.obvirio.xmpp.service.XmppConnectionManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jxmpp.jid.EntityBareJid;

public class XmppService extends Service {
    /**
     * Set in onCreate from XmppConnectionManager.instance() after init(). The callbacks, pipelines
     * and receiver all use it without a null check.
     */
    private XmppConnectionManager connectionManager;
    /**
     * The ChatManager that the current listeners were added to. initChatListeners replaces it, and
     * the logout, conflict and destroy paths use it to remove those listeners.
     */
    private ChatManager           chatManager;
    private XmppReceiver          receiver;
    /**
     * Null when no listener is registered. The logout, conflict and destroy paths clear it after
     * removing it, so a later removal is skipped.
     */
    private IncomingChatMessageListener incomingListener;
    private OutgoingChatMessageListener outgoingListener;
    /**
     * Wall-clock milliseconds of the last error disconnect, or 0 after a successful connect.
     * reconnectionFailed reads it.
     */
    private long                                   lastDisconnectTime;
    private NotificationManager                    notificationManager;
    /**
     * Changed by the XMPP_NOTIFICATION broadcast. When it is false, stored chat messages raise no
     * notification.
     */
    private boolean                                notificationEnabled = true;

    // value of Context.RECEIVER_NOT_EXPORTED, honoured from API level 33
    private static final int RECEIVER_NOT_EXPORTED = 0x4;


    /**
     * Both listeners are attached before connectInBackground starts the connect, so the first
     * connected callback already sees them.
     */
    private void createConnection() {
    	LogUtils.debug("XmppService","创建一个新的xmpp连接");
        connectionManager.createConnection();
        connectionManager.setConnectionListener(createConnectionListener());
        connectionManager.getReconnectionManager().addReconnectionListener(new ReconnectionListener() {
            @Override
            public void reconnectingIn(int second) {
            }

            @Override
            public void reconnectionFailed(Exception e) {
                LogUtils.debug("XmppService", "ConnectionListener reconnectionFailed");
                // give up reconnecting once the connection has been down for more than ten minutes
                if (System.currentTimeMillis() - lastDisconnectTime > 10 * 60 * 1000) {
                    connectionManager.getReconnectionManager().disableAutomaticReconnection();
                }
            }
        });
        connectInBackground();
    }

    private ConnectionListener createConnectionListener() {
        return new ConnectionListener() {
            @Override
            public void connected(XMPPConnection connection) {
                // Reset so that the ten-minute check in reconnectionFailed counts from the next
                // error disconnect.
                lastDisconnectTime = 0;
                LogUtils.debug("XmppService", "xmpp connected");
                // A new connection is not yet authenticated. Login runs only when a user is
                // stored, and a successful login reaches the authenticated callback.
                if (UserStorage.isLogin()) {
                    loginInBackground();
                }

                // Turns automatic reconnection back on if reconnectionFailed or the conflict path
                // turned it off.
                if (!connectionManager.getReconnectionManager().isAutomaticReconnectEnabled()) {
                    connectionManager.getReconnectionManager().enableAutomaticReconnection();
                }
            }

            @Override
            public void authenticated(XMPPConnection connection, boolean resumed) {
                LogUtils.debug("XmppService", "ConnectionListener authenticated；是否resumed-->" + resumed);
                // Called on every authentication, resumed or not, and before the chat listeners
                // are set up. The fetch call runs on this callback's thread; only the storing
                // moves to the io scheduler.
                fetchOfflineMessages();
                // A resumed stream keeps the same connection, so the listeners already on its
                // ChatManager are still in place.
                if (!resumed) {
                    initChatListeners();
                }
            }

            @Override
            public void connectionClosed() {
                LogUtils.debug("XmppService", "xmpp connectionClosed");
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                e.printStackTrace();
                LogUtils.debug("XmppService", "ConnectionListener connectionClosedOnError");

                // Only a stream conflict takes this branch. Any other error just records the
                // disconnect time below.
                if (e instanceof XMPPException.StreamErrorException) {
                    StreamError streamError = ((XMPPException.StreamErrorException) e).getStreamError();
                    if (StreamError.Condition.conflict == streamError.getCondition()) {
                        // When the app is in the background, no dialog is shown and nothing is
                        // torn down. The method still returns without recording the disconnect
                        // time.
                        if (PackageUtils.isForeground(XmppService.this)) {
                            final Activity a = BaseApplication.getInstance().getTopActivity();
                            if (a != null) {
                                a.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stored user data is cleared and reconnection is turned
                                        // off before disconnecting. This keeps the connected
                                        // callback from logging the same account back in.
                                        UserStorage.clearUserData();
                                        ReconnectionManager reconnectionManager = connectionManager.getReconnectionManager();
                                        if (reconnectionManager != null) {
                                            reconnectionManager.disableAutomaticReconnection();
                                        }
                                        connectionManager.disconnect();
                                        if (chatManager != null) {
                                            if (incomingListener != null) {
                                                chatManager.removeListener(incomingListener);
                                                incomingListener = null;
                                            }

                                            if (outgoingListener != null) {
                                                chatManager.removeListener(outgoingListener);
                                                outgoingListener = null;
                                            }
                                        }

                                        // The dialog cannot be cancelled by back or an outside
                                        // touch. Confirm opens login; cancel exits the app.
                                        android.support.v7.app.AlertDialog msgDialog = new android.support.v7.app.AlertDialog.Builder(a)
                                                .setTitle("提示")
                                                .setCancelable(false)
                                                .setMessage("您的账号已在其他地方登录，是否重新登录？")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        UserModule.openLogin(true);
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        BaseApplication.getInstance().exitApp();
                                                    }
                                                })
                                                .create();


                                        if (msgDialog != null && !msgDialog.isShowing()) {
                                            msgDialog.show();
                                        }
                                    }
                                });
                            }
                        }
                        return;
                    }
                }
                // Recorded only for errors other than a conflict. reconnectionFailed measures
                // elapsed time from here.
                lastDisconnectTime = System.currentTimeMillis();
            }

            @Override
            public void reconnectionSuccessful() {
                LogUtils.debug("XmppService", "xmpp reconnectionSuccessful");
            }

            @Override
            public void reconnectingIn(int second) {
                LogUtils.debug("XmppService", "ConnectionListener reconnectingIn; second" + second);
            }

            @Override
            public void reconnectionFailed(Exception e) {
                e.printStackTrace();
            }
        };
    }

    /**
     * Runs on the scheduler given to subscribeOn, not on the caller's thread; a single thread, so
     * messages are stored in the order they came. Messages the parser
     * maps to null are dropped silently. A failure while storing one message is only logged and
     * ends that message's pipeline.
     */
    private void processIncomingMessage(Message message) {
        Observable.just(message)
                .map(new Function<Message, XmppMessage>() {
                    @Override
                    public XmppMessage apply(Message message) throws Exception {
                        return ChatMessageParser.instance().parseMessage(XmppService.this, message);
                    }
                })
                .filter(new Predicate<XmppMessage>() {
                    @Override
                    public boolean test(XmppMessage xmppMessage) throws Exception {
                        return xmppMessage != null;
                    }
                })
                .map(new Function<XmppMessage, XmppMessage>() {
                    @Override
                    public XmppMessage apply(XmppMessage xmppMessage) throws Exception {
                        // The summary row is written before the chat row, so any notification
                        // raised by insertChatMessage comes after both writes.
                        saveMessage(xmppMessage);

                        insertChatMessage(xmppMessage);
                        return xmppMessage;
                    }
                })
                .subscribeOn(Schedulers.single())
                .subscribe(new DisposableObserver<XmppMessage>() {
                    @Override
                    public void onNext(XmppMessage xmppMessage) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug("XmppService", "插入聊天消息异常");
                        e.printStackTrace();
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.debug("XmppService", "插入聊天消息完成");
                        dispose();
                    }
                });
    }

    /**
     * Keeps one message row per user and otherUser pair. This blocks on the DAO query, so it must
     * run off the main thread. When a row exists with a non-zero id and msg.user is non-empty,
     * that row is overwritten and result grows by one. For example, a stored result of 2 becomes
     * 3. Otherwise a new row is inserted with msg as it is. Online and offline messages may come
     * at once, so one runs at a time.
     */
    private synchronized void saveMessage(XmppMessage msg) {
        // blockingFirst waits for the DAO's first emission on the current worker thread. An empty
        // result stream throws, which ends the calling pipeline through its onError.
        XmppMessage xmppMessage = XmppDao.getInstance()
                .queryMessage(new DefaultMessageMapper(), msg.user, msg.otherUser)
                .blockingFirst();

        // A zero id counts as no stored row. An empty msg.user always takes the insert path, even
        // when a row was found.
        if (xmppMessage != null && xmppMessage.id != 0 && !TextUtils.isEmpty(msg.user)) {
            LogUtils.debug("XmppService", "更新消息表");
            msg.result = xmppMessage.result + 1;
            XmppDao.getInstance().updateMessage(xmppMessage.id, msg);
        } else {
            LogUtils.debug("XmppService", "插入消息表");
            XmppDao.getInstance().insertMessage(msg);
        }
    }

    private void connectInBackground() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    // connect()'s boolean result is emitted once. An exception is passed to
                    // onError instead.
                    emitter.onNext(connectionManager.connect());
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                } finally {
                    // After onError the emitter is already finished, so this onComplete is
                    // ignored. On success it ends the one-item stream.
                    emitter.onComplete();
                }
            }
        })
                .compose(ScheduleTransformer.<Boolean>schedulersForObservable())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Only logged. Login follows from the connected callback, not from this
                        // result.
                        LogUtils.debug("XmppService", "xmpp连接结果" + aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtils.debug("XmppService", "xmpp连接异常");
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }
                });
    }

    private void insertChatMessage(XmppMessage chat) {
        // This runs on the calling pipeline's worker thread, which the blocking user query in
        // showNotification needs. Only a successful insert can raise a notification.
        if (XmppDao.getInstance().insertChat(chat)) {
            LogUtils.debug("XmppService", "插入聊天消息成功--->>" + chat.content);
            LogUtils.debug("XmppService", "是否发送通知" + notificationEnabled);
            if (notificationEnabled) {
                showNotification(chat);
            }
        } else {
            LogUtils.debug("XmppService", "插入聊天消息失败：" + chat.toString());
        }
    }

    /**
     * Reads the stored account and decrypts the stored password. If either is empty, an
     * XmppException reaches onError and no result broadcast is sent. The login call runs on the io
     * scheduler, not on the thread that calls this method.
     */
    private void loginInBackground() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                String name = UserStorage.getAccount();
                // decryptFromHex turns the stored hex value back into the password that login
                // uses.
                String psw = SecurityUtils.decryptFromHex(UserStorage.getPassword());

                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psw)) {
                    emitter.onError(new XmppException("Failed to get name and password"));
                } else {
                    emitter.onNext(connectionManager.login(name, psw));
                }
                // After onError this onComplete is ignored, so a missing account or password ends
                // in onError alone.
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {

                        // setPackage limits delivery to this app's receivers. _login_result
                        // carries login()'s boolean, so a false result is broadcast too.
                        Intent intent = new Intent("com.obvirio.voicy.xmpp.LOGIN_RESULT").setPackage(PackageUtils.getPackageName());
                        intent.putExtra("_login_result", aBoolean);
                        sendBroadcast(intent);
                        LogUtils.debug("XmppService", "xmpp登录结果" + aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtils.debug("XmppService", "xmpp登录异常");
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }
                });
    }

    private void initChatListeners() {
        // Removing the old listeners first means a re-authentication on the same connection does
        // not deliver each message twice. On the same connection, getInstanceFor hands back the
        // same manager.
        if (chatManager != null) {
            if (incomingListener != null) {
                chatManager.removeListener(incomingListener);
            }

            if (outgoingListener != null) {
                chatManager.removeListener(outgoingListener);
            }
        }
        // ChatManager is per connection. After createConnection this returns a different manager
        // than the one held before.
        chatManager = ChatManager.getInstanceFor(connectionManager.getConnection());


        incomingListener = new IncomingChatMessageListener() {
            @Override
            public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
                LogUtils.debug("XmppService","收到在线聊天消息");
                processIncomingMessage(message);
            }
        };

        outgoingListener = new OutgoingChatMessageListener() {

            @Override
            public void newOutgoingMessage(EntityBareJid to, Message message, Chat chat) {
                LogUtils.debug("XmppService", "发给用户->" + to.getLocalpart().toString() + ": " + message.getBody());
            }
        };
        // Incoming messages go through processIncomingMessage; outgoing ones are only logged.
        chatManager.addIncomingListener(incomingListener);
        chatManager.addOutgoingListener(outgoingListener);

        connectionManager.setChatManager(chatManager);
    }

    private void fetchOfflineMessages() {
        // This call runs on the calling thread before any Rx scheduling, so the authenticated
        // callback waits for it.
        List<Message> messages = connectionManager.fetchOfflineMessages(
                new OfflineMessageManager(connectionManager.getConnection()));

        // A null list becomes an empty stream. That stream completes at once and still reaches
        // onComplete, so presence is sent either way.
        Observable.fromIterable(messages != null ? messages : new ArrayList<Message>())
                .filter(new Predicate<Message>() {
                    @Override
                    public boolean test(Message message) throws Exception {
                        // Messages with an empty body are dropped before parsing. Parsed ones with
                        // empty content are dropped by the next filter.
                        return message != null && !TextUtils.isEmpty(message.getBody());
                    }
                })
                .map(new Function<Message, XmppMessage>() {
                    @Override
                    public XmppMessage apply(Message message) throws Exception {
                        return ChatMessageParser.instance().parseMessage(XmppService.this, message);
                    }
                })
                .filter(new Predicate<XmppMessage>() {
                    @Override
                    public boolean test(XmppMessage xmppMessage) throws Exception {
                        return xmppMessage != null && !TextUtils.isEmpty(xmppMessage.content);
                    }
                })
                .map(new Function<XmppMessage, XmppMessage>() {
                    @Override
                    public XmppMessage apply(XmppMessage xmppMessage) throws Exception {
                        LogUtils.debug("XmppService", "离线消息" + xmppMessage.content);
                        saveMessage(xmppMessage);
                        // Every kept offline message updates the summary row. Only CHAT-type ones
                        // are added to the chat table and may raise a notification.
                        if (xmppMessage.type == XmppMessage.Type.CHAT) {
                            LogUtils.debug("XmppService", "插入离线消息chat表");
                            insertChatMessage(xmppMessage);
                        }
                        return xmppMessage;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<XmppMessage>() {
                    @Override
                    public void onNext(XmppMessage xmppMessage) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dispose();
                        LogUtils.debug("XmppService", "获取离线消息失败");
                        // Available presence is sent on a separate thread once the pass ends,
                        // whether it failed or completed. Presence therefore always follows the
                        // offline fetch.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    connectionManager.sendPresence(PresenceState.AVAILABLE);
                                } catch (SmackException.NotConnectedException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                        // The same presence send as in onError, for a pass that finished without
                        // error.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    connectionManager.sendPresence(PresenceState.AVAILABLE);
                                } catch (SmackException.NotConnectedException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("XmppService", "开启xmppService");
        XmppConnectionManager.init();
        receiver = new XmppReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvirio.palmteacher.CONNECTION");
        filter.addAction("com.obvirio.palmteacher.LOGOUT");
        filter.addAction("com.obvirio.palmteacher.XMPP_NOTIFICATION");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // On API 33 and above, the receiver is registered as not exported, so only broadcasts from
        // this app reach these actions. Below that, the app's signature permission (declared in
        // the manifest) keeps other apps out in the same way.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".permission.XMPP", null);
        }

        // Assigned after the receiver is registered. The receiver's callbacks run on the main
        // thread, which stays busy in onCreate until this method returns, so they cannot see the
        // field unset.
        connectionManager = XmppConnectionManager.instance();

        createConnection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        // disconnect runs on its own thread because network work is not allowed on the main
        // thread, where onDestroy runs.
        new Thread() {
            @Override
            public void run() {
                connectionManager.disconnect();
            }
        }.start();

        if (chatManager != null) {
            if (incomingListener != null) {
                chatManager.removeListener(incomingListener);
                incomingListener = null;
            }

            if (outgoingListener != null) {
                chatManager.removeListener(outgoingListener);
                outgoingListener = null;
            }
        }

        connectionManager.resetConnection();

        // The database is closed last, after the listeners that store messages have been removed.
        XmppDao.getInstance().close();
    }

    public void showNotification(XmppMessage message) {
        if (message == null) {
            return;
        }

        // The manager and the chat_id channel are set up on the first notification only; later
        // calls reuse the cached manager.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("chat_id", "chat",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }

        String packageName = getPackageName();
        Intent intent = new Intent(packageName + ".MESSAGE").setPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("_page_index", 1);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras. Every notification therefore opens the same target with _page_index 1.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The title uses the nickname first, then the real name, then the raw sender value.
        String fromUser = message.sender;
        // blockingFirst waits on the DAO query, so this method must run off the main thread.
        XmppUser user = XmppDao.getInstance().queryUser(message.sender).blockingFirst();
        if (user != null) {
            if (!TextUtils.isEmpty(user.nickName)) {
                fromUser = user.nickName;
            } else if (!TextUtils.isEmpty(user.realName)) {
                fromUser = user.realName;
            }
        }

        String body = message.content;
        // Image, audio and video messages show a fixed label instead of their content. Any other
        // bodyType shows the content as it is.
        switch (message.bodyType) {
            case "image":
                body = "[图片]";
                break;
            case "audio":
                body = "[语音]";
                break;
            case "video":
                body = "[视频]";
                break;
        }

        Notification notification = new NotificationCompat.Builder(this, "chat_id")
                .setAutoCancel(true)
                .setTicker("有新消息")
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("来自 " + fromUser + " 的消息")
                .setContentText(body)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .build();

        // The fixed id 1000 makes each new message replace the previous chat notification instead
        // of stacking.
        notificationManager.notify(1000, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService
                (NOTIFICATION_SERVICE);
        // The notification names lower_case_id before that channel exists. The channel is created
        // below, before startForeground posts it.
        Notification notification = new NotificationCompat.Builder(this, "lower_case_id").build();

        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On every start, the xmpp_01 channel is deleted and lower_case_id is created.
            // Creating a channel that already exists again is allowed.
            manager.deleteNotificationChannel("xmpp_01");
            NotificationChannel mChannel = new NotificationChannel("lower_case_id", "lower_case", NotificationManager
                    .IMPORTANCE_LOW);
            manager.createNotificationChannel(mChannel);
        }

        // Foreground id 1 differs from the chat notification id 1000, so chat notifications never
        // replace the foreground one.
        startForeground(1, notification);

        this.startService(new Intent(this, TempService.class));
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * onReceive runs on the main thread. The connect, login and disconnect work it starts is
     * therefore handed to Rx schedulers or a new thread.
     */
    public class XmppReceiver extends BroadcastReceiver {
        // the connectivity broadcast delivered right after registration is skipped
        boolean ignoreInitialConnectivity = true;

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            switch (action) {
                // Not connected: connect, and the connected callback logs in if a user is stored.
                // Connected but not authenticated: log in directly. Connected and authenticated:
                // nothing happens.
                case "com.obvirio.palmteacher.CONNECTION": {
                	LogUtils.debug("XmppService","收到登录的广播通知");
                    if (!connectionManager.isConnected()) {
                        connectInBackground();
                    } else if (!connectionManager.isAuthenticated()) {
                        loginInBackground();
                    }
                    break;
                }
                case "com.obvirio.palmteacher.LOGOUT": {
                	LogUtils.debug("XmppService","收到注销的广播通知");
                    // Disconnect runs on a worker thread. The listeners are removed at once on the
                    // main thread, so incoming messages stop reaching processIncomingMessage.
                    new Thread() {
                        @Override
                        public void run() {
                            connectionManager.disconnect();
                        }
                    }.start();
                    if (chatManager != null) {
                        if (incomingListener != null) {
                            chatManager.removeListener(incomingListener);
                            incomingListener = null;
                        }

                        if (outgoingListener != null) {
                            chatManager.removeListener(outgoingListener);
                            outgoingListener = null;
                        }
                    }
                    break;
                }
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the
                    // current state straight away. This flag swallows that first delivery.
                    if (ignoreInitialConnectivity) {
                        ignoreInitialConnectivity = false;
                        return;
                    }

                    ConnectivityManager conMgr = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

                    LogUtils.info("XmppService", "CONNECTIVITY_ACTION");
                    NetworkInfo info = conMgr != null ? conMgr.getActiveNetworkInfo() : null;
                    String msg;
                    // Only a log message is chosen here, for three cases: no network info, a
                    // network that is not connected, or a connected one while logged in and
                    // disconnected. Any other connected case breaks without logging.
                    if (info != null) {
                        if (info.isConnected()) {
                            if (UserStorage.isLogin() && !connectionManager.isConnected()) {
                                msg = "网络恢复，重新连接";
                            } else {
                                break;
                            }
                        } else {
                            msg = "当前没有网络连接，请确保你已经打开网络 ";
                        }

                    } else {
                        msg = "网络打开，但是无法连接";
                    }
                    LogUtils.debug("XmppService", msg);
                    break;
                case "com.obvirio.palmteacher.XMPP_NOTIFICATION":
                    // A missing extra counts as true, which turns notifications back on.
                    notificationEnabled = intent.getBooleanExtra("_is_xmpp_noti", true);
                    LogUtils.debug("XmppService", "收到变更通知的广播：" + notificationEnabled);
                    break;
            }
        }
    }
}

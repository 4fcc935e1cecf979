/*
 * Backs the live push screen: it fetches the stream push url, joins the live's XMPP multi-user
 * chat room, sends chat text and passes received messages to LivePushActivity. joinRoom gets a
 * room token from the server, joins with the user's nickname and registers a listener that hands
 * each message to dispatchMessage. dispatchMessage lazily builds a buffered Flowable and forwards
 * group chat messages to view.onReceiveMessage. An error message ends that stream and drops the
 * emitter, so the next message builds a new one. sendMessage works only after a successful
 * joinRoom, and detachView removes the listener, leaves the room on a new thread and disposes the
 * message subscriber.
 */
package com.obvirio.palmteacher.teacher.user.live.presenter;

import android.os.Looper;
import android.text.TextUtils;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.entity.PushUrlEntity;
import com.obvirio.palmteacher.teacher.user.entity.TokenEntity;
import com.obvirio.palmteacher.teacher.user.live.LivePushActivity;
import com.obvirio.xmpp.service.XmppConnectionManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.DisposableSubscriber;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatException;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;
import org.reactivestreams.Publisher;

/**
 * 管理直播界面
 */
public class LivePushPresenter extends UserPresenter<LivePushActivity> {
    /**
     * Set in joinRoom, then used by sendMessage and detachView.
     */
    private MultiUserChat chatRoom;
    /**
     * Created once and reused, so detachView removes the same instance that joinRoom added.
     */
    private MessageListener messageListener;
    /**
     * Created in dispatchMessage together with messageEmitter; disposing it stops delivery to the
     * view.
     */
    private DisposableSubscriber<Message> messageSubscriber;
    /**
     * When non-null, joinRoom skips the server request and joins this room name directly.
     */
    private String roomId;
    /**
     * Captured when the message stream is subscribed, and cleared after an error message so that a
     * new stream is built.
     */
    private FlowableEmitter<Message> messageEmitter;

    public String fetchPushUrl(String userId, int liveId) {
        // The method blocks in blockingFirst, so it refuses to run on the main thread and throws
        // instead of freezing the UI.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalThreadStateException("please call this on work thread");
        }
        String url = model.getPushUrl(userId, liveId)
                .flatMap(new Function<BaseHttpResult<PushUrlEntity>,
                        Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(BaseHttpResult<PushUrlEntity> urlEntityBaseHttpResult) {
                        // Code 200 yields the url; any other code becomes an ApiException carrying
                        // the server's code and info.
                        if (urlEntityBaseHttpResult.code == 200) {
                            return Flowable.just(urlEntityBaseHttpResult.data.url);
                        }
                        return Flowable.error(new ApiException(urlEntityBaseHttpResult.code, urlEntityBaseHttpResult.codeInfo));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        String msg;
                        // Server errors show their own message; any other failure shows a fixed
                        // text.
                        if (throwable instanceof ApiException) {
                            msg = throwable.getMessage();
                        } else {
                            msg = "获取推流地址失败";
                        }
                        view.onFetchPushUrlFailed(msg);
                    }
                })
                .blockingFirst();
        return url;
    }

    /**
     * 发送消息
     *
     * @param message 消息文本
     */
    public void sendMessage(String message) {
        Flowable // 在子线程发送消息
                .just(message)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) {
                        // Without a joined room, the IllegalStateException reaches onError, which
                        // reports a send failure.
                        if (chatRoom == null || !chatRoom.isJoined()) {
                            throw new IllegalStateException("please join room first by call #joinRoom(roomName)");
                        }
                        try {
                            chatRoom.sendMessage(s);
                            return true;
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                })
                .compose(ScheduleTransformer.<Boolean>schedulersForFlowable())// 在主线程显示状态
                .compose(view.<Boolean>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new DisposableSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean != null && aBoolean) {
                            // 发送成功，清空输入字符
                            view.clearInput();
                        } else {
                            view.onSendMessageFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        view.onSendMessageFailed();
                    }

                    @Override
                    public void onComplete() {
                        // Disposes after the single result has been delivered.
                        dispose();
                    }
                });
    }

    /**
     * 进入指定房间
     *
     * @param roomName 房间编号
     */
    public void joinRoom(final String userId, int roomName) {
        // Created on the first call only, and later joins reuse it.
        if (messageListener == null) {
            messageListener = new MessageListener() {
                @Override
                public void processMessage(Message message) {
                    dispatchMessage(message);
                }
            };
        }
        Flowable.just(roomName)
                .flatMap(new Function<Integer, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(Integer integer) {
                        // With no known room, the server is asked for one; the token in the result
                        // becomes the name passed to getMultiUserChat, and a code other than 200
                        // throws ApiException.
                        if (LivePushPresenter.this.roomId == null) {
                            return model.getImRoom(userId, integer)
                                    .map(new Function<BaseHttpResult<TokenEntity>, String>() {
                                        @Override
                                        public String apply(BaseHttpResult<TokenEntity> tokenEntityBaseHttpResult) {
                                            if (tokenEntityBaseHttpResult.code != 200) {
                                                throw new ApiException(tokenEntityBaseHttpResult.code, tokenEntityBaseHttpResult.codeInfo);
                                            }
                                            return tokenEntityBaseHttpResult.data.token;
                                        }
                                    });
                        }
                        return Flowable.just(roomId);
                    }
                })// 将房间名称转化为加入房间对象
                .map(new Function<String, MultiUserChat>() {
                    @Override
                    public MultiUserChat apply(String s) throws InterruptedException, SmackException.NoResponseException, SmackException.NotConnectedException, XMPPException.XMPPErrorException, MultiUserChatException.NotAMucServiceException, XmppStringprepException {
                        chatRoom = XmppConnectionManager.instance().getMultiUserChat(s);
                        // The listener is attached before join, so no message that arrives once
                        // the join completes is missed.
                        chatRoom.addMessageListener(messageListener);
                        String nickname = UserStorage.getNickname();
                        Resourcepart who =
                                Resourcepart.from(TextUtils.isEmpty(nickname) ? "游客" : nickname);
                        chatRoom.join(who);
                        return chatRoom;
                    }
                })
                .compose(ScheduleTransformer.<MultiUserChat>schedulersForFlowable())// 在主线程进行显示操作
                .compose(view.<MultiUserChat>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new DisposableSubscriber<MultiUserChat>() {
                    @Override
                    public void onNext(MultiUserChat chat) {
                        if (chat != null) {
                            view.onJoinChatRoomSuccess();
                        } else {
                            view.onJoinChatRoomFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Any failure in the chain, from a token error to an XMPP exception, ends
                        // here and reports a failed join.
                        t.printStackTrace();
                        dispose();// 释放资源
                        view.onJoinChatRoomFailed();
                    }

                    @Override
                    public void onComplete() {
                        dispose();// 释放资源
                    }
                });
    }

    @Override
    public void detachView() {
        // Cleanup runs only when joinRoom has set a room.
        if (chatRoom != null) {
            if (messageListener != null) {
                chatRoom.removeMessageListener(messageListener);
            }
            // 离开聊天室，需要在子线程进行操作
            new Thread() {
                @Override
                public void run() {
                    try {
                        // 离开聊天室
                        LogUtils.debug("离开聊天室");
                        if (chatRoom.isJoined()) {
                            chatRoom.leave();
                        }
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // Disposing stops any further messages from reaching the view.
        if (messageSubscriber != null) {
            messageSubscriber.dispose();
        }
        super.detachView();
    }

    /**
     * 分发收到的消息
     *
     * @param message 收到的消息
     */
    private void dispatchMessage(Message message) {
        // A null message becomes an error-typed message, so it takes the error path below.
        if (message == null) {
            // 消息为空
            message = new Message();
            message.setType(Message.Type.error);
        }
        // 获取到一个消息，进行处理
        if (messageSubscriber == null || messageEmitter == null) {
            messageSubscriber = new DisposableSubscriber<Message>() {
                @Override
                public void onNext(Message message) {
                    view.onReceiveMessage(message.getSubject(), message);
                }

                @Override
                public void onError(Throwable t) {
                    t.printStackTrace();
                }

                @Override
                public void onComplete() {
                    LogUtils.debug("LiveChatPresenter", "DisposableSubscriber---->onComplete");
                }
            };
            // The emitter is captured when subscribeWith subscribes, and BUFFER holds messages the
            // subscriber has not yet consumed.
            Flowable.create(new FlowableOnSubscribe<Message>() {
                @Override
                public void subscribe(FlowableEmitter<Message> e) {
                    messageEmitter = e;
                }
            }, BackpressureStrategy.BUFFER)
                    .compose(ScheduleTransformer.<Message>schedulersForFlowable())
                    .subscribeWith(messageSubscriber);
        }
        // A message that arrives while no emitter is held is dropped.
        if (messageEmitter != null) {
            if (message.getType() == Message.Type.error) {
                // 消息错误
                String msg = message.getError().getConditionText();
                if (TextUtils.isEmpty(msg)) {
                    msg = "未知异常";
                }
                // onError ends this stream for the subscriber; clearing the emitter makes the next
                // message build a new subscriber and stream.
                messageEmitter.onError(new Throwable(msg));
                messageEmitter = null;
            } else if (message.getType() == Message.Type.groupchat) {
                messageEmitter.onNext(message);
            }
        }
    }
}

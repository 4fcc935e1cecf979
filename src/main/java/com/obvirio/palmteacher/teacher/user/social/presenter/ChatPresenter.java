/*
 * Drives one XMPP chat screen, and createChat must run first. It builds the local user from
 * UserStorage, stores the peer, and opens a Smack Chat with the peer's bare JID; buildEntity,
 * loadHistory and loadHistoryPage throw IllegalStateException if it has not run. Sending goes
 * through createSendFlow, which builds an outgoing ChatEntity, converts it to a Smack Message,
 * sends it and then stores it with XmppDao. Images are first written into the app's chatImg
 * directory by copyImage. History pages come from the request model, are filtered, given from/to
 * users and reversed before reaching the view. Streams are bound to the activity's DESTROY event
 * and scheduled through ScheduleTransformer.
 */
package com.obvirio.palmteacher.teacher.user.social.presenter;

import android.text.TextUtils;

import com.obvirio.common.BaseApplication;
import com.obvirio.common.base.BaseObserver;
import com.obvirio.common.base.presenter.BasePresenter;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.utils.FileUtil;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.chat.ChatEntityCreator;
import com.obvirio.palmteacher.teacher.user.entity.ChatEntity;
import com.obvirio.palmteacher.teacher.user.social.ChatActivity;
import com.obvirio.xmpp.MessageTypeElement;
import com.obvirio.xmpp.database.XmppDao;
import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;
import com.obvirio.xmpp.mapper.DefaultMessageMapper;
import com.obvirio.xmpp.service.XmppConnectionManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.FullJid;
import org.reactivestreams.Publisher;

public class ChatPresenter extends BasePresenter<ChatActivity, UserRequestModel> {

    /**
     * Smack chat with the peer. It stays null if the bare JID could not be built, and
     * createSendFlow then emits an error.
     */
    private Chat chat;
    /**
     * Local user built by createChat. It stamps the sender side of outgoing entities and the
     * from/to users of history.
     */
    private XmppUser selfUser;
    private XmppUser otherUser;

    /**
     * Pairs the built entity with whether the local insert succeeded. Reaching onNext already
     * means chat.send did not throw.
     */
    private class SendResult{
        ChatEntity entity;
        boolean success;
    }

    /**
     * Sets chat type and puts the body type in a MessageTypeElement extension. For "text" the body
     * is the content as is; for any other type the content is read as a file path and the body is
     * that file's Base64.
     */
    private Message toSmackMessage(XmppMessage msg){
        Message smackMsg = new Message();
        smackMsg.setType(Message.Type.chat);
        MessageTypeElement element = new MessageTypeElement();
        element.setMessageType(msg.bodyType);
        String content = msg.bodyType.equals("text") ? msg.content :
                FileUtil.fileToBase64(msg.content);
        smackMsg.setBody(content);
        smackMsg.addExtension(element);
        return smackMsg;
    }

    /**
     * Builds an outgoing entity: user and sender are the local user, otherUser and receiver are
     * the peer, flow is SEND, time is now in ms, and duration takes the time argument (0 for
     * images).
     */
    private ChatEntity buildEntity(String type, String content,int time){
        if(selfUser == null || otherUser == null){
            throw new IllegalStateException("Should call createChat at first for initial");
        }
        ChatEntity entity = new ChatEntity();
        entity.bodyType = type;
        entity.user = selfUser.userName;
        entity.otherUser = otherUser.userName;
        entity.sender = entity.user;
        entity.receiver = entity.otherUser;
        entity.content = content;
        entity.flowType = XmppMessage.FlowType.SEND;
        entity.toUser = otherUser;
        entity.fromUser = selfUser;
        entity.time = System.currentTimeMillis();
        entity.duration = time;
        entity.type = XmppMessage.Type.CHAT;
        return entity;
    }

    /**
     * Does its work at subscribe time. It reads the image as Base64 and writes it to
     * filesDir/chatImg under peer username + own username + current millis, then emits that new
     * path. It emits an error if creating the directory or writing the file fails.
     */
    private Flowable<String> copyImage(final String path){
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                String base64 = FileUtil.imageToBase64(path);
                String name = otherUser.userName + selfUser.userName + System.currentTimeMillis();
                String dirPath = BaseApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator +
                        "/chatImg" + File.separator;
                if(FileUtil.createDirectories(dirPath) && FileUtil.writeBase64ToFile(base64, dirPath + name)) {
                    e.onNext(dirPath + name);
                } else{
                    e.onError(new Throwable("Failed to copy Image"));
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * The entity is built before the chat null check, so a missing createChat surfaces as
     * buildEntity's IllegalStateException. Flowable.create routes exceptions thrown in subscribe
     * to onError. Sending comes before the insert, so a message whose send throws is never stored.
     * A sent message whose insert fails is reported with success false.
     */
    private Flowable<SendResult> createSendFlow(final String type, final String content,final int time){
        return Flowable.create(new FlowableOnSubscribe<SendResult>() {
            @Override
            public void subscribe(FlowableEmitter<SendResult> e) throws Exception {
                ChatEntity entity = buildEntity(type, content,time);
                Message msg = toSmackMessage(entity);
                if(chat == null){
                    e.onError(new IllegalStateException("Chat is null"));
                    return;
                }
                try {
                    chat.send(msg);
                    boolean saved = XmppDao.getInstance().insertChat(entity);
                    SendResult result = new SendResult();
                    result.entity = entity;
                    result.success = saved;
                    e.onNext(result);
                } catch (SmackException.NotConnectedException | InterruptedException notConnectedException) {
                    e.onError(notConnectedException);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }


    @Override
    public UserRequestModel getModel() {
        return UserRequestModel.getInstance();
    }

    /**
     * Copies the current account's fields from UserStorage. The JID comes from the connection
     * manager, and a fixed-form string built from the account name is used when that returns null.
     */
    private XmppUser buildSelfUser(){
        XmppUser user = new XmppUser();
        user.userName = UserStorage.getAccount();
        user.avatar = UserStorage.getUserPhoto();
        user.realName = UserStorage.getRealname();
        user.nickName = UserStorage.getNickname();
        user.id = UserStorage.getUserId();
        FullJid fullJid = XmppConnectionManager.instance().buildFullJid(user.userName);
        user.jid = fullJid != null ? fullJid.toString() : (user.userName + "@im.example/Android");
        user.tel = UserStorage.getTelephone();
        return user;
    }

    /**
     * Fetches the first remote page, from offset 0 with remote_pageSize entries. Entries missing
     * user or content are dropped, and the remainder get from/to users by flow direction and are
     * reversed. For example, [c, b, a] with b lacking content becomes [c, a] and then [a, c] for
     * view.setMessages.
     */
    public void loadHistory(int remote_pageSize) {
        if(selfUser == null || otherUser == null){
            throw new IllegalStateException("Should call createChat at first for initial");
        }
        model.getChatHistory(selfUser.userName,otherUser.userName,0,remote_pageSize)
                .map(new Function<List<ChatEntity>, List<ChatEntity>>() {
                    @Override
                    public List<ChatEntity> apply(List<ChatEntity> entities) throws Exception {
                        List<ChatEntity> results = new ArrayList<>();
                        for(int i=0; i<entities.size(); ++i){
                            ChatEntity entity = entities.get(i);
                            if(TextUtils.isEmpty(entity.user) || TextUtils.isEmpty(entity.content)){
                                continue;
                            }
                            if(entity.flowType == XmppMessage.FlowType.RECEIVE){
                                entity.fromUser = otherUser;
                                entity.toUser = selfUser;
                            }else{
                                entity.fromUser = selfUser;
                                entity.toUser = otherUser;
                            }
                            results.add(entity);
                        }
                        Collections.reverse(results);
                        return results;
                    }
                }).compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.schedulersForObservable())
                .subscribe(new BaseObserver<List<ChatEntity>>(view) {
                    @Override
                    protected void onSuccess(List<ChatEntity> entities) {
                        view.setMessages(entities);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // view.requestHistory is called only after a successful completion; the
                        // error path just disposes.
                        dispose();
                        view.requestHistory();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dispose();

                    }
                });
    }


    /**
     * Same mapping as loadHistory but from the given offset. The result goes to
     * view.prependHistory, and nothing is requested after completion.
     */
    public void loadHistoryPage(int offset, int pageSize) {
        if(selfUser == null || otherUser == null){
            throw new IllegalStateException("Should call createChat at first for initial");
        }
        model.getChatHistory(selfUser.userName,otherUser.userName,offset,pageSize)
                .map(new Function<List<ChatEntity>, List<ChatEntity>>() {
                    @Override
                    public List<ChatEntity> apply(List<ChatEntity> entities) throws Exception {
                        List<ChatEntity> results = new ArrayList<>();
                        for(int i=0; i<entities.size(); ++i){
                            ChatEntity entity = entities.get(i);
                            if(TextUtils.isEmpty(entity.user) || TextUtils.isEmpty(entity.content)){
                                continue;
                            }
                            if(entity.flowType == XmppMessage.FlowType.RECEIVE){
                                entity.fromUser = otherUser;
                                entity.toUser = selfUser;
                            }else{
                                entity.fromUser = selfUser;
                                entity.toUser = otherUser;
                            }
                            results.add(entity);
                        }
                        Collections.reverse(results);
                        return results;
                    }
                }).compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.schedulersForObservable())
                .subscribe(new BaseObserver<List<ChatEntity>>(view) {
                    @Override
                    protected void onSuccess(List<ChatEntity> entities) {
                        view.prependHistory(entities);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dispose();

                    }
                });
    }

    /**
     * Runs on a plain thread because blockingFirst blocks. If the conversation's row in the message
     * table has an id and content, that row is overwritten; otherwise a new row is inserted. The
     * chat row's id stays out of it.
     */
    public void saveMessage(final ChatEntity entity) {
        new Thread(){
            public void run(){
                XmppMessage msg = XmppDao.getInstance().
                        queryMessage(new DefaultMessageMapper(),selfUser.userName, otherUser.userName).
                        blockingFirst();
                // Example of the choice below: a stored row with id 5 and non-empty content is
                // overwritten through updateMessage(5, entity). A null row, id 0 or empty content
                // leads to insertMessage.
                entity.id = 0;
                entity.result = 0;
                entity.type = XmppMessage.Type.CHAT;
                if (msg == null || msg.id == 0 || TextUtils.isEmpty(msg.content)) {
                    XmppDao.getInstance().insertMessage(entity);
                } else {
                    XmppDao.getInstance().updateMessage(msg.id, entity);
                }
            }
        }.start();
    }

    /**
     * Must be called before any send or history call. It uses the connection manager's ChatManager
     * and falls back to ChatManager.getInstanceFor on the connection. When no bare JID can be
     * built, chat is left unchanged, which is null on a fresh presenter.
     */
    public void createChat(XmppUser other) {
        selfUser = buildSelfUser();
        otherUser = other;
        org.jivesoftware.smack.chat2.ChatManager manager = XmppConnectionManager.
                instance().getChatManager();
        if (manager == null) {
            manager = ChatManager.getInstanceFor(XmppConnectionManager.instance().getConnection());
        }
        EntityBareJid bareJid = XmppConnectionManager.instance().buildBareJid(other.userName);
        if(bareJid!=null) {
            chat = manager.chatWith(bareJid);
        }else{
            LogUtils.d("ChatPresenter","create EntityBareJid failed");
        }

    }

    /**
     * Copies the image off the main thread and hands the new path to view.sendImage; nothing is
     * sent from here. Errors are only printed.
     */
    public void sendImage(String imagePath) {
        copyImage(imagePath).compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY)).compose(ScheduleTransformer.schedulersForFlowable()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<String>() {
            @Override
            public void onComplete() {
                dispose();
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                dispose();
            }

            @Override
            public void onNext(String path) {
                view.sendImage(path);
            }
        });
    }

    /**
     * Sends one message of the given type and length. NotConnectedException maps to a fixed
     * reconnect message and any other error to an empty one. Success is reported only when the
     * local insert also succeeded.
     */
    public void sendText(final String type, final String content,final int time) {
        createSendFlow(type,content,time).compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY)).compose(ScheduleTransformer.schedulersForFlowable()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<SendResult>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                String errorMsg = "";
                if(t instanceof SmackException.NotConnectedException){
                    errorMsg = "连接异常中断，请退出重试";
                }
                view.onSendFailed(errorMsg);
            }

            @Override
            public void onNext(SendResult result) {
                if(result.success) {
                    view.onSendSuccess(result.entity);
                }else{
                    view.onSendFailed("");
                }
            }
        });
    }

    /**
     * Each path is copied and then sent as an "image" with duration 0. Under flatMap, an error
     * from any copy or send ends the whole stream, so the remaining images are not sent. Each
     * result is reported separately through onSendSuccess or onSendFailed.
     */
    public void sendImages(List<String> path) {

        Flowable.fromIterable(path).flatMap(new Function<String, Publisher<String>>() {
            @Override
            public Publisher<String> apply(String s) throws Exception {
                return copyImage(s);
            }
        }).flatMap(new Function<String, Publisher<SendResult>>() {
            @Override
            public Publisher<SendResult> apply(String s) throws Exception {
                return createSendFlow("image",s,0);
            }
        }).compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY)).compose(ScheduleTransformer.schedulersForFlowable()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<SendResult>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                String errorMsg = "";
                if(t instanceof SmackException.NotConnectedException){
                    errorMsg = "连接异常中断，请尝试重启App";
                }
                view.onSendFailed(errorMsg);
            }

            @Override
            public void onNext(SendResult result) {
                if(result.success) {
                    view.onSendSuccess(result.entity);
                }else{
                    view.onSendFailed("");
                }
            }
        });
    }

    /**
     * Reads the latest stored chat row for this pair and sets from/to users by flow direction. It
     * appends the row to the view only when both user and otherUser are non-empty, and errors are
     * only printed. It dereferences selfUser and otherUser, so createChat must have run.
     */
    public void loadNewMessages() {
        XmppDao.getInstance().queryLatestChat(new ChatEntityCreator(), selfUser.userName, otherUser.userName)
                .map(new Function<ChatEntity, ChatEntity>() {
                    @Override
                    public ChatEntity apply(ChatEntity entity) throws Exception {
                        if(entity.flowType == XmppMessage.FlowType.RECEIVE){
                            entity.fromUser = otherUser;
                            entity.toUser = selfUser;
                        }else{
                            entity.fromUser = selfUser;
                            entity.toUser = otherUser;
                        }
                        return entity;
                    }
                }).compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .compose(ScheduleTransformer.schedulersForObservable()).subscribe(new io.reactivex.observers.DisposableObserver<ChatEntity>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ChatEntity entity) {
                if(!TextUtils.isEmpty(entity.user)&&!TextUtils.isEmpty(entity.otherUser)) {
                    view.appendMessage(entity);
                }
            }
        });
    }
}

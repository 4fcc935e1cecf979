/*
 * Builds the message screen: system messages come from the server, and chat conversations come
 * from the local XMPP database with each partner's profile resolved. Partner profiles are looked
 * up first in XmppDao and then over the network. Fetched profiles that have a nickname are written
 * back through cacheUser. showUser skips the local lookup and requests a profile from the network
 * to open a chat. Every subscription ends at the fragment's DESTROY_VIEW, and detachView also
 * closes the XmppDao singleton these lookups use.
 */
package com.obvirio.palmteacher.teacher.user.social.presenter;

import android.text.TextUtils;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.chat.ChatMessageCreator;
import com.obvirio.palmteacher.teacher.user.entity.ChatMessageEntity;
import com.obvirio.palmteacher.teacher.user.entity.SysMessageEntity;
import com.obvirio.palmteacher.teacher.user.social.MessageFragment;
import com.obvirio.xmpp.database.XmppDao;
import com.obvirio.xmpp.entity.XmppUser;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MessagePresenter extends UserPresenter<MessageFragment> {

    /**
     * Upserts a profile keyed by userName: a stored row with a non-empty userName is updated,
     * otherwise a new row is inserted. A null user is ignored.
     */
    private void cacheUser(XmppUser user){
        if(user==null)return;
        XmppUser oldUser = XmppDao.getInstance().getUserByName(user.userName);
        if(oldUser!=null && !TextUtils.isEmpty(oldUser.userName)){
            XmppDao.getInstance().updateUser(user.userName, user);
        }else{
            XmppDao.getInstance().insertUser(user);
        }
    }

    /**
     * Returns the first usable profile. concat moves to the network source only after the local
     * source completes without a match, and first stops at the first user that passes the filter.
     * If neither source yields one, the result is the placeholder with id -1. A network error is
     * not replaced by the placeholder; it reaches the caller as an error.
     */
    private Single<XmppUser> getChatUser(String userToken,String userName) {
        // 先从数据库读取，读取不到再从网络读取
        Flowable<XmppUser> local = XmppDao.getInstance().queryUser(userName).toFlowable(BackpressureStrategy.BUFFER);
        Flowable<XmppUser> net = requestUser(userToken, userName);
        // 都取不到时返回 id 为 -1 的空用户
        XmppUser empty = new XmppUser();
        empty.id = -1;
        return Flowable.concat(local, net).filter(new Predicate<XmppUser>() {
            @Override
            public boolean test(XmppUser user) {
                // Rejects null and id -1, so a stored placeholder never counts as a hit.
                return user != null && user.id != -1;
            }
        }).first(empty);
    }

    /**
     * Code 200 yields the data stamped with the current time in saveTime. Any other code becomes
     * an ApiException that carries the code and codeInfo and ends the stream with an error.
     */
    private Flowable<XmppUser> requestUser(String userToken,String userName) {
        return ((UserRequestModel)model).getFriendInfo(userToken,userName).
                map(new Function<BaseHttpResult<XmppUser>, XmppUser>() {
                    @Override
                    public XmppUser apply(BaseHttpResult<XmppUser> userBaseHttpResult) throws Exception {
                        if(userBaseHttpResult.code==200){
                            XmppUser user = userBaseHttpResult.data;
                            user.saveTime =System.currentTimeMillis();
                            // Only profiles with a nickname are stored locally; a profile without
                            // one is still returned to the caller.
                            if(!TextUtils.isEmpty(user.nickName)) {
                                cacheUser(user);
                            }
                            return user;
                        }else{
                            throw new ApiException(userBaseHttpResult.code,userBaseHttpResult.codeInfo);
                        }
                    }
                });
    }



    /**
     * Passes a null second argument and 0. Only data.list reaches the view, and errors are left to
     * BaseHttpSubscriber.
     */
    public void loadSysMessages(String authToken) {
        ((UserRequestModel)model).getMessageList(authToken,null,0)
                .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<SysMessageEntity>>>schedulersForFlowable())
                .compose(view.<BaseHttpResult<BaseListEntity<SysMessageEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new BaseHttpSubscriber<BaseListEntity<SysMessageEntity>>(view) {
                    @Override
                    protected void handleData(BaseListEntity<SysMessageEntity> data) {
                        view.showSysMessage(data.list);
                    }
                });
    }

    /**
     * Reads the stored messages through queryMessages with userName. Inside map, each record's
     * partner profile is resolved synchronously with blockingGet, one record after another, and
     * each lookup has a 20-second timeout. Example: three records whose lookups all time out hold
     * the map for up to 60 seconds before the list is emitted.
     */
    public void loadChatMessages(final String userToken,final String userName) {
        XmppDao.getInstance().queryMessages(new ChatMessageCreator(), userName)
                .map(new Function<List<ChatMessageEntity>, List<ChatMessageEntity>>() {
                    @Override
                    public List<ChatMessageEntity> apply(List<ChatMessageEntity> messageEntities) throws Exception {
                        List<ChatMessageEntity> localMessages = new ArrayList<>();
                        for(int i=0;i< messageEntities.size();i++){
                            ChatMessageEntity item =  messageEntities.get(i);
                            //跳过没有对方用户或消息类型的记录
                            if(TextUtils.isEmpty(item.otherUser) || TextUtils.isEmpty(item.bodyType)){
                                continue;
                            }
                            XmppUser friend;
                            try {
                                // A timeout or any error, including an ApiException from the
                                // network, falls back to a new XmppUser, so the message is still
                                // listed.
                                friend = getChatUser(userToken, item.otherUser).timeout(20L, TimeUnit.SECONDS).blockingGet();
                            }catch(Exception ex){
                                ex.printStackTrace();
                                friend = new XmppUser();
                            }
                            // When the resolved profile has an empty userName, the record's
                            // otherUser is used instead, so every listed chatUser has a name to
                            // show.
                            if(TextUtils.isEmpty(friend.userName)){
                                friend.userName = item.otherUser;
                            }
                            item.chatUser = friend;

                            // Image, audio and video messages get a bracketed text label in place
                            // of their content; other types keep their stored content.
                            switch (item.bodyType){
                                case "image":{
                                    item.content = "[图片]";
                                    break;
                                }
                                case "audio":{
                                    item.content = "[语音]";
                                    break;
                                }
                                case "video":{
                                    item.content = "[视频]";
                                    break;
                                }
                                default:
                                    break;
                            }
                            localMessages.add(item);
                        }
                        return localMessages;
                    }
                }).compose(ScheduleTransformer.<List<ChatMessageEntity>>schedulersForObservable())
                .compose(view.<List<ChatMessageEntity>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new io.reactivex.observers.DisposableObserver<List<ChatMessageEntity>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Shown before the stored messages are read; onNext, onError and
                        // onComplete each hide it again.
                        view.showLoading();
                    }

                    @Override
                    public void onComplete() {
                        if(view!=null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        view.hideLoading();
                        // A failure in the database read or in the mapping step lands here and
                        // shows the failed state instead of a partial list.
                        view.showLoadFailed();
                        if(!isDisposed()) {
                            dispose();
                        }
                    }

                    @Override
                    public void onNext(List<ChatMessageEntity> data) {
                        view.hideLoading();
                        view.showChatList(data);
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Runs after the base detach, so this presenter's DAO work stops together with the view.
        XmppDao.getInstance().close();
    }

    /**
     * Asks the network directly, with no local lookup. A returned profile that has a nickname is
     * still cached by requestUser. On any error openChat receives null, so the fragment must
     * accept a null user.
     */
    public void showUser(String userToken,final String userName){

        requestUser(userToken, userName)
                .compose(ScheduleTransformer.<XmppUser>schedulersForFlowable())
                .compose(view.<XmppUser>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<XmppUser>(){

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        view.openChat((XmppUser) null);
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }

                    @Override
                    public void onNext(XmppUser data) {
                        view.openChat(data);
                    }
                });



    }
}

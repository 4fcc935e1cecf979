/*
 * Runs a login through ShareSDK: login looks up a platform by name, and authorize either reports a
 * still-valid authorization at once or registers this object as the platform's action listener and
 * requests user info. ShareSDK then calls onComplete, onError or onCancel, and each re-posts the
 * result to the Android main thread through a one-item Flowable before calling the stored
 * LoginListener. Set the listener before login, since every callback is dropped when it is null.
 */
package com.obvirio.login;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.obvirio.common.utils.LogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class ThirdLoginManager implements PlatformActionListener{
    
    private LoginListener listener;
    
    /**
     * Returns this so calls can chain as setLoginListener(...).login(name).
     */
    public ThirdLoginManager setLoginListener(LoginListener listener) {
        this.listener = listener;
        return this;
    }
    
    /**
     * If getPlatform returns null, authorize returns without any callback.
     */
    public void login(String platformName) {
        authorize(ShareSDK.getPlatform(platformName));
        
    }
    
    private void authorize(Platform platform) {
        if (platform == null) {
            return;
        }
        
        platform.getDb().getUserId();
        // 判断指定平台是否已经完成授权
        if (platform.isAuthValid()) {
            LogUtils.debug("ThirdLogin", platform.getName());
            if (listener != null) {
                listener.onLoginComplete(platform, 0, null);
                return;//已登录
            }
        }
        
        // The listener is registered before showUser so the asynchronous result comes back to this
        // object; SSO is turned off before the request.
        platform.setPlatformActionListener(this);
        // 关闭SS0授权
        platform.SSOSetting(false);
        platform.showUser(null);
    }
    
    /**
     * The emitter pushes the platform once and observeOn delivers it on the main thread, where the
     * listener gets the captured action.
     */
    @Override
    public void onCancel(final Platform platform, final int action) {
        if (listener != null) {
            Flowable.create(new FlowableOnSubscribe<Platform>() {
                @Override
                public void subscribe(FlowableEmitter<Platform> e) {
                    e.onNext(platform);
                }
            }, BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Platform>() {
                        @Override
                        public void accept(Platform platform) {
                            listener.onLoginCancel(platform, action);
                        }
                    });
        }
    }
    
    /**
     * Same main-thread hop as onCancel, passing the data map through unchanged; the platform name
     * is logged first on the calling thread.
     */
    @Override
    public void onComplete(final Platform platform, final int action, final HashMap<String, Object> data) {
        LogUtils.debug("ThirdLogin", platform.getName());
        
        if (listener != null) {
            Flowable.create(new FlowableOnSubscribe<Platform>() {
                @Override
                public void subscribe(FlowableEmitter<Platform> e) {
                    e.onNext(platform);
                }
            }, BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Platform>() {
                        @Override
                        public void accept(Platform platform) {
                            listener.onLoginComplete(platform, action, data);
                        }
                    });
        }
    }
    
    /**
     * Same main-thread hop, forwarding the throwable to onLoginError.
     */
    @Override
    public void onError(final Platform platform, final int action, final Throwable t) {
        if (listener != null) {
            Flowable.create(new FlowableOnSubscribe<Platform>() {
                @Override
                public void subscribe(FlowableEmitter<Platform> e) {
                    e.onNext(platform);
                }
            }, BackpressureStrategy.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Platform>() {
                        @Override
                        public void accept(Platform platform) {
                            listener.onLoginError(platform, action, t);
                        }
                    });
        }
    }
}

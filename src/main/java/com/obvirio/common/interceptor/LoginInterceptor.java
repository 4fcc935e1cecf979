/*
 * ARouter interceptor that stops navigation to routes whose extra flag is 100 while no user is
 * logged in, and opens the login page instead; any other navigation continues unchanged.
 */
package com.obvirio.common.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.obvirio.common.modulecall.UserModule;
import com.obvirio.common.utils.UserStorage;

public class LoginInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, com.alibaba.android.arouter.facade.callback.InterceptorCallback aCallback) {
        // 标记为100的页面需要先登录
        if (postcard.getExtra() == 100 && !UserStorage.isLogin()) {
            // Interrupting with a null cause stops the requested route; the login page then opens
            // as non-backable and asks for a refresh after login.
            aCallback.onInterrupt((Throwable) null);
            UserModule.openLoginRefresh(false, true);
        } else
            aCallback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {

    }
}

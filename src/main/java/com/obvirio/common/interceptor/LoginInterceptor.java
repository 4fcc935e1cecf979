package com.obvirio.common.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.a_2;
import com.alibaba.android.arouter.facade.d.a;
import com.obvirio.common.modulecall.UserModule;
import com.obvirio.common.utils.UserStorage;

public class LoginInterceptor implements a {
    @Override
    public void process(a_2 postcard, com.alibaba.android.arouter.facade.a.a aCallback) {
        // 标记为100的页面需要先登录
        if (postcard.s() == 100 && !UserStorage.isLogin()) {
            // For a route marked 100 with no login, the callback gets null first. Login then
            // opens, cannot be left with back, and has needRefresh set.
            aCallback.a((Throwable) null);
            UserModule.openLoginRefresh(false, true);
        } else
            aCallback.a(postcard);
    }

    @Override
    public void init(Context context) {

    }
}

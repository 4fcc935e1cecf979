package com.obvirio.common.modulecall;

import com.alibaba.android.arouter.facade.a.b;
import com.alibaba.android.arouter.facade.a_2;
import com.obvirio.common.utils.TipsUtils;

/**
 * 商城 模块跳转入口类
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class MallModule {
    // Same shape as EduModule's callback. WebModule.openGeneral also uses it and supplies its own
    // message.
    static class NavigationCallback extends b {

        private String message;

        public NavigationCallback(String message) {
            this.message = message;
        }

        @Override
        public void b(a_2 postcard) {
            TipsUtils.showShortToast(message);
        }

        @Override
        public void d(a_2 postcard) {

        }
    }
}

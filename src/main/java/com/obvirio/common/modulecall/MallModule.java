/*
 * Holds the NavigationCallback used for mall routes. It shows its message as a short toast when
 * ARouter cannot find a route and does nothing on arrival; WebModule also reuses it.
 */
package com.obvirio.common.modulecall;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.Postcard;
import com.obvirio.common.utils.TipsUtils;

/**
 * 商城 模块跳转入口类
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class MallModule {
    static class NavigationCallback extends NavCallback {

        private String message;

        public NavigationCallback(String message) {
            this.message = message;
        }

        @Override
        public void onLost(Postcard postcard) {
            TipsUtils.showShortToast(message);
        }

        @Override
        public void onArrival(Postcard postcard) {

        }
    }
}

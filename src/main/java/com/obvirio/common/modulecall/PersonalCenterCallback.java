/*
 * Navigation callback that shows a fixed toast when ARouter cannot find the route and does nothing
 * on arrival.
 */
package com.obvirio.common.modulecall;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.Postcard;
import com.obvirio.common.utils.TipsUtils;

/**
 * 个人中心
 */
final class PersonalCenterCallback extends NavCallback {
    @Override
    public void onLost(Postcard postcard) {
        TipsUtils.showShortToast("未包含UserModule，不能初始化个人中心");
    }

    @Override
    public void onArrival(Postcard postcard) {}
}

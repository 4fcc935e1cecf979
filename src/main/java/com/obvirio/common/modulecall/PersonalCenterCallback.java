package com.obvirio.common.modulecall;

import com.alibaba.android.arouter.facade.a.b;
import com.alibaba.android.arouter.facade.a_2;
import com.obvirio.common.utils.TipsUtils;

/**
 * 个人中心
 */
final class PersonalCenterCallback extends b {
    /**
     * b shows a fixed toast that names UserModule, and d does nothing.
     */
    @Override
    public void b(a_2 postcard) {
        TipsUtils.showShortToast("未包含UserModule，不能初始化个人中心");
    }

    @Override
    public void d(a_2 postcard) {}
}

package com.obvirio.common.base.impl;

import com.obvirio.common.net.LifecycleTransformer;

/**
 * Description：表示可以用Rx来观察生命周期的组件
 */

public interface IRxView<L> {

    <T> LifecycleTransformer<T> bindUntilEvent(L event);
}

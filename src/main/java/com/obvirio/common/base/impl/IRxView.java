package com.obvirio.common.base.impl;

/**
 * Description：表示可以用Rx来观察生命周期的组件
 */

public interface IRxView<L> {
}

package com.obvirio.palmteacher.teacher.user.order.presenter;

import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.order.MyOrderActivity;

/**
 * 我的订单 Presenter
 */

public class MyOrderPresenter extends UserPresenter<MyOrderActivity> {
}

package com.obvirio.palmteacher.teacher.user.live.presenter;

import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.live.MyLiveActivity;

/**
 * Description : MyLivePresenter
 */
public class MyLivePresenter extends UserPresenter<MyLiveActivity> {
}

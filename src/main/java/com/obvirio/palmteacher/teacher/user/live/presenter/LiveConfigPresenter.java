/*
 * Binds the shared user presenter base to LiveConfigActivity without adding behavior.
 */
package com.obvirio.palmteacher.teacher.user.live.presenter;

import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.live.LiveConfigActivity;

public class LiveConfigPresenter extends UserPresenter<LiveConfigActivity> {
}

package com.obvirio.palmteacher.teacher.user.promotion.presenter;

import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.promotion.ApplyPromotionActivity;

/**
 * 申请增值服务
 */

public class ApplyPromotionPresenter extends UserPresenter<ApplyPromotionActivity> {

}

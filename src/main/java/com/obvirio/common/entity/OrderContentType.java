/*
 * Integer codes for order content types, grouped under the OrderContentTypes annotation, which can
 * mark fields, parameters and methods that take one of these codes.
 */
package com.obvirio.common.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 订单类型常量类
 */

public class OrderContentType {

    /**
     * SOURCE retention means the annotation is dropped at compile time and does no check at
     * runtime.
     */
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderContentTypes {
    }

    //课程
    public static final int COURSE = 1;
    //赛事
    public static final int CONTEST = 2;
    //活动
    public static final int ACT = 3;
    //视频
    public static final int VIDEO = 4;
    //推荐费
    public static final int RECOMMEND = 5;
    //预约费
    public static final int RESERVE = 6;
    //余额充值
    public static final int BALANCE_CHARGE = 14;

    /**
     * 直播打赏
     */
    public static final int LIVE_TIP = 11;
    public static final int LIVE_DURATION = 12;
    /**
     * 直播
     */
    public static final int LIVE = 13;

}

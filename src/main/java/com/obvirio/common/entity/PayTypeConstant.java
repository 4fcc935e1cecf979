/*
 * String codes for payment methods (balance, Alipay, WeChat and points), grouped under the PayType
 * annotation for fields, parameters and methods.
 */
package com.obvirio.common.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 支付方式常量类
 */

public class PayTypeConstant extends BaseEntity {
    /**
     * This annotation has no runtime retention, so it documents intent only and does not restrict
     * values.
     */
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
    }

    /**
     * 余额支付
     */
    public static final String PAY_TYPE_BALANCE = "balance";
    /**
     * 支付宝支付
     */
    public static final String PAY_TYPE_ALIPAY = "alipay";
    /**
     * 微信支付
     */
    public static final String PAY_TYPE_WECHAT = "wechat";
    /**
     * 积分
     */
    public static final String PAY_TYPE_POINT = "point";
}

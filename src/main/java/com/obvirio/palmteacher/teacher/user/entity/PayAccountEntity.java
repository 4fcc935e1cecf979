/*
 * A bound payment account: the type string is wechat or alipay as in the TYPE constants, alongside
 * the account string and a bound flag.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 支付账户实体类
 * <p/>
 */

public class PayAccountEntity extends BaseEntity {

    /**
     * 微信
     */
    public static final String TYPE_WECHAT = "wechat";

    /**
     * 支付宝
     */
    public static final String TYPE_ALIPAY = "alipay";

    /**
     * 微信或支付宝
     */
    public String type;

    public String account;

    public boolean isBinded;
}

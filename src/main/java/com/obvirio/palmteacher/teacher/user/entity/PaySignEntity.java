/*
 * Signed payment data: the Alipay string from payInfo, a WechatSiginEntity parsed from the wxInfo
 * object, and payPrice read as amount.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class PaySignEntity extends BaseEntity {

    /**
     * 支付宝支付信息
     */
    @SerializedName("payInfo")
    public String alipayInfo;

    /**
     * 微信信息
     */
    @SerializedName("wxInfo")
    public WechatSiginEntity wechatPayInfo;

    /**
     * 支付金额
     */
    @SerializedName("payPrice")
    public float amount;

}

/*
 * Payment page details parsed from JSON. Server keys such as orderName, content, totalPrice,
 * discount, payPrice, state and ratio are renamed to clearer field names. Point payment data comes
 * as an int enablePoint flag, the user's points and a float ratio.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class PayInfoEntity extends BaseEntity {

    /**
     * orderType and cover have no annotation and are read from keys with their exact names.
     */
    public int orderType;

    public String cover;

    /**
     * 课程标题
     */
    @SerializedName("orderName")
    public String goodsTitle;

    /**
     * 课程描述
     */
    @SerializedName("content")
    public String goodsDesc;

    /**
     * The createDate key is read into orderTime as a long.
     */
    @SerializedName("createDate")
    public long orderTime;

    /**
     * 总金额
     */
    @SerializedName("totalPrice")
    public float totalAmount;

    /**
     * 优惠金额
     */
    @SerializedName("discount")
    public float discountAmount;

    /**
     * 实际支付金额
     */
    @SerializedName("payPrice")
    public float paidAmount;

    /**
     * 订单状态
     */
    @SerializedName("state")
    public int status;

    /**
     * 是否可以使用积分支付
     */
    public int enablePoint;

    /**
     * 当前用户的积分数
     */
    public int point;

    /**
     * 积分抵金额比率
     */
    @SerializedName("ratio")
    public float pointRatio;

}

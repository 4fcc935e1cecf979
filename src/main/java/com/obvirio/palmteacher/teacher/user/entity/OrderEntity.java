/*
 * Order record parsed by Gson, together with its code tables: status codes 0 to 8, order type
 * codes that skip 5, pay type strings, and ALL as -1. Keys such as time, state, pname, cover, text
 * and count are renamed to orderTime, status, productName, productPic, productDesc and
 * productCount. Amounts are floats.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 订单实体类
 * <p/>
 */

public class OrderEntity extends BaseEntity {
    /**
     * 未支付
     */
    public static final int STATUS_UNPAID = 0;

    /**
     * 已支付
     */
    public static final int STATUS_BEEN_PAID = 1;

    /**
     * 退款中
     */
    public static final int STATUS_REFUDING = 2;

    /**
     * 退款成功
     */
    public static final int STATUS_REFUNDED = 3;

    /**
     * 退款失败
     */
    public static final int STATUS_REFUND_FAILED = 4;

    /**
     * 已完结
     */
    public static final int STATUS_FINISHED = 5;

    /**
     * 退款申请老师拒绝
     */
    public static final int STATUS_REFUND_REJECTED = 6;

    /**
     * 退款申请老师同意
     */
    public static final int STATUS_REFUND_AGGREED_TEACHER = 7;

    /**
     * 退款申请平台同意
     */
    public static final int STATUS_REFUND_AGGREED_PLAT = 8;

    /**
     * These type codes match IncomeEntity's TYPE values one for one: 1 to 4, then 6.
     */
    public static final int TYPE_COURSE         = 1;

    public static final int TYPE_CONTEST        = 2;

    public static final int TYPE_ACT            = 3;

    public static final int TYPE_VIDEO          = 4;

    public static final int TYPE_RESERVE        = 6;

    /**
     * 支付宝
     */
    public static final String PAY_TYPE_ALIPAY = "alipay";

    /**
     * 微信
     */
    public static final String PAY_TYPE_WECHAT = "wechat";

    /**
     * 积分
     */
    public static final String PAY_TYPE_POINT  = "point";

    /**
     * 所有
     */
    public static final int    ALL             = -1;

    /**
     * 订单号
     */
    public String orderNumber;

    /**
     * 商品ID
     */
    public String productId;

    /**
     * 订单时间
     */
    @SerializedName("time")
    public long orderTime;

    /**
     * 订单状态
     */
    @SerializedName("state")
    public int status;

    /**
     * 订单类型
     */
    public int type;

    /**
     * orderNum sits beside orderNumber; neither has an annotation, so each is filled only from the
     * key with its own exact name.
     */
    public String orderNum;

    /**
     * 商家名称
     */
    public String merchantName;

    /**
     * 商家ID
     */
    public String merchantld;

    /**
     * 支付方式
     */
    public String payType;

    /**
     * 用户名称
     */
    public String userName;

    /**
     * 商品名称
     */
    @SerializedName("pname")
    public String productName;

    /**
     * 商品封面
     */
    @SerializedName("cover")
    public String productPic;

    /**
     * 商品描述
     */
    @SerializedName("text")
    public String productDesc;

    /**
     * 商品数量
     */
    @SerializedName("count")
    public int productCount;

    /**
     * 商品原总价
     */
    public float totalPrice;

    /**
     * 优惠金额
     */
    public float discount;

    /**
     * 优惠后付款金额
     */
    public float paidAmount;

    /**
     * 商品类型
     */
    public String pdesc;

    /**
     * 金额
     */
    public float price;

    /**
     * A plain description, read from the key description.
     */
    public String description;

    /**
     * 流水号
     */
    public String pid;

    /**
     * pType has no annotation, so Gson reads it from the key pType, separately from pdesc and
     * type; keys are case-sensitive.
     */
    public String pType;

    /**
     * date is a separate long, distinct from orderTime, which is read from the time key.
     */
    public long date;

}

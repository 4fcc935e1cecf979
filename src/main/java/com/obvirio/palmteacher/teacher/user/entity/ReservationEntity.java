/*
 * Reservation record parsed by Gson, with STATUS constants of -1 for all and 1 to 4 for individual
 * states. Several keys are renamed: orderNum to orderCode, state to status, name to person, tel to
 * personTel, palmteacherName to teacherName and createDate to orderTime. Note that time and
 * orderTime are separate longs.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 预约实体类
 * <p/>
 */

public class ReservationEntity extends BaseEntity {

    /**
     * 所有
     */
    public static final int STATUS_ALL = -1;

    /**
     * 预约中
     */
    public static final int STATUS_WAITING = 1;

    /**
     * 预约成功
     */
    public static final int STATUS_SUCCESSED = 2;

    /**
     * 预约失败
     */
    public static final int STATUS_FAILED = 3;

    /**
     * 已完成
     */
    public static final int STATUS_COMPLETED = 4;

    /**
     * 预约编号
     */
    @SerializedName("orderNum")
    public String orderCode;

    /**
     * 预约状态
     */
    @SerializedName("state")
    public int status;

    /**
     * 预约时间
     */
    public long time;

    /**
     * 用户编号
     */
    public String userName;

    /**
     * 用户名称
     */
    @SerializedName("name")
    public String person;

    /**
     * 用户电话
     */
    @SerializedName("tel")
    public String personTel;

    /**
     * 描述
     */
    @SerializedName("sektch")
    public String desc;

    /**
     * 预约老师名称
     */
    @SerializedName("palmteacherName")
    public String teacherName;

    /**
     * 课程名称
     */
    public String courseName;

    /**
     * 用户ID
     */
    public int userId;

    /**
     * 订单ID
     */
    public int orderId;

    /**
     * 下单时间
     */
    @SerializedName("createDate")
    public long orderTime;

    /**
     * The fields from here on have no annotation and are read from keys with their exact names.
     * The amounts are floats.
     */
    public String title;

    public String remarks;

    public String payType;

    public float totalPrice;

    public float discount;

    public float payPrice;

    public float money;
}

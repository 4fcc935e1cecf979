/*
 * One row of point history with an operation, a point change, a time and a balance.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 积分明细实体类
 * <p/>
 */

public class PointRecordEntity extends BaseEntity {

    /**
     * TYPE_ALL is -1, while income and consume are 1 and 2.
     */
    public static final int TYPE_ALL            = -1;

    public static final int TYPE_INCOME         = 1;

    public static final int TYPE_CONSUME        = 2;

    /**
     * The JSON key type holds a string here, and it is read into desc rather than into an int type
     * field.
     */
    @SerializedName("type")
    public String desc;

    @SerializedName("operate")
    public String operation;

    @SerializedName("point")
    public int variablePoint;

    /**
     * The lowercase key createdate is read into time.
     */
    @SerializedName("createdate")
    public long time;

    /**
     * 账户余额
     */
    public int balance;

}

/*
 * Income record with a user id, the total and current money as floats, a deposit flag, a creation
 * time and an int type code.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 收入
 * <p/>
 */

public class IncomeEntity extends BaseEntity {

    /**
     * The TYPE codes run 1 to 4 and then 6; no constant uses 5.
     */
    public static final int TYPE_COURSE = 1;

    public static final int TYPE_CONTEST = 2;

    public static final int TYPE_ACT = 3;

    public static final int TYPE_VIDEIO = 4;

    public static final int TYPE_RESERVE = 6;

    public int userId;

    /**
     * 总金额
     */
    public float totleMoney;

    /**
     * 当前余额
     */
    public float money;

    public int type;

    public boolean isDeposit;

    public long createDate;

}

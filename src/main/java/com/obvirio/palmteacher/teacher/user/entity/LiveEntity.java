/*
 * Live course summary with a title, price, cover, free flag, an int status read from the state
 * key, and a VIP end time.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 直播实体类
 * <p/>
 */

public class LiveEntity extends BaseEntity {

    /**
     * Status codes skip 4; no constant names that value.
     */
    public static final int STATUS_PENDING = 1;

    public static final int STATUS_NOT_START = 2;

    public static final int STATUS_REJECTED = 3;

    public static final int STATUS_FINISHED = 5;

    /**
     * 课程名称
     */
    public String title;

    /**
     * 课程价格
     */
    public float price;

    /**
     * 直播封面
     */
    public String photo;

    public boolean isFree;

    /**
     * 直播状态
     */
    @SerializedName("state")
    public int status;

    /**
     * 会员有效时长
     */
    public long vipEndDate;

}

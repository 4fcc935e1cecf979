package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 投诉实体类
 */

public class ComplainEntity extends BaseEntity {

    /**
     * 未处理
     */
    public static final int STATUS_WATING = 1;

    /**
     * 处理中
     */
    public static final int STATUS_HANDDING = 2;

    /**
     * 申述成功
     */
    public static final int STATUS_SUCCESS = 3;

    /**
     * 申述失败
     */
    public static final int STATUS_FAILED = 4;

    /**
     * 申辩中
     */
    public static final int STATUS_APPEALING = 5;

    /**
     * 投诉申辩成功
     */
    public static final int STATUS_APPEAL_SUCCESS = 6;

    /**
     * 投诉申辩失败
     */
    public static final int STATUS_APPEAL_FAILED = 7;

    /**
     * 投诉撤销
     */
    public static final int STATUS_CANCELED = 9;

    /**
     * 投诉主题
     */
    public String title;

    /**
     * 投诉类别--//对老师处理（停课停课30天）/对课程下架下架/对学生处理（禁言30天）；
     */
    public String description;

    /**
     * 申辩理由
     */
    public String appeal;

    /**
     * 投诉者名称
     */
    @SerializedName("name")
    public String complainerName;

    /**
     * 投诉者头像
     */
    @SerializedName("photo")
    public String complainerAvatar;

    /**
     * 投诉时间
     */
    public long createDate;

    /**
     * 投诉状态
     */
    @SerializedName("state")
    public int status;

    /**
     * 平台意见
     */
    @SerializedName("opinion")
    public String platIdea;

}

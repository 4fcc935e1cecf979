/*
 * Holds one activity or contest record as Gson fills it from JSON. Each @SerializedName annotation
 * maps a server key such as "sketch", "state" or "personNum" onto a field with a different name,
 * so renaming an annotated field keeps its JSON key, while renaming an unannotated one changes
 * which key fills it. The TYPE_* and STATUS_* constants are plain values with no logic attached
 * here.
 */
package com.obvirio.palmteacher.teacher.edu.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 活动或者比赛的实体类
 */
public class ActAndContestEntity extends BaseEntity {
    /**
     * These are String values rather than an enum, so any comparison with type must use equals(),
     * not ==.
     */
    public static final String TYPE_ACT = "activity";
    public static final String TYPE_CONTEST = "match";

    /**
     * The status codes are not contiguous: 7 and 8 are skipped before STATUS_OFF_LINE = 9, so a
     * range check such as status <= STATUS_PASSED does not cover the offline state.
     */
    public static final int STATUS_NEW = 0;// 新产品
    public static final int STATUS_CHECKING = 1;//审核中
    public static final int STATUS_PUBLISHED = 2;//已发布
    public static final int STATUS_REJECTED = 3;//被拒绝
    public static final int STATUS_STARTED = 4; // 已经开始
    public static final int STATUS_OVER = 5;   // 已经结束
    public static final int STATUS_PASSED = 6; // 已通过
    public static final int STATUS_OFF_LINE = 9; // 已下线


    public String address;// 活动或者比赛的地址
    public String areaName;// 活动或者比赛的地区名称
    public int areaId;// 活动或者比赛的地区id

    public double lat;// 活动或者比赛的地址纬度
    public double lng;// 活动或者比赛的地址经度

    public String coverPhoto;// 活动的图片
    public long publishDate;// 活动或者比赛的发布日期

    public String courseTypeId;// 活动或者比赛的类型id
    public String courseTypeName;// 活动或者比赛的类型名称

    @SerializedName(value = "sketch")
    public String briefIntroduction;// 活动或者比赛的简介
    public String description;// 活动或者比赛的描述

    public String title;// 活动或者比赛的标题
    public long startDate;// 活动或者比赛的开始日期
    public long endDate;// 活动或者比赛的结束日期

    public String cover;// 活动或者比赛的图片的url
    /**
     * This field is filled from the JSON key "personNum"; nothing here derives a remaining count
     * from enrolledNum.
     */
    @SerializedName(value = "personNum")
    public int leftNum;// 活动或者比赛的剩余数量
    public String type;// 活动或者比赛的类型

    public float enrolMoney;// 活动或者比赛的费用
    public boolean important;// 活动或者比赛是否是重要的
    public int hates;// 活动或者比赛的差评数
    public int likes;// 活动或者比赛的好评数

    @SerializedName(value = "state")
    public int status;// 活动或者比赛的状态，取值见 STATUS_* 常量
    public boolean negotiable;// 是否是可以协商的活动或者比赛

    @SerializedName(value = "thumb")
    public boolean isThumb;// 是否点赞了这个活动或者比赛
    @SerializedName(value = "collected")
    public boolean isCollected;// 是否收藏了这个活动或者比赛的
    @SerializedName(value = "palmteacherId")
    public int instId;//所属机构id
    @SerializedName(value = "palmteacherName")
    public String instName;//所属机构名称
    /**
     * This flag is separate from important, and each is filled from its own JSON key.
     */
    public boolean isimportant;

    public String enrolRequirement;// 活动或者比赛的报名要求

    @SerializedName(value = "enrolCount")
    public int enrolledNum;//累计报名人数

    @SerializedName(value = "comments")
    public int commentCount;// 活动或者比赛的评论数

    @SerializedName(value = "orgDetail")
    public String instDetail;//机构详情
}

/*
 * Summary for the personal centre: profile, points, income, the level key read as rating, and
 * counts read from courseSum, matchSum and activitySum.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 个人中心实体类
 * <p/>
 */

public class PersonalCenterEntity extends BaseEntity {

    /**
     * 头像
     */
    public String photo;

    /**
     * 昵称
     */
    public String nickName;

    /**
     * 机构名称
     */
    public String orgName;

    /**
     * 积分
     */
    public int point;

    /**
     * 收入
     */
    public float income;

    /**
     * 机构等级
     */
    @SerializedName("level")
    public int rating;

    @SerializedName("courseSum")
    public int courseCount;

    @SerializedName("matchSum")
    public int contestCount;

    @SerializedName("activitySum")
    public int actCount;

    /**
     * vipEndDate is a plain long read from the key of the same name.
     */
    public long vipEndDate;

    /**
     * The four dy-prefixed strings have no annotation and are read from keys of the same names.
     */
    public String dyPhoto;

    public String dyContent;

    public String dyName;

    public String dyOrgname;

}

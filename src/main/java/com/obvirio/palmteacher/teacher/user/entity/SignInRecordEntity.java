/*
 * One sign-in day: the day key read as a long date, a week string and a signed flag.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 签到记录实体类
 * 
 *
 */

public class SignInRecordEntity extends BaseEntity {

    @SerializedName("day")
    public long date;

    public String week;

    public boolean isSignIn;
}

/*
 * Login response fields; the JSON key name fills account and the key pw fills password, alongside
 * the user id, user type and token.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 登录结果实体类
 * 
 *
 */

public class LoginResultEntity extends BaseEntity {

    @SerializedName("name")
    public String account;

    public int userId;

    public String userType;

    public String userToken;

    /**
     * 密码
     */
    @SerializedName("pw")
    public String password;
}

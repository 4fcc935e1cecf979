/*
 * Common user fields shared by user entities; Gson reads the JSON sex key into the boolean gender
 * field.
 */
package com.obvirio.common.entity;

import com.google.gson.annotations.SerializedName;

public class BaseUserEntity extends BaseEntity {
    //用户昵称或者机构名称或者名师名称
    public String name;
    public String avatar;
    public String nickName;
    public String realName;
    @SerializedName(value = "sex")
    public boolean gender;
    public String tel;
}

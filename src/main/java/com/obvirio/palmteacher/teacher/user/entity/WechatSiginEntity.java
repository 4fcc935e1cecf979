/*
 * WeChat pay sign fields; the JSON key package is read into packageValue because package is a Java
 * keyword.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 微信签名信息实体类
 * <p/>
 */

public class WechatSiginEntity extends BaseEntity {
    public String noncestr;

    @SerializedName("package")
    public String packageValue;

    public String prepayid;

    public String sign;

    public String timestamp;

}

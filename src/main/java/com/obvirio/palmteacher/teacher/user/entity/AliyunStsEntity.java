package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 阿里云STS文件上传实体类
 * <p/>
 */

public class AliyunStsEntity extends BaseEntity {

    /**
     * 阿里云AccessKeyId
     */
    public String accessKeyId;

    /**
     * 阿里云AccessKeySecret
     */
    public String accessKeySecret;

    /**
     * Token过期时间
     */
    public String expriedTime;

    /**
     * 请求ID
     */
    public String requestId;

    /**
     * 阿里云的Token
     */
    public String securityToken;

}

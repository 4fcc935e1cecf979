/*
 * Holds one live push URL string.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 直播推流地址
 */
public class PushUrlEntity extends BaseEntity {
    public String url;
}

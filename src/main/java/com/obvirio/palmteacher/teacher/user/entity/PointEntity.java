/*
 * Holds a single point total as an int.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 积分实体类
 * <p/>
 */

public class PointEntity extends BaseEntity {

    public int point;
}

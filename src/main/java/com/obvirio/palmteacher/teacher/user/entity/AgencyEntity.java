/*
 * Plain data holder for an agency: its name and its area id.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 机构实体类
 * <p/>
 */

public class AgencyEntity extends BaseEntity {
    public String name;
    public int areaId;
}

/*
 * Course category data; pid defaults to -1, and toString returns the name, which is null if the
 * name is unset.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 课程类别实体类
 * <p/>
 */

public class CourseCategoryEntity extends BaseEntity {
    public String name;
    public String photo;
    public int pid = -1;
    public boolean isCore;

    @Override
    public String toString() {
        return name;
    }
}

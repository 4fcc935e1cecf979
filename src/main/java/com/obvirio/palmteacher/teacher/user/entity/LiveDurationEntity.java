/*
 * Live duration option; getDuration concatenates num and unit, so 3 and "h" give "3h".
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 直播时长实体类
 * 
 *
 */

public class LiveDurationEntity extends BaseEntity {

    public int num;

    public float price;

    public String unit;

    public String getDuration(){
        return num + unit;
    }
}

/*
 * Sign-in result holding two ints, gift and serial.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 签到结果实体类
 * 
 *
 */

public class SignResultEntity extends BaseEntity {

    public int gift;

    public int serial;

}

/*
 * Data holder for an institution record, with its id, organisation name, photo and a state field,
 * plus constants for four review states.
 */
package com.obvirio.palmteacher.teacher.main.entity;

import com.obvirio.common.entity.BaseEntity;

public class InstEntity extends BaseEntity {
    //待审核
    public static final int ACCOUNT_STATE_PENDING = 1;
    //审核上
    public static final int ACCOUNT_STATE_PASS = 2;
    //审核没过，被拒绝
    public static final int ACCOUNT_STATE_REJECTED = 3;
    //待补充
    public static final int ACCOUNT_STATE_LACKING = 4;

    public int ptId;
    public String orgName;
    public String photo;
    public int state;
}

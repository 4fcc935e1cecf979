package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;

import java.util.List;

/**
 * 任务实体类
 * <p/>
 */

public class TaskEntity extends BaseEntity {

    /**
     * 可做任务
     */
    public List<TaskCanDoEntity> canDoTasks;

    /**
     * 签到记录
     */
    public List<SignInRecordEntity> signInRecords;

    /**
     * 是否已经签到过了
     */
    public boolean hasBeenSignIn;

}

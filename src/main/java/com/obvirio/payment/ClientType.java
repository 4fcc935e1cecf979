package com.obvirio.payment;

/**
 * 客户端类型
 */
public enum ClientType {
    /**
     * 学生
     */
    STUDENT,

    /**
     * 老师
     */
    TEACHER
}

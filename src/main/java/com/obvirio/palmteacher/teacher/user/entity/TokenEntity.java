/*
 * Holds one token string; it does not extend BaseEntity.
 */
package com.obvirio.palmteacher.teacher.user.entity;

/**
 * 令牌实体类
 * <p/>
 */

public class TokenEntity {
    public String token;
}

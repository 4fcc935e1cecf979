/*
 * Root of the serializable data entities, holding only an integer id that subclasses inherit.
 */
package com.obvirio.common.entity;

import java.io.Serializable;

/**
 * 所有数据实体的父类
 */
public class BaseEntity implements Serializable {
    public int id;
}

/*
 * Filter option entity with value, text and name strings plus the inherited id.
 */
package com.obvirio.common.entity;

public class NormalFilterEntity extends BaseEntity {
    public String value;
    public String text;
    public String name;
}

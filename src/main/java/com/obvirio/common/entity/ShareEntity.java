package com.obvirio.common.entity;

import com.google.gson.a.c;

/**
 * 分享实体
 */

public class ShareEntity extends BaseEntity {
    public String title;
    public String type;
    public String url;
    /**
     * pic and content carry the annotated keys "cover" and "text", which differ from the field
     * names.
     */
    @c(a = "cover")
    public String pic;
    @c(a = "text")
    public String content;
}

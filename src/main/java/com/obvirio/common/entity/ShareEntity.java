/*
 * Share payload passed to the post-community page; Gson maps the JSON cover key to pic and text to
 * content, and the other fields by their own names.
 */
package com.obvirio.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 分享实体
 */

public class ShareEntity extends BaseEntity {
    public String title;
    public String type;
    public String url;
    @SerializedName(value = "cover")
    public String pic;
    @SerializedName(value = "text")
    public String content;
}

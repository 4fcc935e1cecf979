/*
 * Holds one study-circle post filled by Gson, including an optional shared item described by the
 * JSON keys type, contentId, name, cover and orgType.
 */
package com.obvirio.palmteacher.teacher.edu.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 学习圈的实体类
 */
public class StudyCommunityEntity extends BaseEntity {

    @SerializedName(value = "avatar")
    public String userAvatar;// 用户头像
    public long createDate;// 创建日期
    public int hates;
    public String userName;// 用户名称
    public int userId;// 用户id
    public String content;// 用户发布的动态信息
    @SerializedName(value = "signature")
    public String userTwitter;// 用户的签名信息
    /**
     * The value is split on commas; the share dialog uses the first entry as its picture.
     */
    public String file;//多个file使用逗号隔开
    public int likes;
    @SerializedName(value = "comments")
    public int commentCount;
    public int shareCount;
    @SerializedName(value = "thumb")
    public boolean beenThumb;
    @SerializedName(value = "type")
    public String shareType;
    @SerializedName(value = "contentId")
    public int shareId;
    @SerializedName(value = "name")
    public String shareContent;
    @SerializedName(value = "cover")
    public String sharePic;
    /**
     * This boolean is passed as the isSoleTeacher argument when a shared item of a type other than
     * "study" is opened.
     */
    @SerializedName(value = "orgType")
    public boolean isShareSoleTeacher;
    public boolean beenFollowed = true;//已关注
}

/*
 * Holds one recruitment post filled by Gson. The comments field is a count, while commentList
 * holds the loaded comments. Only pic is renamed, from the JSON key "photo".
 */
package com.obvirio.palmteacher.teacher.edu.entity;

import com.obvirio.comment.entity.Comment;
import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecruitEntity extends BaseEntity {
    public String title;// 招聘的主题
    public long publishDate;// 招聘消息发布的日期
    @SerializedName(value = "photo")
    public String pic;// 招聘消息的图片
    public String detail;// 招聘消息详情
    public String orgName;// 发布机构名称
    public String orgPhoto;// 发布机构图片
    public int comments;  // 评论数目
    public List<Comment> commentList;// 当前招聘的评论列表
    public String imAccount;// 当前招聘的IM账号
}

/*
 * Bundles one activity or contest with its loaded comments and whether the last comment page was
 * reached.
 */
package com.obvirio.palmteacher.teacher.edu.entity;

import com.obvirio.comment.entity.Comment;
import com.obvirio.common.entity.BaseEntity;

import java.util.List;

public class ActContestDetailEntity extends BaseEntity {
    // 活动或赛事数据
    public ActAndContestEntity dataEntity;
    // 评论列表
    public List<Comment> comments;
    // 是否到达了评论的最后一页
    public boolean isCommentLastPage;

}

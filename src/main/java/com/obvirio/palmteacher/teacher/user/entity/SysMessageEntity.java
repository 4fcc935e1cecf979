/*
 * System message with a title, a type string, a read flag, text, a creation time and the owning
 * user id. The TYPE constants give the string values that type is compared against.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 系统消息实体类
 * 
 *
 */

public class SysMessageEntity extends BaseEntity {

    public static final String TYPE_NEWS = "news";

    public static final String TYPE_TEACHER = "teacher";

    public static final String TYPE_COURSE = "course";

    /**
     * The wire values differ from the constant names: TYPE_CONTEST is match and TYPE_COMMUNITY is
     * study.
     */
    public static final String TYPE_CONTEST = "match";

    public static final String TYPE_ACTIVITY = "activity";

    public static final String TYPE_VIDEO = "video";

    /**
     * sys, comment and study also appear here, although the type field's own comment does not list
     * them.
     */
    public static final String TYPE_SYS = "sys";

    public static final String TYPE_COMMENT = "comment";

    public static final String TYPE_COMMUNITY = "study";

    /**
     * 消息标题
     */
    public String title;

    /**
     * 消息类型，news系统消息、 teacher名师、course课程、match赛事、activity活动、video视频
     */
    public String type;


    /**
     * 是否已读，是则true，否则false
     */
    public boolean haveRead;

    /**
     * 消息内容
     */
    public String text;

    /**
     * 创建时间
     */
    public long createDate;

    /**
     * 所属用户ID
     */
    public int userId;

}

package com.obvirio.common.entity;

/**
 * 分享到社区类型常量类
 */

public class ShareToCommunityType {

    /**
     * 分享到动态
     */
    public static final String COMMUNITY = "study";
    /**
     * 分享到课程
     */
    public static final String COURSE = "course";
    /**
     * 分享到名师
     */
    public static final String TEACHER = "teacher";
    /**
     * 分享到活动
     */
    public static final String ACTIVITY = "activity";
    /**
     * 分享到赛事
     */
    public static final String CONTEST = "match";
    /**
     * 分享到视频
     */
    public static final String VIDEO = "video";
}

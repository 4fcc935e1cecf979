/*
 * A task the user can do: the point key is read as reward, alongside a description, type, title
 * and icon.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 可做任务实体类
 * <p/>
 */

public class TaskCanDoEntity extends BaseEntity {

    /**
     * The type constants are Chinese display strings, so a match against type needs the exact
     * text, including the slash.
     */
    public static final String TYPE_INVITE_FRIEND  = "邀请好友";

    public static final String TYPE_SHARE_APP      = "分享APP";

    public static final String TYPE_SIGN           = "签到";

    public static final String TYPE_SHARE_TEACHER = "评价/分享名师";

    public static final String TYPE_SHARE_COURSE   = "评价/分享课程";

    /**
     * 奖励
     */
    @SerializedName("point")
    public int reward;

    /**
     * 描述
     */
    public String description;

    public String type;

    public String title;

    public String icon;
}

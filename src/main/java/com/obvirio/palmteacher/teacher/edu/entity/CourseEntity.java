/*
 * Holds one course as Gson fills it from JSON, together with its attached users and comments. It
 * also carries two sets of teacher fields: the staff* keys for a teacher on an institution's
 * staff, and the ptId and org* keys for an independent teacher. The STATUS_* codes repeat those of
 * the activity and contest entity with the same numbers, so the two can be checked the same way.
 * Several fields are renamed from their JSON keys, so the annotations, not the field names, decide
 * which key fills each one.
 */
package com.obvirio.palmteacher.teacher.edu.entity;

import com.obvirio.comment.entity.Comment;
import com.obvirio.common.entity.BaseEntity;
import com.obvirio.common.entity.UserEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 课程的实体类
 */
public class CourseEntity extends BaseEntity {
    public static final int STATUS_NEW = 0;// 新产品
    public static final int STATUS_CHECKING = 1;//审核中
    public static final int STATUS_PUBLISHED = 2;//已发布
    public static final int STATUS_REJECTED = 3;//被拒绝
    public static final int STATUS_STARTED = 4; // 已经开始
    public static final int STATUS_OVER = 5;   // 已经结束
    public static final int STATUS_PASSED = 6; // 已通过
    public static final int STATUS_OFF_LINE = 9; // 已下线

    public String address;
    public String courseName;

    /**
     * Coordinates are strings here, whereas the activity entity uses doubles, so they must be
     * parsed before any numeric use.
     */
    public String lng;
    public String lat;
    @SerializedName(value = "cover")
    public String pic;
    public long publishDate;

    public int level;
    public int hates;
    public String typeName;

    @SerializedName(value = "chara")
    public String feature;
    public String times;
    public long startDate;
    public long endDate;

    /**
     * This field is filled from "enrolNumber"; the separate enrolCount field below comes from its
     * own key.
     */
    @SerializedName(value = "enrolNumber")
    public int leftNumber;
    @SerializedName(value = "enrolMoney")
    public float enrolFee;

    @SerializedName(value = "appointMoney")
    public float reserveFee;
    public int enrolCount;
    public int likes;

    @SerializedName(value = "state")
    public int status;
    public boolean negotiable;
    @SerializedName(value = "top")
    public boolean isReccommend;

    @SerializedName(value = "collected")
    public boolean isCollected;
    public String content;
    public List<UserEntity> users;
    public List<Comment> comments;

    //员工老师信息
    @SerializedName(value = "staffName")
    public String staffTeacherName;
    @SerializedName(value = "staffCollege")
    public String staffTeacherCollege;
    @SerializedName(value = "staffChara")
    public String staffTeacherDesc;
    @SerializedName(value = "staffPhoto")
    public String staffTeacherAvatar;
    /**
     * The field is initialised to -1 rather than 0, so a check against -1 can tell when no staff
     * id was set.
     */
    @SerializedName(value = "staffId")
    public int staffTeacherId = -1;
    @SerializedName(value = "staffCollegeType")
    public String staffTeacherEdu;

    //独立老师
    @SerializedName(value = "ptId")
    public int soleTeacherId = -1;
    /**
     * The "orgLevel" key sits among the independent-teacher fields but is mapped to instLevel.
     */
    @SerializedName(value = "orgLevel")
    public int instLevel;
    @SerializedName(value = "orgName")
    public String soleTeacherName;
    @SerializedName(value = "orgCollege")
    public String soleTeacherCollege;
    @SerializedName(value = "orgChara")
    public String soleTeacherDesc;
    @SerializedName(value = "orgCollegeType")
    public String soleTeacherEdu;
    /**
     * The key "orgcover" is lower case, unlike the camel-case org* keys above; the annotation must
     * match the server key exactly.
     */
    @SerializedName(value = "orgcover")
    public String soleTeacherAvatar;

    @SerializedName(value = "link")
    public String tempListenLink;       // 试听课链接
}

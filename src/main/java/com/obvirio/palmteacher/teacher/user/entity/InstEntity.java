/*
 * Profile data for an institution or teacher account as parsed by Gson. It covers contact details,
 * identity photos, certificates, live status, location, follower and student counts, and the
 * course categories. Many JSON keys differ from the field names, so renaming a field leaves
 * parsing unchanged only where a SerializedName is set; changing an annotation changes which key
 * is read.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 信息
 * <p/>
 */

public class InstEntity extends BaseEntity {

    public int ptId;

    public int agencyId;

    public String agencyName;

    public String areaName;
    /**
     * 名称
     */
    public String name;

    public String address;

    public String tel;

    /**
     * 项目 马术、航模等
     */
    public String chara;

    public String description;

    public String account;

    /**
     * 机构头像
     */
    @SerializedName("photo")
    public String pic;

    /**
     * 课程、机构、名师
     */
    @SerializedName("sketch")
    public String introduction;

    /**
     * The signature key is read into twitter.
     */
    @SerializedName("signature")
    public String twitter;

    /**
     * An int state, beside the ACCOUNT_STATE codes defined below.
     */
    public int state;

    public int level;

    public String cover;

    public String orgName;

    /**
     * 正面照
     */
    @SerializedName("headPicFront")
    public String headFrontPic;

    /**
     * 反面照
     */
    @SerializedName("headPicReverse")
    public String headBackPic;

    /**
     * 带证件照照片
     */
    @SerializedName("headPicHold")
    public String photoWithCard;

    /**
     * 头衔
     */
    public String headname;

    /**
     * 头衔证书
     */
    @SerializedName("file")
    public String certificateFiles;

    /**
     * 身份证号
     */
    @SerializedName("headCertificateNo")
    public String idCardNo;

    /**
     * 是否属于机构
     */
    @SerializedName("orgType")
    public boolean type;

    /**
     * 荣誉证书
     */
    public String honor;

    /**
     * 教龄
     */
    @SerializedName("schoolAge")
    public String expYear;

    public boolean isLiving;

    public int liveId;

    /**
     * The lowercase key isfocused is read into isFollowed.
     */
    @SerializedName("isfocused")
    public boolean isFollowed;

    public boolean collected;

    /**
     * 纬度
     */
    public double lat;

    /**
     * 经度
     */
    public double lng;

    @SerializedName("listenNum")
    public int listenerNum;

    public String alipayAccount;

    public int studentNum;

    /**
     * Each course category is a FavoCategoryEntity, so major, typeId and typeName are renamed
     * there as well.
     */
    public List<FavoCategoryEntity> courseTypeList;

    /**
     * Account state codes run 1 to 4: pending, passed, rejected and missing material.
     */
    public static final int ACCOUNT_STATE_PENDING = 1;//待审核

    public static final int ACCOUNT_STATE_PASS = 2;//通过

    public static final int ACCOUNT_STATE_REJECTED = 3;//驳回

    public static final int ACCOUNT_STATE_LACKING = 4;//缺失资料

}

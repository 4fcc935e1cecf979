package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 版本实体类
 * <p/>
 */

public class VersionUpdateEntity extends BaseEntity {

    /**
     * 版本号
     */
    public String appVersion;

    /**
     * 当前版本升级说明
     */
    @SerializedName("updateDescription")
    public String updateDesc;

    /**
     * 是否强制更新
     */
    @SerializedName("foreUpdate")
    public boolean forceUpdate;

    /**
     * 版本下载地址
     */
    public String downloadUrl;
}

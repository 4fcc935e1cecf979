/*
 * Extends the common user fields with follow state and identity fields; Gson reads signature into
 * twitter and isfocused into isFollowed.
 */
package com.obvirio.common.entity;

import com.google.gson.annotations.SerializedName;

public class UserEntity extends BaseUserEntity {
    @SerializedName(value = "signature")
    public String twitter;
    @SerializedName(value = "isfocused")
    public boolean isFollowed;//是否被我关注
    public int userId;
    public String userName;
    public String studentPhoto;
}

/*
 * Category data in which the Gson keys major, typeId and typeName fill isCore, categoryId and
 * categoryName. pid starts at -1, and toString returns the name.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 收藏实体类
 * <p/>
 */

public class FavoCategoryEntity extends BaseEntity {
    public String name;
    public String photo;
    public int pid = -1;
    @SerializedName("major")
    public boolean isCore;

    @SerializedName("typeId")
    public int categoryId;

    @SerializedName("typeName")
    public String categoryName;

    public boolean isSelected;

    public boolean    isHeader;

    @Override
    public String toString() {
        return name;
    }

}

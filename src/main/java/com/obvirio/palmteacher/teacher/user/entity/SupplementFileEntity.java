/*
 * A supplementary material file, given by its path and a type string.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 补充资料文件实体类
 * <p/>
 */

public class SupplementFileEntity extends BaseEntity {

    public String filePath;

    public String type;
}

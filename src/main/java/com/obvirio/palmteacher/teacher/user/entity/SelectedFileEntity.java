/*
 * A chosen file kept as both a path string and a File; toString returns the path.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import com.obvirio.common.entity.BaseEntity;

import java.io.File;

/**
 * 已选择的文件
 * <p/>
 */

public class SelectedFileEntity extends BaseEntity {

    public String filePath;

    public File file;

    @Override
    public String toString() {
        return filePath;
    }
}

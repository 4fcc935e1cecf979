/*
 * Pairs a file on disk with a display name.
 */
package com.obvirio.palmteacher.teacher.edu.entity;

import java.io.File;

public class FileItem {
    public String name; // 文件名称
    public File file;//文件
}

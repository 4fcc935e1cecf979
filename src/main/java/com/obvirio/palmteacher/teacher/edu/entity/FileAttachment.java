/*
 * Groups a File reference and a file name string in one object.
 */
package com.obvirio.palmteacher.teacher.edu.entity;

import java.io.File;

public class FileAttachment {
    public File file;
    public String fileName;
}

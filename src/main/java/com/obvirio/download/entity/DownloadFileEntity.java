package com.obvirio.download.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * A file offered for download: its address, its name, and the name it was saved under when a file
 * of that name was already there.
 */
public class DownloadFileEntity extends BaseEntity {
    public String url;
    public String name;
    public String newName;
}

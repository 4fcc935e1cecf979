/*
 * Data holder for the server configuration that ConfigApi returns: a name, three paths and flags
 * for disabled, static and SSI use.
 */
package com.obvirio.palmteacher.teacher.main.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 服务端的配置信息
 */

public class ServiceConfigEntity extends BaseEntity {
    public boolean disabled;
    public String name;
    public String resourcePath;
    public String dynamicPath;
    public String sitePath;
    public boolean useStatic;
    public boolean useSsi;
}

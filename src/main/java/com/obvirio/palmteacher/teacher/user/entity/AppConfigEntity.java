/*
 * Carries one configuration entry as public fields; userType starts as teacher, both distances
 * start at 1000 and maxCount starts at -1 until a parse or assignment overwrites them.
 */
package com.obvirio.palmteacher.teacher.user.entity;

public class AppConfigEntity {
    public String title;
    public String name;
    /**
     * 括号里面的内容
     */
    public String content;
    /**
     * 跳转地址
     */
    public String url;

    /**
     * 默认user 老师：teacher
     */
    public String userType = "teacher";

    public double maxDistance = 1000;

    public double minDistance = 1000;

    public int maxCount = -1;

    public String remark;

    public String code;

    public String description;

    public boolean enabled;
}

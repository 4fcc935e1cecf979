/*
 * Holds one comment item from the list response, with public fields read and written directly.
 */
package com.obvirio.comment.entity;

import com.obvirio.common.entity.BaseEntity;

public class Comment extends BaseEntity {

    public int userId;

    public String type;

    public String nickName;

    public String title;

    public int childs;

    public String sibName;

    public long date;

    public String avatar;

    public int up;

    public int down;

    public String text;

    public String file;

    public boolean thumb;

}

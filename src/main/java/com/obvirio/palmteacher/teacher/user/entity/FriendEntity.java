/*
 * A user extended with a friend id and the index data that the IndexBar bean interface reads: a
 * pinyin string, a group tag and a top flag. A friend marked as top skips pinyin conversion and
 * shows no suspension header. The setters return this so that calls can be chained.
 */
package com.obvirio.palmteacher.teacher.user.entity;

import android.text.TextUtils;

import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.widget.IndexBar.bean.BaseIndexBean;

/**
 * 好友实体类
 * <p/>
 */

public class FriendEntity extends UserEntity implements BaseIndexBean {

    /**
     * 好友ID
     */
    public int friendId;

    private String baseIndexPinyin;
    private String baseIndexTag;
    public boolean isTop;

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    /**
     * Text to index by: the nick name if it is set, otherwise the real name, otherwise "#". For
     * example, an empty nick name with a non-empty real name returns the real name.
     */
    @Override
    public String getTarget() {
        if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(realName)){
            return "#";
        } else if (!TextUtils.isEmpty(nickName)){
            return nickName;
        } else {
            return realName;
        }
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }

    /**
     * The suspension header and the index tag both come from baseIndexTag, which stays null until
     * setBaseIndexTag is called.
     */
    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    @Override
    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public FriendEntity setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    /**
     * Writes the same public isTop field that isNeedToPinyin and isShowSuspension read.
     */
    public FriendEntity setTop(boolean top) {
        isTop = top;
        return this;
    }

    public boolean isTop() {
        return isTop;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public FriendEntity setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }
}

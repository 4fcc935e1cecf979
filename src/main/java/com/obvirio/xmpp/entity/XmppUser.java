/*
 * Holds a user's IM profile, filled either from JSON through Gson (the JSON keys name and sex map
 * to userName and gender) or from a BaseUserEntity via fromBaseUserEntity. saveTime is filled only
 * by UserCursorMapper, from the time column.
 */
package com.obvirio.xmpp.entity;

import com.obvirio.common.entity.BaseEntity;
import com.obvirio.common.entity.BaseUserEntity;
import com.obvirio.xmpp.service.XmppConnectionManager;
import com.google.gson.annotations.SerializedName;

import org.jxmpp.jid.EntityBareJid;

/**
 * IM相关的用户信息
 */

public class XmppUser extends BaseEntity {
    @SerializedName("name")
    public String userName;
    public String jid;
    public String nickName;
    public String avatar;
    public String realName;
    public String tel;
    @SerializedName("sex")
    public boolean gender;

    public long saveTime;

    public static XmppUser fromBaseUserEntity(BaseUserEntity user) {
        XmppUser xmppUser = new XmppUser();
        xmppUser.id = user.id;
        xmppUser.userName = user.name;
        xmppUser.nickName = user.nickName;
        xmppUser.realName = user.realName;
        xmppUser.tel = user.tel;
        EntityBareJid jid = XmppConnectionManager.instance().buildBareJid(user.name);
        xmppUser.jid = jid != null ? jid.toString() : user.name + "@chat.example";
        xmppUser.gender = user.gender;
        xmppUser.avatar = user.avatar;
        return xmppUser;
    }

    @Override
    public String toString() {
        // Only identity and display fields are printed; realName, tel, gender and saveTime are
        // left out.
        return "XmppUser{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", jid='" + jid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}

/*
 * Order submission settings passed as a Serializable extra to the make-order page. contentType,
 * contentId and rid start at NULL_INT_VALUE, money starts at 0 and the strings start at null.
 */
package com.obvirio.common.entity;

/**
 * 提交订单信息实体
 */

public class OrderPostInfoEntity extends BaseEntity {
    /**
     * Marks an int field as unset with -1, which is still a valid int, so passing -1 to a setter
     * reads the same as never calling it.
     */
    public static final int NULL_INT_VALUE = -1;

    private int contentType = NULL_INT_VALUE;
    private int contentId = NULL_INT_VALUE;
    private String name;
    private String tel;
    private String remark;
    /**
     * money has no unset marker, so an amount that was never set reads as 0.
     */
    private int money;
    private int rid = NULL_INT_VALUE;

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public int getRid() {
        return rid;
    }

    public String getTel() {
        return tel;
    }

    public void setContentId(int targetId) {
        this.contentId = targetId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}

/*
 * Holds whether each profile step is done and the name and code of the bound card. Each step has
 * one int flag, which the class comment maps to 0 or 1.
 */
package com.caldador.recycle.vo;

/**
 * 完善资料的认证状态（0 未完成，1 已完成）及已绑定的银行卡
 */
public class PerfectInfoStatusVo {

    /**
     * The flags are primitive ints, so an unset flag reads 0, the same as not done.
     */
    private int isVerified;
    private int isPhone;
    private int isOperator;
    private int isCard;
    private int isZhima;
    /**
     * userCardName and userCardCode are plain strings; nothing here ties them to the isCard flag.
     */
    private String userCardName;
    private String userCardCode;

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    public int getIsPhone() {
        return isPhone;
    }

    public void setIsPhone(int isPhone) {
        this.isPhone = isPhone;
    }

    public int getIsOperator() {
        return isOperator;
    }

    public void setIsOperator(int isOperator) {
        this.isOperator = isOperator;
    }

    public int getIsCard() {
        return isCard;
    }

    public void setIsCard(int isCard) {
        this.isCard = isCard;
    }

    public int getIsZhima() {
        return isZhima;
    }

    public void setIsZhima(int isZhima) {
        this.isZhima = isZhima;
    }

    public String getUserCardName() {
        return userCardName;
    }

    public void setUserCardName(String userCardName) {
        this.userCardName = userCardName;
    }

    public String getUserCardCode() {
        return userCardCode;
    }

    public void setUserCardCode(String userCardCode) {
        this.userCardCode = userCardCode;
    }
}

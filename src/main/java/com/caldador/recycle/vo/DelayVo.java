/*
 * Holds the terms for extending an order: the equipment name, the number of added days, the price,
 * and two end times.
 */
package com.caldador.recycle.vo;

/**
 * 延长履约期的条款
 */
public class DelayVo {

    private String equipmentName;
    /**
     * renewalDay is a primitive int and reads 0 until set, while the money and the two times are
     * strings, so this class does no date or amount arithmetic.
     */
    private int renewalDay;
    private String renewalMoney;
    /**
     * Both end times are strings passed through unchanged; nothing here checks how they relate to
     * each other.
     */
    private String loanEndTime;
    private String renewalEndTime;

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public int getRenewalDay() {
        return renewalDay;
    }

    public void setRenewalDay(int renewalDay) {
        this.renewalDay = renewalDay;
    }

    public String getRenewalMoney() {
        return renewalMoney;
    }

    public void setRenewalMoney(String renewalMoney) {
        this.renewalMoney = renewalMoney;
    }

    public String getLoanEndTime() {
        return loanEndTime;
    }

    public void setLoanEndTime(String loanEndTime) {
        this.loanEndTime = loanEndTime;
    }

    public String getRenewalEndTime() {
        return renewalEndTime;
    }

    public void setRenewalEndTime(String renewalEndTime) {
        this.renewalEndTime = renewalEndTime;
    }
}

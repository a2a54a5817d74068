/*
 * Holds the figures shown before an order is cancelled. The money values are strings and lateDay
 * is an int count.
 */
package com.caldador.recycle.vo;

/**
 * 取消订单需支付的费用
 */
public class CancelOrderVo {

    private String equipmentName;
    /**
     * The three money fields are strings kept exactly as set, so any sum or comparison must parse
     * them first.
     */
    private String perPayMoney;
    private String penaltyAmount;
    private String lateMoney;
    /**
     * lateDay is a primitive int, so it reads 0 until setLateDay is called.
     */
    private int lateDay;

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getPerPayMoney() {
        return perPayMoney;
    }

    public void setPerPayMoney(String perPayMoney) {
        this.perPayMoney = perPayMoney;
    }

    public String getPenaltyAmount() {
        return penaltyAmount;
    }

    public void setPenaltyAmount(String penaltyAmount) {
        this.penaltyAmount = penaltyAmount;
    }

    public String getLateMoney() {
        return lateMoney;
    }

    public void setLateMoney(String lateMoney) {
        this.lateMoney = lateMoney;
    }

    public int getLateDay() {
        return lateDay;
    }

    public void setLateDay(int lateDay) {
        this.lateDay = lateDay;
    }
}

/*
 * Holds the order details shown before submitting: the equipment name, perPayMoney, the penalty,
 * performanceDay, and the user's card name and code. Each is a string with a getter and a setter.
 */
package com.caldador.recycle.vo;

/**
 * 提交订单前的信息
 */
public class SubmitVo {

    private String equipmentName;
    /**
     * The amounts and performanceDay are strings passed through as given, with no parsing or
     * checks.
     */
    private String perPayMoney;
    private String penaltyAmount;
    private String performanceDay;
    /**
     * The two card fields match PerfectInfoStatusVo's userCardName and userCardCode in name and
     * type, so values can be copied across directly.
     */
    private String userCardName;
    private String userCardCode;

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

    public String getPerformanceDay() {
        return performanceDay;
    }

    public void setPerformanceDay(String performanceDay) {
        this.performanceDay = performanceDay;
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

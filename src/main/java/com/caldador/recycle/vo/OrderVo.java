/*
 * Holds one order as a flat set of fields plus its progress history. It has ids, the status as
 * both an int and a display string, the equipment name, money amounts, a day count, times, card
 * details, and a list of LogisticsVo entries. Every field has a plain getter and setter, with no
 * checks or derived values.
 */
package com.caldador.recycle.vo;

import java.util.List;

/**
 * 订单
 */
public class OrderVo {

    /**
     * id and orderNo are separate strings; nothing here derives one from the other.
     */
    private String id;
    private String orderNo;
    /**
     * status is a primitive int that reads 0 until set, and statusStr holds separate display text.
     * Nothing in this class keeps the two in step.
     */
    private int status;
    private String statusStr;
    private String equipmentName;
    /**
     * All money amounts are strings, so they need parsing before any sum or comparison.
     */
    private String perPayMoney;
    private String penaltyAmount;
    private String moneyAmount;
    /**
     * performanceDay is a string, unlike the int day counts in CancelOrderVo and DelayVo, so it is
     * shown as given.
     */
    private String performanceDay;
    private String createTime;
    private String loanEndTime;
    private String userCardType;
    private String userCardCode;
    /**
     * historyList is null until setHistoryList is called, so readers should check it before
     * iterating.
     */
    private List<LogisticsVo> historyList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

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

    public String getMoneyAmount() {
        return moneyAmount;
    }

    public void setMoneyAmount(String moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public String getPerformanceDay() {
        return performanceDay;
    }

    public void setPerformanceDay(String performanceDay) {
        this.performanceDay = performanceDay;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLoanEndTime() {
        return loanEndTime;
    }

    public void setLoanEndTime(String loanEndTime) {
        this.loanEndTime = loanEndTime;
    }

    public String getUserCardType() {
        return userCardType;
    }

    public void setUserCardType(String userCardType) {
        this.userCardType = userCardType;
    }

    public String getUserCardCode() {
        return userCardCode;
    }

    public void setUserCardCode(String userCardCode) {
        this.userCardCode = userCardCode;
    }

    public List<LogisticsVo> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<LogisticsVo> historyList) {
        this.historyList = historyList;
    }
}

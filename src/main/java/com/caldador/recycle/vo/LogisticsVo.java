/*
 * Holds one progress entry of an order, its status text and its creation time as strings. OrderVo
 * keeps a list of these in historyList.
 */
package com.caldador.recycle.vo;

/**
 * 订单进度（时间轴的一条）
 */
public class LogisticsVo {

    private String statusStr;
    private String createTime;

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}

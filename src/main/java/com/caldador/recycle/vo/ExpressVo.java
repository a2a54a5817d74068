package com.caldador.recycle.vo;

import java.util.Map;

/**
 * 寄回信息（收件地址和快递公司）
 */
public class ExpressVo {

    private String receiveName;
    private String receivePhone;
    private String receiveAddress;
    private Map<Integer, String> logisticsCompany;

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public Map<Integer, String> getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(Map<Integer, String> logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }
}

/*
 * Holds where and how an item is sent back: the receiver's name, phone and address, which are
 * read-only, and a map of logistics companies.
 */
package com.caldador.recycle.vo;

import java.util.Map;

/**
 * 寄回信息（收件地址和快递公司）
 */
public class ExpressVo {

    private String receiveName;
    private String receivePhone;
    private String receiveAddress;
    /**
     * The map is keyed by Integer, so lookups must use Integer keys. Unlike the other fields it
     * has a setter and can be replaced after creation.
     */
    private Map<Integer, String> logisticsCompany;

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public Map<Integer, String> getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(Map<Integer, String> logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }
}

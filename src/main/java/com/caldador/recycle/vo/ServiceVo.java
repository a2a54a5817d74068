/*
 * Holds one customer service entry, a type and a value, as read-only strings.
 */
package com.caldador.recycle.vo;

/**
 * 客服信息（kf_type：1 QQ，2 电话）
 */
public class ServiceVo {

    private String kf_type;
    private String kf_value;

    public String getKf_type() {
        return kf_type;
    }

    public String getKf_value() {
        return kf_value;
    }
}

/*
 * Holds the result of an operator step: a code, which the class comment maps to the next input
 * needed, plus the jxlToken and website strings.
 */
package com.caldador.recycle.vo;

/**
 * 运营商认证结果（code：001 需短信验证码，002 需查询密码，其他为完成）
 */
public class OperatorVo {

    /**
     * code is a String, so "001" and "1" are different values and must be compared as text.
     */
    private String code;
    private String jxlToken;
    private String website;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getJxlToken() {
        return jxlToken;
    }

    public void setJxlToken(String jxlToken) {
        this.jxlToken = jxlToken;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}

/*
 * Carries the bank found for a card number; BindBankCardFragment shows bankName and sends bankId
 * with both the SMS request and the bind request.
 */
package com.caldador.recycle.vo;

/**
 * 银行卡类型（卡号前缀查询的结果）
 */
public class BankCardVo {

    private String bankId;
    private String bankName;
    private String cardType;
    private String cardNo;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}

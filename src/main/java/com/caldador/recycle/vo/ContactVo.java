package com.caldador.recycle.vo;

/**
 * 通讯录联系人
 */
public class ContactVo {

    private String name;
    private String phone;

    public ContactVo() {
    }

    public ContactVo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

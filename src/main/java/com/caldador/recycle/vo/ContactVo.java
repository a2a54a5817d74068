/*
 * An immutable name and phone pair, set only through the constructor because there are no setters.
 */
package com.caldador.recycle.vo;

/**
 * 通讯录联系人
 */
public class ContactVo {

    private String name;
    private String phone;

    public ContactVo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}

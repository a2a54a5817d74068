package com.caldador.recycle.vo;

/**
 * 选项（名称和值）
 */
public class RadioVo {

    private String name;
    private int value;

    public RadioVo() {
    }

    public RadioVo(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}

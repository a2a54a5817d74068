/*
 * An immutable option with a display name and an int value, set only through the constructor.
 */
package com.caldador.recycle.vo;

/**
 * 选项（名称和值）
 */
public class RadioVo {

    private String name;
    private int value;

    public RadioVo(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}

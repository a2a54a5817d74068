/*
 * Holds one area node of a tree, read only through getters, with childer listing the nodes
 * directly under it.
 */
package com.caldador.recycle.vo;

import java.util.List;

/**
 * 地址（省、市、区三级，childer 为下级）
 */
public class AddressVo {

    private int id;
    private String areaName;
    private List<AddressVo> childer;

    public int getId() {
        return id;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<AddressVo> getChilder() {
        return childer;
    }
}

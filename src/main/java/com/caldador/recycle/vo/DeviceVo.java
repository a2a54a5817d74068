/*
 * Holds one device with an id, a name, a price and an image link, each a string with a getter and
 * a setter.
 */
package com.caldador.recycle.vo;

/**
 * 回收设备
 */
public class DeviceVo {

    private String id;
    private String equipmentName;
    /**
     * The price is a string, so sorting or comparing prices requires parsing it first.
     */
    private String equipmentPrice;
    /**
     * piceUrl keeps this spelling in its getter and setter as well.
     */
    private String piceUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getEquipmentPrice() {
        return equipmentPrice;
    }

    public void setEquipmentPrice(String equipmentPrice) {
        this.equipmentPrice = equipmentPrice;
    }

    public String getPiceUrl() {
        return piceUrl;
    }

    public void setPiceUrl(String piceUrl) {
        this.piceUrl = piceUrl;
    }
}

/*
 * Holds a user's identity details, area ids, address, image references and three lists of RadioVo
 * options. Every field has a plain getter and setter with no checks.
 */
package com.caldador.recycle.vo;

import java.util.List;

/**
 * 实名认证信息及选项列表
 */
public class RealNameInfoVo {

    /**
     * isVerified is an Integer, unlike the int flags in PerfectInfoStatusVo. It can therefore be
     * null when unset and must be checked before it is unboxed, or unboxing throws.
     */
    private Integer isVerified;
    private String userName;
    private String userCardNo;
    /**
     * These are primitive ints and read 0 until set, so a 0 cannot be told apart from a missing
     * value.
     */
    private int userEducation;
    private int userMarriage;
    /**
     * The province, city and area ids are ints, the same type AddressVo.getId returns, so they can
     * be compared with its nodes without conversion.
     */
    private int userProvince;
    private int userCity;
    private int userArea;
    private String userAddress;
    private int lengthOfStay;
    /**
     * The three image fields are strings stored as given; this class does not load or check them.
     */
    private String humanFaceImg;
    private String cardPositiveImg;
    private String cardAntiImg;
    /**
     * The three option lists hold RadioVo name and value pairs and stay null until their setters
     * are called.
     */
    private List<RadioVo> ueList;
    private List<RadioVo> umList;
    private List<RadioVo> lsList;

    public Integer getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(Integer isVerified) {
        this.isVerified = isVerified;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCardNo() {
        return userCardNo;
    }

    public void setUserCardNo(String userCardNo) {
        this.userCardNo = userCardNo;
    }

    public int getUserEducation() {
        return userEducation;
    }

    public void setUserEducation(int userEducation) {
        this.userEducation = userEducation;
    }

    public int getUserMarriage() {
        return userMarriage;
    }

    public void setUserMarriage(int userMarriage) {
        this.userMarriage = userMarriage;
    }

    public int getUserProvince() {
        return userProvince;
    }

    public void setUserProvince(int userProvince) {
        this.userProvince = userProvince;
    }

    public int getUserCity() {
        return userCity;
    }

    public void setUserCity(int userCity) {
        this.userCity = userCity;
    }

    public int getUserArea() {
        return userArea;
    }

    public void setUserArea(int userArea) {
        this.userArea = userArea;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public int getLengthOfStay() {
        return lengthOfStay;
    }

    public void setLengthOfStay(int lengthOfStay) {
        this.lengthOfStay = lengthOfStay;
    }

    public String getHumanFaceImg() {
        return humanFaceImg;
    }

    public void setHumanFaceImg(String humanFaceImg) {
        this.humanFaceImg = humanFaceImg;
    }

    public String getCardPositiveImg() {
        return cardPositiveImg;
    }

    public void setCardPositiveImg(String cardPositiveImg) {
        this.cardPositiveImg = cardPositiveImg;
    }

    public String getCardAntiImg() {
        return cardAntiImg;
    }

    public void setCardAntiImg(String cardAntiImg) {
        this.cardAntiImg = cardAntiImg;
    }

    public List<RadioVo> getUeList() {
        return ueList;
    }

    public void setUeList(List<RadioVo> ueList) {
        this.ueList = ueList;
    }

    public List<RadioVo> getUmList() {
        return umList;
    }

    public void setUmList(List<RadioVo> umList) {
        this.umList = umList;
    }

    public List<RadioVo> getLsList() {
        return lsList;
    }

    public void setLsList(List<RadioVo> lsList) {
        this.lsList = lsList;
    }
}

/*
 * Holds the home page data: a list of BannerVo entries and a list of plain strings under
 * borrowOrderList.
 */
package com.caldador.recycle.vo;

import java.util.List;

/**
 * 首页信息
 */
public class HomeInfoVo {

    private List<BannerVo> bannerList;
    /**
     * Both setters store the list they are given, with no copy and no null check.
     */
    private List<String> borrowOrderList;

    public List<BannerVo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerVo> bannerList) {
        this.bannerList = bannerList;
    }

    public List<String> getBorrowOrderList() {
        return borrowOrderList;
    }

    public void setBorrowOrderList(List<String> borrowOrderList) {
        this.borrowOrderList = borrowOrderList;
    }
}

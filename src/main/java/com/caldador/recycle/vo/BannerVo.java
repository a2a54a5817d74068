/*
 * Holds one home banner entry: a title, a url and a reurl, each a plain string with a getter and a
 * setter. HomeInfoVo carries a list of these.
 */
package com.caldador.recycle.vo;

/**
 * 首页轮播图
 */
public class BannerVo {

    private String title;
    private String url;
    private String reurl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReurl() {
        return reurl;
    }

    public void setReurl(String reurl) {
        this.reurl = reurl;
    }
}

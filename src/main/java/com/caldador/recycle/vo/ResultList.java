/*
 * Holds one page of results of type T and the total number of pages.
 */
package com.caldador.recycle.vo;

import java.util.List;

/**
 * 分页列表（list 为本页数据，totalPage 为总页数）
 */
public class ResultList<T> {

    private List<T> list;
    /**
     * totalPage is a primitive int and reads 0 until setTotalPage is called.
     */
    private int totalPage;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}

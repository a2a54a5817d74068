package com.caldador.recycle.rvlib.loadmore;

/**
 * What a load-more footer shows: a page loading, progress hidden, the end of the list, and the
 * start state again after a refresh.
 */
public interface LoadMoreCallbacks {
    void onLoading();

    void hideProgress();

    void showNoMoreData();

    void onReset();
}

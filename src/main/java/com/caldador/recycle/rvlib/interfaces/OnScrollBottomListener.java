/*
 * Abstract RecyclerView scroll listener that calls onLoadMore when scrolling stops with the last
 * item on screen. onScrolled runs on every scroll step, checks which layout manager is in use and
 * saves the last visible adapter position. onScrollStateChanged later compares that saved position
 * with the item count. That position field is the only state the two callbacks share, so the idle
 * check uses whatever the most recent onScrolled saw, or 0 if no scroll has happened yet.
 * Subclasses supply onLoadMore.
 */
package com.caldador.recycle.rvlib.interfaces;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;

public abstract class OnScrollBottomListener extends RecyclerView.OnScrollListener
{

    /**
     * Written by onScrolled and read by onScrollStateChanged; for a staggered grid it holds the
     * largest of the per-span positions.
     */
    private int lastVisibleItemPosition;
    private int scrollState = 0;
    private int layoutManagerType;
    /**
     * One slot per span, allocated on the first staggered-grid scroll and reused afterwards, so
     * scroll events do not create new arrays.
     */
    private int[] lastPositions;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        Log.i("onScrolled", "dx=" + dx + ",dy=" + dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            layoutManagerType = 1;
        } else if (layoutManager instanceof GridLayoutManager) {
            layoutManagerType = 2;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            layoutManagerType = 3;
        } else {
            // Any other layout manager makes the first scroll callback throw rather than silently
            // never loading more.
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }
        switch (layoutManagerType){
            case 1://LinearLayoutManager
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                break;
            case 2://GridLayoutManager
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                break;
            case 3://StaggeredGridLayoutManager
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // Example: with two spans whose last visible positions are 14 and 17, the saved
                // position is 17.
                lastVisibleItemPosition = findMaxValue(lastPositions);
                break;
            default:
                break;
        }
    }

    //滚动状态改变时回调此方法，它的新状态库中定义了3种： SCROLL_STATE_IDLE（空闲状态）、SCROLL_STATE_DRAGGING(拖拽状态)、SCROLL_STATE_SETTLING（最后一次的滚动状态）。
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState){
        super.onScrollStateChanged(recyclerView, newState);
        // 当不滚动时
        scrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        // Example: with 20 items and a saved position of 19, 19 >= 19 holds, so onLoadMore runs
        // once the list goes idle. The child-count check stops an empty list, where the saved
        // position can equal -1, from firing.
        if (visibleItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= itemCount-1) { //如果可见子项 大于0，且当前加载的子项达到最后， 则调用 加载更多
            onLoadMore();
        }
    }

    //找到数组中的最大值
    private int findMaxValue(int[] lastPositions) {
        // Starts from the first slot, so the array must hold at least one element.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    //定义抽象方法，需要实现
    public abstract void onLoadMore();

}

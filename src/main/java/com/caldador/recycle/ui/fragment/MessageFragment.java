/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more; pageNum and
 * isRefresh are shared by onRefresh, onLoadMore and loadMessages. Each request snapshots both
 * values, so a refresh replaces the list and a load-more appends to it according to how that
 * request was made. Tapping an item opens MessageDetailFragment with the message id, and returning
 * to the foreground reloads from the first page.
 */
package com.caldador.recycle.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.caldador.library.rvlib.CommonAdapter;
import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.LayoutRefreshListBinding;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.vo.MessageVo;

import java.util.List;

/**
 * 消息中心
 */
public class MessageFragment extends BaseFragment<LayoutRefreshListBinding> implements SwipeRefreshLayout.OnRefreshListener, CommonAdapter.OnLoadMoreListener {

    /**
     * Mode of the most recent request; only read at the moment loadMessages starts a request.
     */
    private boolean isRefresh;
    /**
     * One-based page counter: refresh resets it to 1, and load-more increments it before
     * requesting.
     */
    private int pageNum = 1;
    private CommonAdapter<MessageVo> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_list;
    }

    @Override
    protected void initView() {
        setupAdapter();
        startRefresh();
    }

    private void setupAdapter() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The empty view is enabled, and click positions index adapter.getData directly.
        adapter = new CommonAdapter<MessageVo>(R.layout.item_message)
                .setLoadMoreEnabled(true)
                .setEmptyViewEnabled(true)
                .setOnItemClickListener(new CommonAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(Integer position) {
                        Bundle bundle = new Bundle();
                        bundle.putString("page_title", "消息详情");
                        // Sent under "id", the key MessageDetailFragment reads to load the
                        // message.
                        bundle.putString("id", adapter.getData().get(position).getId());
                        bundle.putString("page_name", "MessageDetailFragment");
                        openActivity(ContainerActivity.class, bundle);
                    }
                })
                .setOnLoadMoreListener(binding.recyclerView, this)
                .bindTo(binding.recyclerView);
        binding.refreshLayout.setOnRefreshListener(this);
    }

    private void startRefresh() {
        binding.refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                binding.refreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Always restarts at page 1, however far load-more has gone.
        pageNum = 1;
        loadMessages();
    }

    private void loadMessages() {
        // The answer is handled as the request was made, even if a refresh starts meanwhile.
        final boolean refresh = isRefresh;
        final int requestedPage = pageNum;
        HttpManager.getApi().getUserMessages(pageNum, adapter.getPageSize())
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<List<MessageVo>>() {

                    @Override
                    protected void onSuccess(List<MessageVo> response) {
                        showMessages(response);
                    }

                    protected void showMessages(List<MessageVo> messageVoList) {
                        binding.refreshLayout.setRefreshing(false);
                        // A refresh resets load-more state and clears old items, so page 1
                        // replaces the list instead of being appended after it.
                        if (refresh) {
                            adapter.resetLoadMore();
                            if (adapter.getData().size() != 0) {
                                adapter.clear();
                            }
                        }
                        adapter.addData(messageVoList);
                        // Tells the adapter which kind of load finished and how many items this
                        // page brought.
                        adapter.loadComplete(refresh, messageVoList.size());
                    }

                    @Override
                    protected void onFailure(String message) {
                        super.onFailure(message);
                        binding.refreshLayout.setRefreshing(false);
                        // A failed refresh changes neither pageNum nor the items already shown.
                        if (!refresh) {
                            // The failed page is asked for again on the next load-more, unless a refresh
                            // has started paging over meanwhile.
                            if (pageNum == requestedPage) {
                                // Example: loading page 3 fails, pageNum drops back to 2, and the
                                // next load-more raises it to 3 again; if a refresh has since set
                                // pageNum to 1, 1 differs from 3 and nothing is decremented.
                                pageNum--;
                            }
                            adapter.resetLoadMore();
                        }
                    }

                });
    }

    @Override
    protected void onReturnToForeground() {
        // Returning to the foreground reloads the whole list from page 1.
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // Marks the request as an append, so its answer is added after the existing items.
        isRefresh = false;
        pageNum++;
        loadMessages();
    }

}

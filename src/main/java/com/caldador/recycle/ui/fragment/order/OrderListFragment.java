/*
 * Shows one paged list of orders for a type taken from the arguments, with pull-to-refresh and
 * load-more. A refresh resets to page 1 and replaces the rows, while a load-more moves to the next
 * page and appends. Both entry points share isRefreshing and pageIndex with the request, which
 * snapshots them so each response is handled as it was requested. Tapping a row opens that order's
 * detail page, and the list refreshes on every resume while the user is logged in.
 */
package com.caldador.recycle.ui.fragment.order;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.caldador.library.rvlib.CommonAdapter;
import com.caldador.library.rvlib.ViewHolder;
import com.caldador.recycle.R;
import com.caldador.recycle.databinding.ItemOrderListBinding;
import com.caldador.recycle.databinding.LayoutRefreshListBinding;
import com.caldador.recycle.app.App;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.vo.OrderVo;
import com.caldador.recycle.vo.ResultList;

/**
 * <p>
 * 订单列表
 * <p>
 */
public class OrderListFragment extends BaseFragment<LayoutRefreshListBinding> implements SwipeRefreshLayout.OnRefreshListener,
        CommonAdapter.OnLoadMoreListener {

    private CommonAdapter<OrderVo> orderAdapter;
    /**
     * True for a refresh and false for a load-more; loadOrderList reads it when the request is
     * sent.
     */
    private boolean isRefreshing;
    /**
     * One-based page number of the most recent request.
     */
    private int pageIndex = 1;
    /**
     * The tab position passed by OrderFragment, sent as the list type in each request.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_list;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        // The adapter and refresh listener are created only when arguments exist; OrderFragment
        // always supplies them.
        if (args != null) {
            type = args.getInt("type");
            initRecycler();
            initPlaceholder();
        }
    }

    private void initRecycler() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        orderAdapter = new CommonAdapter<OrderVo>(R.layout.item_order_list)
                .setLoadMoreEnabled(true)
                .setOnBindListener(new CommonAdapter.OnBindListener() {
                    @Override
                    public void onBind(ViewHolder holder, Integer position) {
                        ItemOrderListBinding itemBinding = (ItemOrderListBinding) holder.getBinding();
                        // Colours come from each row's own status. Every branch sets the
                        // background and all three text colours, so a recycled row never keeps the
                        // previous row's styling.
                        switch (orderAdapter.getData().get(position).getStatus()) {
                            case 5:
                            case 8:
                                itemBinding.layoutRoot.setBackgroundColor(0xFFF9F9F9);
                                itemBinding.tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                                itemBinding.tvContent.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                                itemBinding.tvStatus.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                                break;
                            case 7:
                                itemBinding.layoutRoot.setBackgroundResource(R.color.white);
                                itemBinding.tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                itemBinding.tvContent.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                itemBinding.tvStatus.setTextColor(ContextCompat.getColor(activity, R.color.warn));
                                break;
                            default:
                                itemBinding.layoutRoot.setBackgroundResource(R.color.white);
                                itemBinding.tvStatus.setTextColor(ContextCompat.getColor(activity, R.color.theme_text));
                                itemBinding.tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                itemBinding.tvContent.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                break;
                        }
                    }
                }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Integer position) {
                        Bundle bundle = new Bundle();
                        bundle.putString("page_title", "订单详情");
                        // The detail screen reads this "orderId" key to fetch the order.
                        bundle.putString("orderId", orderAdapter.getData().get(position).getId());
                        bundle.putString("page_name", "OrderDetailFragment");
                        openActivity(ContainerActivity.class, bundle);
                    }
                })
                .setOnLoadMoreListener(binding.recyclerView, this)
                .bindTo(binding.recyclerView);

        binding.refreshLayout.setOnRefreshListener(this);
    }

    private void initPlaceholder() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen reloads page 1, but only for a logged-in user.
        if (App.instance.isLoggedIn()) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        // A refresh always restarts at page 1; the response then clears the old rows.
        pageIndex = 1;
        loadOrderList();
    }

    private void loadOrderList() {
        // The answer is handled as the request was made, even if a refresh starts meanwhile.
        final boolean refresh = isRefreshing;
        final int requestedPage = pageIndex;
        // Page size comes from the adapter, so the count passed to loadComplete can be compared
        // against the same size.
        HttpManager.getApi().orderList(type, pageIndex, orderAdapter.getPageSize()).compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<ResultList<OrderVo>>() {
                    @Override
                    protected void onSuccess(ResultList<OrderVo> data) {
                        renderOrderList(data);
                    }

                    protected void renderOrderList(ResultList<OrderVo> data) {
                        // The spinner is stopped on both success and failure.
                        binding.refreshLayout.setRefreshing(false);
                        // The refresh flag is the snapshot taken when the request was sent. A late
                        // page-2 response therefore still appends, even if the user has pulled to
                        // refresh since.
                        if (refresh) {
                            orderAdapter.resetLoadMore();
                            if (orderAdapter.getData().size() != 0) {
                                orderAdapter.clear();
                            }
                        }
                        orderAdapter.addData(data.getList());
                        // Receives the refresh flag and the number of rows on this page; a refresh
                        // returning no rows leaves the list empty and reports 0.
                        orderAdapter.loadComplete(refresh, data.getList().size());
                    }

                    @Override
                    protected void onFailure(String msg) {
                        super.onFailure(msg);
                        binding.refreshLayout.setRefreshing(false);
                        // A failed refresh leaves pageIndex at 1 and keeps the old rows.
                        if (!refresh) {
                            // The failed page is asked for again on the next load-more, unless a refresh
                            // has started paging over meanwhile.
                            if (pageIndex == requestedPage) {
                                // For example, page 2 is requested and fails while pageIndex is
                                // still 2, so it drops back to 1 and the next load-more asks for
                                // page 2 again.
                                pageIndex--;
                            }
                            orderAdapter.resetLoadMore();
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Clearing the flag makes the response append rather than replace.
        isRefreshing = false;
        pageIndex++;
        loadOrderList();
    }
}

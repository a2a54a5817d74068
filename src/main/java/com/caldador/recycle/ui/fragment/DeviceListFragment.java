/*
 * Shows a paged list of devices in a pull-to-refresh list and lets the user pick one. initView
 * sets up the adapter and starts a refresh. onRefresh loads page 1 to replace the list, and
 * onLoadMore asks for the next page to append. Both go through loadDevices, which reads page and
 * isRefreshMode. Picking a row stores that device as JSON in preferences under "select_device" and
 * finishes the activity.
 */
package com.caldador.recycle.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.caldador.library.rvlib.CommonAdapter;
import com.caldador.library.rvlib.ViewHolder;
import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.ItemDeviceListBinding;
import com.caldador.recycle.databinding.LayoutRefreshListBinding;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.util.ImageUtils;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.vo.DeviceVo;

import java.util.List;

public class DeviceListFragment extends BaseFragment<LayoutRefreshListBinding>
        implements SwipeRefreshLayout.OnRefreshListener,
        CommonAdapter.OnLoadMoreListener {

    /**
     * One-based number of the last page asked for; load-more raises it before the request, and a
     * failed load-more lowers it again.
     */
    private int page = 1;

    private CommonAdapter<DeviceVo> adapter;
    /**
     * Set before each request, which keeps it for its response handler to choose between
     * replacing and appending.
     */
    private boolean isRefreshMode;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_list;
    }

    @Override
    protected void initView() {
        setupList();

        autoRefresh();
    }

    private void setupList() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CommonAdapter<DeviceVo>(R.layout.item_device_list)
                .setLoadMoreEnabled(true).setEmptyViewEnabled(true)
                .setOnLoadMoreListener(binding.recyclerView, this)
                .setOnBindListener(new CommonAdapter.OnBindListener() {
                    @Override
                    public void onBind(ViewHolder holder, Integer position) {
                        // Only the device image is set here, with a placeholder drawable passed
                        // along with the picture URL.
                        ItemDeviceListBinding itemBinding = (ItemDeviceListBinding) holder
                                .getBinding();
                        ImageUtils.loadImage(DeviceListFragment.this, itemBinding.ivDevice,
                                R.mipmap.ic_mobile, adapter.getData()
                                        .get(position).getPiceUrl());
                    }
                }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Integer position) {
                        // Serialised with Gson, so whatever reads the key gets the whole DeviceVo
                        // as a JSON string.
                        PreferenceUtils.putString("select_device",
                                new Gson().toJson(adapter.getData().get(position)));

                        activity.finish();
                    }
                }).bindTo(binding.recyclerView);

        binding.refreshLayout.setOnRefreshListener(this);
    }

    private void autoRefresh() {
        // Posting runs the block after the layout is attached, so the spinner shows and the first
        // page loads without a pull gesture.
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
        isRefreshMode = true;
        page = 1;
        loadDevices();
    }

    private void loadDevices() {
        // The answer is handled as the request was made, even if a refresh starts meanwhile.
        final boolean refresh = isRefreshMode;
        // Kept so that, on failure, the handler can tell whether page still matches this request.
        final int requestedPage = page;
        // Page size comes from the adapter, the same object that later receives the returned count
        // through loadComplete.
        HttpManager.getApi().devicelist(page, adapter.getPageSize())
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<List<DeviceVo>>(activity) {
                    @Override
                    protected void onSuccess(List<DeviceVo> o) {
                        handleDeviceList(o);
                    }

                    protected void handleDeviceList(List<DeviceVo> deviceVos) {
                        binding.refreshLayout.setRefreshing(false);

                        // On refresh, the load-more state is reset and the old rows are removed
                        // before the new page is added, so the first page replaces the list; clear
                        // is skipped when the list is already empty.
                        if (refresh) {
                            adapter.resetLoadMore();
                            if (adapter.getData().size() != 0) {
                                adapter.clear();
                            }
                        }
                        adapter.addData(deviceVos);
                        adapter.loadComplete(refresh, deviceVos.size());
                    }

                    @Override
                    protected void onFailure(String message) {
                        super.onFailure(message);
                        binding.refreshLayout.setRefreshing(false);
                        // A failed refresh keeps the current rows and page; only a failed
                        // load-more undoes its page step.
                        if (!refresh) {
                            // The failed page is asked for again on the next load-more, unless a refresh
                            // has started paging over meanwhile.
                            if (page == requestedPage) {
                                // Example: load-more moves page from 2 to 3 and the request fails;
                                // page is still 3, so it drops to 2 and the next load-more asks
                                // for 3 again. If a refresh had set page to 1 meanwhile, 1 differs
                                // from 3 and page stays 1.
                                page--;
                            }
                            adapter.resetLoadMore();
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Load-more appends, so the flag is cleared before page is raised and the request is sent.
        isRefreshMode = false;
        page++;
        loadDevices();
    }
}

/*
 * Runs the home screen: a banner carousel and a borrow-order view filled by one home-info request,
 * pull-to-refresh, the currently selected device, and the sell button's chain of checks. The sell
 * path runs from the login check through queryPerfectInfo and then checkBorrow, ensures
 * selectedDevice is set (fetching the device list if needed), and ends by opening
 * SubmitOrderFragment with that device's id. selectedDevice is shared state, filled either from
 * the JSON saved under "select_device" on each resume or from the first entry the server returns.
 * Lifecycle callbacks pair banner autoplay with onStart/onStop and the borrow-order animation with
 * onResume/onPause.
 */
package com.caldador.recycle.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.caldador.recycle.R;
import com.caldador.recycle.app.App;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.HomeBinding;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.ui.activity.ContainerFullActivity;
import com.caldador.recycle.util.DialogUtils;
import com.caldador.recycle.util.ImageUtils;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.vo.BannerVo;
import com.caldador.recycle.vo.DeviceVo;
import com.caldador.recycle.vo.HomeInfoVo;
import com.caldador.recycle.vo.PerfectInfoStatusVo;
import com.caldador.recycle.widgets.GlideImageLoader;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment<HomeBinding> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Only assigned when a non-empty device list arrives; holds the last such list.
     */
    private List<DeviceVo> deviceList;
    /**
     * Replaced on each successful home-info load; the banner click handler indexes it by position,
     * so its order must match the image URL list handed to the banner.
     */
    private List<BannerVo> bannerList;
    /**
     * Device whose id is sent to the submit-order page; null until restored from preferences or
     * taken from the first device in the server list.
     */
    private DeviceVo selectedDevice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        binding.setHandler(this);
        activity.applyStatusBarPadding(binding.banner, true);
        // 初始化轮播
        initBanner();
        // 刷新控件
        setupRefreshListener();
        // The first load goes through the same onRefresh path a user pull takes, so the spinner
        // and failure handling behave identically.
        startRefresh();
    }

    private void initBanner() {
        // The banner shows no images until loadHomeInfo calls update; start() runs last so the
        // loader and click listener are in place first.
        binding.banner.setImageLoader(new GlideImageLoader())
                .setIndicatorGravity(6)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Only banners with a non-empty reurl react to a tap; they open
                        // WebPageFragment full-screen with the banner title and that URL.
                        if (!TextUtils.isEmpty(bannerList.get(position).getReurl())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("page_title", bannerList.get(position).getTitle());
                            bundle.putString("page_name", "WebPageFragment");
                            bundle.putString("url", bannerList.get(position).getReurl());
                            openActivity(ContainerFullActivity.class, bundle);
                        }
                    }
                })
                .start();
    }

    private void setupRefreshListener() {
        binding.refreshLayout.setOnRefreshListener(this);
    }

    private void startRefresh() {
        // Posted to the view's message queue so it runs after the current initialisation pass,
        // letting setRefreshing(true) show the spinner on an attached layout.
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
        // Both the first load and every pull reload banners and borrow orders together.
        loadHomeInfo();
    }

    /**
     * 加载首页信息
     */
    private void loadHomeInfo() {
        HttpManager.getApi().requestHomeInfo()
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<HomeInfoVo>() {

                    @Override
                    protected void onSuccess(HomeInfoVo response) {
                        showHomeInfo(response);
                    }

                    protected void showHomeInfo(HomeInfoVo homeInfoVo) {
                        // The spinner stops first, whatever the response holds.
                        binding.refreshLayout.setRefreshing(false);
                        bannerList = homeInfoVo.getBannerList();
                        binding.borrowOrderView.setContent(homeInfoVo.getBorrowOrderList());
                        // URLs are collected in bannerList order so a click at position n reads
                        // the same banner whose image is shown at n; an empty list updates the
                        // banner to no images.
                        List<String> bannerImageList = new ArrayList<>();
                        for (BannerVo banner : bannerList) {
                            bannerImageList.add(banner.getUrl());
                        }
                        binding.banner.update(bannerImageList);
                    }

                    @Override
                    protected void onFailure(String message) {
                        super.onFailure(message);
                        // Without this the spinner would keep turning after a failed load; super
                        // keeps the default failure handling.
                        binding.refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume and stopped in onPause, so the view only animates while the
        // screen is in front.
        binding.borrowOrderView.play();
        // 刷新选择设备
        refreshSelectedDevice();
    }

    private void refreshSelectedDevice() {
        // A saved device always takes precedence over the server list; the server list is only
        // fetched when nothing is saved.
        String deviceString = PreferenceUtils.getString("select_device");
        if (!TextUtils.isEmpty(deviceString)) {
            selectedDevice = new Gson().fromJson(deviceString, DeviceVo.class);
            binding.setDevice(selectedDevice);
            // ic_mobile is passed as the placeholder for the device picture URL.
            ImageUtils.loadImage(this, binding.ivDevice, R.mipmap.ic_mobile, selectedDevice.getPiceUrl());
        } else {
            // false means the fetched device only fills the selection and no page is opened.
            loadDeviceList(false);
        }
    }

    /**
     * isOpenSubmitOrder is true only when checkBorrow finds no device selected, so the sell flow
     * continues once the list arrives.
     */
    private void loadDeviceList(final boolean isOpenSubmitOrder) {
        HttpManager.getApi().devicelist()
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<List<DeviceVo>>(activity) {

                    @Override
                    protected void onSuccess(List<DeviceVo> response) {
                        showDeviceList(response);
                    }

                    protected void showDeviceList(List<DeviceVo> deviceList) {
                        // An empty list leaves selectedDevice unchanged, and in the sell flow
                        // nothing opens.
                        if (deviceList.size() > 0) {
                            HomeFragment.this.deviceList = deviceList;
                            // The first device becomes the default; it is not written to
                            // preferences, so the next resume with nothing saved fetches the list
                            // again.
                            selectedDevice = deviceList.get(0);
                            binding.setDevice(selectedDevice);
                            if (isOpenSubmitOrder) {
                                openSubmitOrder();
                            }
                        }
                    }
                });
    }

    private void openSubmitOrder() {
        Bundle bundle = new Bundle();
        bundle.putString("page_name", "SubmitOrderFragment");
        // Needs a non-null selectedDevice; both callers reach this only after a null check or
        // right after assigning it.
        bundle.putString("deviceId", selectedDevice.getId());
        openActivity(ContainerFullActivity.class, bundle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_change_device:
                Bundle bundle = new Bundle();
                bundle.putString("page_title", "更换设备");
                bundle.putString("page_name", "DeviceListFragment");
                openActivity(ContainerActivity.class, bundle);
                break;
            case R.id.btn_sell:
                // Logged-out users go to CheckPhoneFragment, titled with the app name, instead of
                // starting the checks.
                if (App.instance.isLoggedIn()) {
                    checkPerfectInfo();
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("page_title", getString(R.string.app_name));
                    bundle2.putString("page_name", "CheckPhoneFragment");
                    openActivity(ContainerActivity.class, bundle2);
                }
                break;
        }
    }

    /**
     * 检查完善资料
     */
    private void checkPerfectInfo() {
        // First server step of the sell flow; only a fully completed profile moves on to
        // checkBorrow.
        HttpManager.getApi().queryPerfectInfo()
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<PerfectInfoStatusVo>(activity) {

                    @Override
                    protected void onSuccess(PerfectInfoStatusVo response) {
                        handlePerfectInfo(response);
                    }

                    protected void handlePerfectInfo(PerfectInfoStatusVo perfectInfoStatusVo) {
                        // All five flags must be non-zero; for example isZhima 0 with the other
                        // four at 1 shows the toast and opens PerfectInfoFragment instead of
                        // checking borrowing.
                        if (perfectInfoStatusVo.getIsVerified() == 0
                                || perfectInfoStatusVo.getIsPhone() == 0
                                || perfectInfoStatusVo.getIsOperator() == 0
                                || perfectInfoStatusVo.getIsCard() == 0
                                || perfectInfoStatusVo.getIsZhima() == 0) {
                            ToastUtils.showToast("请先完善资料");
                            Bundle bundle = new Bundle();
                            bundle.putString("page_title", "完善资料");
                            bundle.putString("page_name", "PerfectInfoFragment");
                            openActivity(ContainerActivity.class, bundle);
                        } else {
                            checkBorrow();
                        }
                    }

                });
    }

    /**
     * 检查借款
     */
    private void checkBorrow() {
        // The response body is ignored: success alone allows the order, and a failure message is
        // shown in a dialog instead of the default handling, since super is not called.
        HttpManager.getApi().checkBorrow()
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>(activity) {

                    @Override
                    protected void onSuccess(Object response) {
                        if (selectedDevice == null) {
                            loadDeviceList(true);
                        } else {
                            openSubmitOrder();
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        DialogUtils.showMessage(activity, message);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay runs only between onStart and onStop, while the fragment is visible.
        binding.banner.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.borrowOrderView.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        binding.banner.stopAutoPlay();
    }

}

package com.caldador.recycle.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.ContainerViewModel;
import com.caldador.recycle.databinding.FragmentWebPageBinding;
import com.caldador.recycle.event.NoticeType;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.util.WidgetUtils;
import com.caldador.recycle.widgets.CustomWebViewClient;
import com.caldador.recycle.widgets.ProgressWebChromeClient;

import org.greenrobot.eventbus.EventBus;

/**
 * 网页
 */
public class PayWebFragment extends BaseFragment<FragmentWebPageBinding> implements View.OnClickListener {

    /**
     * Filled from the arguments in readArguments before any other setup step reads them.
     */
    private String url;
    private String title;
    private boolean isHideBack;

    @Override
    protected ContainerViewModel getStatusBarBinding() {
        return binding.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView() {
        readArguments();
        initStatusBar();
        setupWebView();
        loadUrl();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        title = bundle.getString("page_title");
        url = bundle.getString("url");
        // isHideBack defaults to false, so the back button shows unless asked otherwise.
        isHideBack = bundle.getBoolean("isHideBack", false);
    }

    private void initStatusBar() {
        // With no title none is set, and setupWebView then hands statusBarHelper to the chrome
        // client instead of null.
        if (!TextUtils.isEmpty(title)) {
            statusBarHelper.setTitleWithBack(title, this);
        }
        if (isHideBack) {
            binding.toolbar.tvBack.setVisibility(View.GONE);
        } else {
            // The back button uses this fragment as its click listener, so presses arrive in
            // onClick.
            statusBarHelper.updateBackButton(true, this, title);
        }
    }

    private void setupWebView() {
        WidgetUtils.configureWebView(binding.webView);
        binding.webView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    // Checks run in order, success, failure, then the app scheme, each matching
                    // the substring anywhere in the URL.
                    if (url.contains("fuiou/suc")) {
                        // Only the success marker posts NoticeType before closing; the failure
                        // marker just closes.
                        EventBus.getDefault().post(new NoticeType());
                        activity.finish();
                        return true;
                    } else if (url.contains("fuiou/fail")) {
                        activity.finish();
                        return true;
                    } else if (url.contains("alipays://platformapi")) {
                        if (CommonUtils.isAlipayInstalled(activity)) {
                            // The scheme link goes to whatever activity handles it through
                            // ACTION_VIEW, and the page closes.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            activity.finish();
                            return true;
                        } else {
                            // When isAlipayInstalled is false the user is told to install the app
                            // and the screen closes, then the method continues to the default
                            // handling below.
                            ToastUtils.showToast("请先安装支付宝APP");
                            activity.finish();
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        // The progress bar reflects the page's loading progress.
        binding.webView.setWebChromeClient(new ProgressWebChromeClient(binding.progressBar, TextUtils.isEmpty(title) ? statusBarHelper : null));
    }

    private void loadUrl() {
        // HttpManager's headers go only on this initial request.
        binding.webView.loadUrl(url, HttpManager.getHeaders());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // Back steps through pages visited inside the WebView first and closes the
                // activity only when no history is left.
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack();
                } else {
                    activity.finish();
                }
                break;
        }
    }

}

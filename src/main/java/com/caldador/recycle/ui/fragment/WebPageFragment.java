package com.caldador.recycle.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.ContainerViewModel;
import com.caldador.recycle.databinding.FragmentWebPageBinding;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.util.WidgetUtils;
import com.caldador.recycle.widgets.CustomWebViewClient;
import com.caldador.recycle.widgets.ProgressWebChromeClient;

/**
 * 网页：打开参数 url，标题为 page_title（没有时用网页标题）；返回先退网页历史
 */
public class WebPageFragment extends BaseFragment<FragmentWebPageBinding> implements View.OnClickListener {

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
        String title = getArguments().getString("page_title");
        statusBarHelper.setTitleWithBack(title, this);
        WidgetUtils.configureWebView(binding.webView);
        binding.webView.setWebViewClient(new CustomWebViewClient());
        binding.webView.setWebChromeClient(new ProgressWebChromeClient(binding.progressBar, TextUtils.isEmpty(title) ? statusBarHelper : null));
        binding.webView.loadUrl(getArguments().getString("url"), HttpManager.getHeaders());
    }

    @Override
    public boolean onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (!onBackPressed()) {
            activity.finish();
        }
    }
}

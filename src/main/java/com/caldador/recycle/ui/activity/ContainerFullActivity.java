/*
 * Shows one full-screen page picked by name, using the same scheme as ContainerActivity but with
 * activity_container_full and no title handling. initView reads page_name from the starting
 * Intent's extras and createFragment maps it to a new fragment. That fragment gets the whole
 * bundle as its arguments and replaces the content of R.id.container.
 */
package com.caldador.recycle.ui.activity;

import android.os.Bundle;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseActivity;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.ContainerFullBinding;
import com.caldador.recycle.ui.fragment.PayWebFragment;
import com.caldador.recycle.ui.fragment.SuccessFragment;
import com.caldador.recycle.ui.fragment.WebPageFragment;
import com.caldador.recycle.ui.fragment.info.RealNameFragment;
import com.caldador.recycle.ui.fragment.order.DelayContractFragment;
import com.caldador.recycle.ui.fragment.order.OrderCancelFragment;
import com.caldador.recycle.ui.fragment.order.SubmitOrderFragment;

/**
 * 二级全屏页面，所有的Fragment全部集中于此
 */
public class ContainerFullActivity extends BaseActivity<ContainerFullBinding> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_container_full;
    }

    @Override
    protected void initView() {
        showInitialPage();
    }

    /**
     * 显示初始页面
     */
    private void showInitialPage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // page_name must be present, since switching on a null String throws
            // NullPointerException. An unknown name yields null and the screen stays empty.
            String name = bundle.getString("page_name");
            BaseFragment fragment = createFragment(name);
            if (fragment != null) {
                // Every extra goes along, so a fragment shared by several names can still read
                // page_name.
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * 创建Fragment
     */
    private BaseFragment createFragment(String name) {
        BaseFragment fragment = null;
        switch (name) {
            case "WebPageFragment":
                fragment = new WebPageFragment();
                break;
            case "RealNameFragment":
                fragment = new RealNameFragment();
                break;
            case "SubmitOrderFragment":
                fragment = new SubmitOrderFragment();
                break;
            case "OrderCancelFragment":
                fragment = new OrderCancelFragment();
                break;
            case "DelayContractFragment":
                fragment = new DelayContractFragment();
                break;
            // These three result pages share one fragment class; page_name in its arguments is the
            // only thing separating them.
            case "SetPwdSuccessFragment":
            case "OperatorSuccessFragment":
            case "SubmitOrderSuccessFragment":
                fragment = new SuccessFragment();
                break;
            case "PayWebFragment":
                fragment = new PayWebFragment();
                break;
        }
        return fragment;
    }
}

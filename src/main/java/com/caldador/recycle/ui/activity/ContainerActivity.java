/*
 * Hosts one secondary page chosen at launch time, placing the fragment the starting Intent's
 * extras name into R.id.container. initView calls showInitialPage, which sets an optional title
 * through statusBarHelper. It then asks createFragment to turn the page_name string into a new
 * fragment and hands that fragment the whole extras bundle as its arguments. Callers such as
 * MainActivity.startLoginPage build the bundle with the page_title and page_name keys.
 */
package com.caldador.recycle.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseActivity;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.ContainerBinding;
import com.caldador.recycle.databinding.ContainerViewModel;
import com.caldador.recycle.ui.fragment.AboutUsFragment;
import com.caldador.recycle.ui.fragment.ChangePwdFragment;
import com.caldador.recycle.ui.fragment.CheckPhoneFragment;
import com.caldador.recycle.ui.fragment.DeviceListFragment;
import com.caldador.recycle.ui.fragment.FeedbackFragment;
import com.caldador.recycle.ui.fragment.FindPassFragment;
import com.caldador.recycle.ui.fragment.LoginFragment;
import com.caldador.recycle.ui.fragment.MessageDetailFragment;
import com.caldador.recycle.ui.fragment.MessageFragment;
import com.caldador.recycle.ui.fragment.RegisterFragment;
import com.caldador.recycle.ui.fragment.SetPayPwdFragment;
import com.caldador.recycle.ui.fragment.SetPwdFragment;
import com.caldador.recycle.ui.fragment.SettingsFragment;
import com.caldador.recycle.ui.fragment.info.AddressBookFragment;
import com.caldador.recycle.ui.fragment.info.BankCardFragment;
import com.caldador.recycle.ui.fragment.info.BindBankCardFragment;
import com.caldador.recycle.ui.fragment.info.OperatorFragment;
import com.caldador.recycle.ui.fragment.info.PerfectInfoFragment;
import com.caldador.recycle.ui.fragment.info.SesameFragment;
import com.caldador.recycle.ui.fragment.order.ExpressInfoFragment;
import com.caldador.recycle.ui.fragment.order.OrderDetailFragment;

/**
 * 二级页面，所有的Fragment全部集中于此
 */
public class ContainerActivity extends BaseActivity<ContainerBinding> {
    @Override
    protected ContainerViewModel getStatusBarBinding() {
        // The statusBar include in activity_container is returned as this screen's status bar
        // binding, which statusBarHelper below works with.
        return binding.statusBar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void initView() {
        showInitialPage();
    }

    /**
     * 显示初始页面
     */
    private void showInitialPage() {
        // Without extras nothing is added and the container stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString("page_title");
            // A missing or empty title leaves the status bar title unchanged.
            if (!TextUtils.isEmpty(title)) {
                statusBarHelper.setTitle(title);
            }
            String name = bundle.getString("page_name");
            // page_name must be present, because createFragment switches on it and a switch on a
            // null String throws NullPointerException.
            BaseFragment fragment = createFragment(name);
            if (fragment != null) {
                // The fragment receives every extra, not only its own, so it can read page_name or
                // any other key the caller added.
                fragment.setArguments(bundle);
                // replace drops whatever already sits in the container. commitAllowingStateLoss
                // lets the change go through even after the activity state has been saved, where
                // commit would throw IllegalStateException, at the cost of losing the change if
                // that state is restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * 创建Fragment
     */
    private BaseFragment createFragment(String name) {
        // A name matching no case leaves this null, so showInitialPage adds nothing and the page
        // stays blank.
        BaseFragment fragment = null;
        switch (name) {
            case "CheckPhoneFragment":
                fragment = new CheckPhoneFragment();
                break;
            case "LoginFragment":
                fragment = new LoginFragment();
                break;
            // Both keys build the same fragment class; the page_name in its arguments is what
            // tells the two flows apart.
            case "PwdSmsFragment":
            case "PayPwdSmsFragment":
                fragment = new FindPassFragment();
                break;
            case "SetPwdFragment":
                fragment = new SetPwdFragment();
                break;
            case "RegisterFragment":
                fragment = new RegisterFragment();
                break;
            case "PerfectInfoFragment":
                fragment = new PerfectInfoFragment();
                break;
            case "AddressBookFragment":
                fragment = new AddressBookFragment();
                break;
            case "OperatorFragment":
                fragment = new OperatorFragment();
                break;
            case "BankCardFragment":
                fragment = new BankCardFragment();
                break;
            case "BindBankCardFragment":
                fragment = new BindBankCardFragment();
                break;
            case "SetPayPwdFragment":
                fragment = new SetPayPwdFragment();
                break;
            case "OrderDetailFragment":
                fragment = new OrderDetailFragment();
                break;
            case "ExpressInfoFragment":
                fragment = new ExpressInfoFragment();
                break;
            case "FeedbackFragment":
                fragment = new FeedbackFragment();
                break;
            case "AboutUsFragment":
                fragment = new AboutUsFragment();
                break;
            case "MessageFragment":
                fragment = new MessageFragment();
                break;
            case "SettingsFragment":
                fragment = new SettingsFragment();
                break;
            case "ChangePwdFragment":
                fragment = new ChangePwdFragment();
                break;
            case "DeviceListFragment":
                fragment = new DeviceListFragment();
                break;
            case "SesameFragment":
                fragment = new SesameFragment();
                break;
            case "MessageDetailFragment":
                fragment = new MessageDetailFragment();
                break;
        }
        return fragment;
    }
}

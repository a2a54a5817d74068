package com.caldador.recycle.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.FragmentSettingsBinding;
import com.caldador.recycle.event.EventType;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 安全设置：修改登录密码、设置或找回交易密码、退出登录
 */
public class SettingsFragment extends BaseFragment<FragmentSettingsBinding> implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void initView() {
        binding.setHandler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_pwd:
                Bundle bundle = new Bundle();
                bundle.putString("page_title", "修改登录密码");
                bundle.putString("page_name", "ChangePwdFragment");
                openActivity(ContainerActivity.class, bundle);
                break;
            case R.id.tv_pay_pwd:
                openPayPwdPage();
                break;
            case R.id.btn_logout:
                PreferenceUtils.remove("token");
                EventBus.getDefault().post(new EventType());
                activity.finish();
                break;
        }
    }

    /**
     * 未设置（"0"）去设置交易密码，已设置则去找回交易密码
     */
    private void openPayPwdPage() {
        HttpManager.getApi().getPayPwdStatus()
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<String>(activity) {
                    @Override
                    protected void onSuccess(String data) {
                        Bundle bundle = new Bundle();
                        if (TextUtils.equals("0", data)) {
                            bundle.putString("page_title", "设置交易密码");
                            bundle.putString("page_name", "SetPayPwdFragment");
                        } else {
                            bundle.putString("page_title", "找回交易密码");
                            bundle.putString("page_name", "PayPwdSmsFragment");
                        }
                        openActivity(ContainerActivity.class, bundle);
                    }
                });
    }
}

package com.caldador.recycle.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.FragmentSetPwdBinding;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerFullActivity;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.util.ToastUtils;

/**
 * 找回密码第二步：为短信验证过的手机号（FindPassFragment 存下的 userPhone）设置新的登录密码，成功后进入 SetPwdSuccessFragment
 */
public class SetPwdFragment extends BaseFragment<FragmentSetPwdBinding> implements View.OnClickListener {

    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_pwd;
    }

    @Override
    protected void initView() {
        binding.setHandler(this);
        phone = PreferenceUtils.getString("userPhone");
        binding.tvPhone.setText(CommonUtils.maskMiddle(phone, 3, 4));
    }

    @Override
    public void onClick(View v) {
        String password = binding.etPassword.getText().toString();
        if (!CommonUtils.isValidPassword(password)) {
            ToastUtils.showToast("请输入6-20位字母加数字登录密码");
            return;
        }
        HttpManager.getApi().resetPassword(phone, password)
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>(activity) {
                    @Override
                    protected void onSuccess(Object o) {
                        // 旧的记住密码已失效
                        PreferenceUtils.remove("password");
                        Bundle bundle = new Bundle();
                        bundle.putString("page_title", "找回密码");
                        bundle.putString("page_name", "SetPwdSuccessFragment");
                        bundle.putInt("type", getArguments().getInt("type"));
                        openActivity(ContainerFullActivity.class, bundle);
                        activity.finish();
                    }
                });
    }
}

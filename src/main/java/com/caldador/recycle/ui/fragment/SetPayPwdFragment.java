package com.caldador.recycle.ui.fragment;

import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.FragmentSetPayPwdBinding;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.util.ToastUtils;

/**
 * 设置交易密码：6 位数字输入两次，提交后关闭
 */
public class SetPayPwdFragment extends BaseFragment<FragmentSetPayPwdBinding> implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_pay_pwd;
    }

    @Override
    protected void initView() {
        binding.setHandler(this);
    }

    @Override
    public void onClick(View v) {
        String pwd = binding.etPayPwd.getText().toString();
        String pwdAgain = binding.etPayPwdAgain.getText().toString();
        if (!pwd.matches("\\d{6}")) {
            ToastUtils.showToast("请输入6位数字交易密码");
        } else if (!pwd.equals(pwdAgain)) {
            ToastUtils.showToast("两次输入的交易密码不一致");
        } else {
            HttpManager.getApi().setPayPwd(pwd, pwdAgain)
                    .compose(HttpManager.handleObservable(this))
                    .subscribe(new HttpSubscriber<Object>(activity) {
                        @Override
                        protected void onSuccess(Object o) {
                            ToastUtils.showToast("交易密码设置成功");
                            activity.finish();
                        }
                    });
        }
    }
}

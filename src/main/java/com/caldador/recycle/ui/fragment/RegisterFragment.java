package com.caldador.recycle.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.FragmentRegisterBinding;
import com.caldador.recycle.event.StatusCode;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.util.WidgetUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 注册：手机号来自手机号检查页保存的 userPhone，短信验证码加登录密码注册，成功后保存 token 并发出 StatusCode
 */
public class RegisterFragment extends BaseFragment<FragmentRegisterBinding> implements View.OnClickListener {

    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initView() {
        binding.setHandler(this);
        phone = PreferenceUtils.getString("userPhone");
        binding.tvPhone.setText(CommonUtils.maskMiddle(phone, 3, 4));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_sms:
                sendSmsCode();
                break;
            case R.id.btn_register:
                register();
                break;
        }
    }

    private void sendSmsCode() {
        HttpManager.getApi().getSmsCode(phone)
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>(activity) {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtils.showToast("验证码已发送");
                        binding.tvGetSms.setEnabled(false);
                        WidgetUtils.startCountdown(binding.tvGetSms, 60);
                    }
                });
    }

    private void register() {
        String code = binding.etCode.getText().toString();
        String password = binding.etPassword.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入短信验证码");
        } else if (!CommonUtils.isValidPassword(password)) {
            ToastUtils.showToast("请输入6-20位字母加数字登录密码");
        } else {
            HttpManager.getApi().register(phone, password, code, getString(R.string.channel_code))
                    .compose(HttpManager.handleObservable(this))
                    .subscribe(new HttpSubscriber<Map<String, String>>(activity) {
                        @Override
                        protected void onSuccess(Map<String, String> response) {
                            String token = response.get("token");
                            if (!TextUtils.isEmpty(token)) {
                                PreferenceUtils.putString("token", token);
                                ToastUtils.showToast("注册成功");
                                EventBus.getDefault().post(new StatusCode());
                                activity.finish();
                            }
                        }
                    });
        }
    }
}

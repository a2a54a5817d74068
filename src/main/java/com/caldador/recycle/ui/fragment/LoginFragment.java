/*
 * Password login for the phone number saved earlier under "userPhone": it shows that number
 * masked, fills in any password saved under "password", and enables Next only while the password
 * field has text. Next checks the password format on the device, then posts the login; a response
 * carrying a token stores it, posts a StatusCode event on the EventBus and finishes the hosting
 * activity.
 */
package com.caldador.recycle.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.LoginBinding;
import com.caldador.recycle.event.StatusCode;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.widgets.SimpleTextWatcher;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 登录
 */
public class LoginFragment extends BaseFragment<LoginBinding> implements View.OnClickListener {

    /**
     * Read once in initView; used both for the masked display and as the account sent to login, so
     * the phone text view is never read back.
     */
    private String savedPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView() {
        binding.setHandler(this);
        loadSavedPhone();
        setupPasswordWatcher();
    }

    private void loadSavedPhone() {
        savedPhone = PreferenceUtils.getString("userPhone");
    }

    private void setupPasswordWatcher() {
        binding.etPassword.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChange(String editable) {
                // The clear icon and the Next button follow the field: any text enables Next, and
                // the format is only checked when login runs.
                CommonUtils.setVisibleIfNotEmpty(binding.ivClear, editable);
                if (!TextUtils.isEmpty(editable)) {
                    binding.btnNext.setEnabled(true);
                } else {
                    binding.btnNext.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilled on every resume, so a password saved under "password" while away appears on
        // return.
        fillSavedAccount();
    }

    private void fillSavedAccount() {
        if (!TextUtils.isEmpty(savedPhone)) {
            // Masked as the first three characters, four asterisks, then everything from index 7;
            // for example "12345678901" becomes "123****8901".
            binding.tvPhone.setText(savedPhone.substring(0, 3) + "****" + savedPhone.substring(7));
        }
        String password = PreferenceUtils.getString("password");
        if (!TextUtils.isEmpty(password)) {
            binding.etPassword.setText(password);
        } else {
            // Clearing explicitly also fires the watcher, which disables Next when nothing is
            // saved.
            binding.etPassword.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        // Declared once outside the switch so cases can share the variable.
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.iv_clear:
                binding.etPassword.setText("");
                break;
            case R.id.v_forget_pwd:
                bundle = new Bundle();
                bundle.putString("page_title", "找回密码");
                bundle.putString("page_name", "PwdSmsFragment");
                openActivity(ContainerActivity.class, bundle);
                break;
            case R.id.btn_next:
                login();
                break;
        }
    }

    private void login() {
        final String password = binding.etPassword.getText().toString();
        // Invalid input only shows the toast describing the expected format; no request is sent.
        if (!CommonUtils.isValidPassword(password)) {
            ToastUtils.showToast("请输入6-20位字母加数字登录密码");
        } else {
            // Logs in with the saved phone and the typed password.
            HttpManager.getApi().login(savedPhone, password)
                    .compose(HttpManager.handleObservable(this))
                    .subscribe(new HttpSubscriber<Map<String, String>>(activity) {

                        @Override
                        protected void onSuccess(Map<String, String> response) {
                            onLoginSuccess(response);
                        }

                        protected void onLoginSuccess(Map<String, String> response) {
                            String token = response.get("token");
                            // A missing or empty token does nothing visible: no toast, and the
                            // screen stays open.
                            if (!TextUtils.isEmpty(token)) {
                                PreferenceUtils.putString("token", token);
                                ToastUtils.showToast("登录成功");
                                // Posted before finish so subscribers learn of the new login state
                                // while the screen closes.
                                EventBus.getDefault().post(new StatusCode());
                                activity.finish();
                            }
                        }
                    });
        }
    }

}

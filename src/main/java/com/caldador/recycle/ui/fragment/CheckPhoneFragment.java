/*
 * First step of sign-in: the user enters a phone number, the server says whether it is registered,
 * and the app opens either the register or the login page. The number last checked is kept in
 * preferences under "userPhone" and filled in on the next visit. The fragment registers on the
 * default EventBus in initView and unregisters in onDestroyView. A StatusCode event posted while
 * its view exists finishes the host activity.
 */
package com.caldador.recycle.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.FragmentCheckPhoneBinding;
import com.caldador.recycle.event.StatusCode;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.widgets.SimpleTextWatcher;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckPhoneFragment extends BaseFragment<FragmentCheckPhoneBinding>
        implements View.OnClickListener {

    /**
     * Shared between onClick, which sets it from the field, and the response handler, which saves
     * it; the handler reads the value current when the response arrives.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_phone;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        binding.setClickListener(this);

        bindPhoneWatcher();
        loadSavedPhone();
    }

    private void bindPhoneWatcher() {
        binding.etPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String s) {
                CommonUtils.setVisibleIfNotEmpty(binding.ivClear, s);

                // Only the length is checked: 10 characters keep the button disabled and 11 or
                // more enable it; letters are not rejected here.
                if (!TextUtils.isEmpty(s) && s.length() >= 11) {
                    binding.btnNext.setEnabled(true);
                } else {
                    binding.btnNext.setEnabled(false);
                }
            }
        });
    }

    private void loadSavedPhone() {
        // The key is written only after a successful check, so a first visit finds nothing to fill
        // in and leaves the button disabled.
        phone = PreferenceUtils.getString("userPhone");

        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            binding.etPhone.setText(phone);
            // Setting the text also triggers the watcher; these explicit calls set the same state
            // directly.
            CommonUtils.setVisibleIfNotEmpty(binding.ivClear, phone);
            binding.btnNext.setEnabled(true);
        } else {
            binding.btnNext.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                phone = binding.etPhone.getText().toString();
                // Checks again on click, since the text can change after the button was enabled.
                if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }

                checkPhoneRegistered();
                break;
            case R.id.iv_clear:
                binding.etPhone.setText("");
                break;
        }
    }

    private void checkPhoneRegistered() {
        HttpManager.getApi().checkPhone(phone).compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Map<String, String>>(activity) {
                    @Override
                    protected void onSuccess(Map<String, String> o) {
                        handleCheckResult(o);
                    }

                    protected void handleCheckResult(Map<String, String> result) {
                        // Saved before the code is examined, so any successful answer stores the
                        // number, even one that opens no page.
                        PreferenceUtils.putString("userPhone", phone);

                        String code = result.get("code");
                        if (!TextUtils.isEmpty(code)) {
                            // "0" opens registration and "1" opens login; an empty or any other
                            // code leaves the user on this page.
                            if (TextUtils.equals("0", code)) {
                                // 跳转注册
                                gotoRegister();
                            } else if (TextUtils.equals("1", code)) {
                                // 跳转登录
                                gotoLogin();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        super.onFailure(message);
                    }
                });
    }

    private void gotoLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("page_title", "登录");
        bundle.putString("page_name", "LoginFragment");
        // This fragment does not finish its activity here; the activity stays open until a
        // StatusCode event arrives.
        openActivity(ContainerActivity.class, bundle);
    }

    private void gotoRegister() {
        Bundle bundle = new Bundle();
        bundle.putString("page_title", "注册");
        bundle.putString("page_name", "RegisterFragment");
        openActivity(ContainerActivity.class, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in initView; without it the bus would keep a reference to this
        // fragment after its view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登录成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginedEvent(StatusCode statusCode) {
        // Any StatusCode event closes the host activity, whatever its value.
        activity.finish();
    }
}

/*
 * Collects a carrier service password for the stored user phone and submits it for verification,
 * revealing extra inputs when the server asks for them. The first request goes through
 * requestVerify, and its reply reaches handleVerifyResult, which does one of three things: it
 * shows the SMS code row for "001", shows the query password row for "002", or opens the success
 * page for any other code. Once the SMS row is visible and a reply is stored in operatorVo, the
 * next button calls requestReVerify instead. This sends the code, the token and website from that
 * reply, and the query password. EventBus registration spans initView to onDestroyView, and any
 * MessageType event closes the host activity.
 */
package com.caldador.recycle.ui.fragment.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.databinding.FragmentOperatorBinding;
import com.caldador.recycle.event.MessageType;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerFullActivity;
import com.caldador.recycle.vo.OperatorVo;
import com.caldador.recycle.widgets.SimpleTextWatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 运营商
 *
 */

public class OperatorFragment extends BaseFragment<FragmentOperatorBinding> implements View.OnClickListener {

    /**
     * Read from preferences in initView. Shown masked, but sent unmasked in both requests; an
     * empty value blocks every request with a toast.
     */
    private String phone;
    /**
     * Captured from the field on each next click and reused by requestReVerify, so both requests
     * send the same password.
     */
    private String servicePassword;
    /**
     * Last server reply, set by handleVerifyResult and null until the first reply arrives.
     * Together with a visible SMS row, a non-null value switches onClick to re-verify.
     */
    private OperatorVo operatorVo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_operator;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        binding.setFragment(this);
        bindPasswordWatcher();

        phone = PreferenceUtils.getString("userPhone");
        // Expects at least seven characters. The first three are kept, the middle is masked, and
        // the tail from index 7 is kept, e.g. "12345678901" shows as "123****8901".
        if (!TextUtils.isEmpty(phone)) {
            binding.tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        }
    }

    private void bindPasswordWatcher() {
        // Keeps the clear icon and the next button in step with the field. Empty text hides the
        // icon and disables next; any text shows the icon and enables next.
        binding.etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String s) {
                if (TextUtils.isEmpty(s)) {
                    binding.ivClearPwd.setVisibility(View.GONE);
                    binding.btnNext.setEnabled(false);
                } else {
                    binding.ivClearPwd.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(s)) {
                        binding.btnNext.setEnabled(false);
                    } else {
                        binding.btnNext.setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Read on every click, so an edited password is sent with the next request.
                servicePassword = binding.etPassword.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("手机号码异常");
                } else if (TextUtils.isEmpty(servicePassword)) {
                    ToastUtils.showToast("服务密码不能为空");
                } else if (binding.llSmsCode.getVisibility() == View.VISIBLE) {
                    if (operatorVo == null) {
                        requestVerify();
                    } else {
                        requestReVerify();
                    }
                } else {
                    requestVerify();
                }
                break;
            case R.id.iv_clear_pwd:
                // Emptying the field fires the watcher, which then hides this icon and disables
                // next.
                binding.etPassword.setText("");
                break;
        }
    }

    /**
     * Sends the phone and service password. The reply goes to handleVerifyResult, the same handler
     * the re-verify requests use.
     */
    private void requestVerify() {
        HttpManager.getApi().operatorVerify(phone, servicePassword)
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<OperatorVo>(activity) {
                    @Override
                    protected void onSuccess(OperatorVo o) {
                        handleResult(o);
                    }

                    protected void handleResult(OperatorVo operatorVo) {
                        handleVerifyResult(operatorVo);
                    }
                });

    }

    private void handleVerifyResult(OperatorVo operatorVo) {
        // Stored before branching so that requestReVerify can read getJxlToken and getWebsite from
        // this reply.
        OperatorFragment.this.operatorVo = operatorVo;
        switch (operatorVo.getCode()) {
            case "001":
                // Clears any earlier code so that it is not resent with the new SMS.
                binding.etCode.setText("");
                binding.llSmsCode.setVisibility(View.VISIBLE);
                ToastUtils.showToast("请输入收到的验证码");
                break;
            case "002":
                // Only reveals the query password row; the SMS row keeps its current visibility.
                binding.llQueryPassword.setVisibility(View.VISIBLE);
                ToastUtils.showToast("请输入查询密码");
                break;
            // Every code other than the two above counts as finished and opens
            // OperatorSuccessFragment in the full container through the page_title and page_name
            // bundle.
            default:
                Bundle bundle = new Bundle();
                bundle.putString("page_title", "运营商");
                bundle.putString("page_name", "OperatorSuccessFragment");
                openActivity(ContainerFullActivity.class, bundle);
                break;
        }
    }

    /**
     * Needs operatorVo to be non-null, which onClick ensures. The code is always required; the
     * query password is required only while its row is visible.
     */
    private void requestReVerify() {
        String queryPassword = binding.etQueryPassword.getText().toString();
        String code = binding.etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("验证码不能为空");
        } else {
            if (binding.llQueryPassword.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(queryPassword)) {
                    ToastUtils.showToast("查询密码不能为空");
                } else {
                    HttpManager.getApi().operatorReVerify(phone, servicePassword, code, operatorVo.getJxlToken(), operatorVo.getWebsite(), queryPassword)
                            .compose(HttpManager.handleObservable(this))
                            .subscribe(new HttpSubscriber<OperatorVo>(activity) {
                                @Override
                                protected void onSuccess(OperatorVo o) {
                                    handleResult(o);
                                }

                                protected void handleResult(OperatorVo operatorVo) {
                                    handleVerifyResult(operatorVo);
                                }
                            });
                }
            } else {
                // With the query row hidden, the field's text is still passed, even if empty.
                HttpManager.getApi().operatorReVerify(phone, servicePassword, code, operatorVo.getJxlToken(), operatorVo.getWebsite(), queryPassword)
                        .compose(HttpManager.handleObservable(this))
                        .subscribe(new HttpSubscriber<OperatorVo>(activity) {
                            @Override
                            protected void onSuccess(OperatorVo o) {
                                handleResult(o);
                            }

                            protected void handleResult(OperatorVo operatorVo) {
                                handleVerifyResult(operatorVo);
                            }
                        });
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; whatever the event holds, the host activity is finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorOkEvent(MessageType messageType) {
        activity.finish();
    }
}

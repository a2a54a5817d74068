/*
 * Lets a user change their password from old and new entries, then sends them to log in again.
 * Each text watcher records whether its field is non-empty and calls updateSubmitState, so the
 * submit button is enabled only while both fields hold text. Submitting checks both values with
 * CommonUtils.isValidPassword before the request. On success, and from the forgot-password link,
 * it opens another page in ContainerActivity and finishes the current activity.
 */
package com.caldador.recycle.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.FragmentChangePwdBinding;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.widgets.SimpleTextWatcher;

public class ChangePwdFragment extends BaseFragment<FragmentChangePwdBinding>
        implements View.OnClickListener {

    /**
     * Mirrors whether the old-password field is non-empty; only its text watcher writes it.
     */
    private boolean oldPwdFilled;
    /**
     * Same flag for the new-password field, written only by that field's watcher.
     */
    private boolean newPwdFilled;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_pwd;
    }

    @Override
    protected void initView() {
        binding.setClickListener(this);

        bindTextWatchers();
    }

    private void bindTextWatchers() {
        binding.etOldPwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String s) {
                // Shows the clear icon only while the field has text.
                CommonUtils.setVisibleIfNotEmpty(binding.ivOldClear, s);

                if (!TextUtils.isEmpty(s)) {
                    oldPwdFilled = true;
                } else {
                    oldPwdFilled = false;
                }
                updateSubmitState();
            }
        });

        binding.etNewPwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String s) {
                CommonUtils.setVisibleIfNotEmpty(binding.ivNewClear, s);

                if (!TextUtils.isEmpty(s)) {
                    newPwdFilled = true;
                } else {
                    newPwdFilled = false;
                }
                updateSubmitState();
            }
        });
    }

    /**
     * Reads both flags, so it must run after each flag change; with only one field filled, the
     * button stays disabled.
     */
    private void updateSubmitState() {
        if (newPwdFilled && oldPwdFilled) {
            binding.btnNext.setEnabled(true);
        } else {
            binding.btnNext.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submitChangePwd();
                break;
            case R.id.iv_old_clear:
                // Setting empty text fires the watcher, which clears the flag and disables the
                // submit button.
                binding.etOldPwd.setText("");
                break;
            case R.id.iv_new_clear:
                binding.etNewPwd.setText("");
                break;
            case R.id.v_forget_pwd:
                // Opens the SMS password-recovery page with type 1 and finishes this activity, so
                // going back does not return here.
                Bundle bundle = new Bundle();
                bundle.putString("page_title", "找回密码");
                bundle.putInt("type", 1);
                bundle.putString("page_name", "PwdSmsFragment");
                openActivity(ContainerActivity.class, bundle);
                activity.finish();
                break;
        }
    }

    private void submitChangePwd() {
        String oldPwd = binding.etOldPwd.getText().toString();
        String newPwd = binding.etNewPwd.getText().toString();

        // The old password is checked first; if both are invalid, only the old-password message
        // shows.
        if (!CommonUtils.isValidPassword(oldPwd)) {
            ToastUtils.showToast("请输入6-20数字和字母组合的旧密码");
            return;
        }
        if (!CommonUtils.isValidPassword(newPwd)) {
            ToastUtils.showToast("请输入6-20数字和字母组合的新密码");
            return;
        }

        // Server errors are left to HttpSubscriber; only the success path is handled here.
        HttpManager.getApi().updatePassWord("1", oldPwd, newPwd)
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>(activity) {
            @Override
            protected void onSuccess(Object o) {
                // After the success toast, opens the login page and finishes this activity.
                ToastUtils.showToast("密码修改成功，请重新登录");
                // 跳转登录
                Bundle bundle = new Bundle();
                bundle.putString("page_title", "登录");
                bundle.putString("page_name", "LoginFragment");
                openActivity(ContainerActivity.class, bundle);
                activity.finish();
            }
        });
    }
}

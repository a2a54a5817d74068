/*
 * A dialog fragment that collects the pay password and verifies it with the backend before
 * reporting it. The confirm click runs checkPassword, which validates the input locally, disables
 * confirm and sends checkPayPwd. On success the subscriber closes the dialog and hands over the
 * password; on failure it re-enables the input for another try. onCreateView fills the view
 * fields, which the click handlers and request callbacks then use.
 */
package com.caldador.recycle.widgets;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.util.DensityUtils;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.util.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;

/**
 * Asks for the pay password. Confirming checks it with the backend (checkPayPwd); only a password
 * the backend accepts closes the dialog and reaches OnPayListener.onPasswordEntered. A rejected
 * one shows the backend's message and clears the input. "忘记密码" closes the dialog and calls
 * onForgetPassword.
 */
public class PayDialog extends RxDialogFragment {

    public interface OnPayListener {
        void onForgetPassword();

        void onPasswordEntered(String pwd);
    }

    /**
     * Called from the forget-password link and after a successful check, so set it with
     * setOnPayListener before showing the dialog.
     */
    private OnPayListener listener;

    private EditText etPassword;
    private TextView tvError;
    private TextView tvConfirm;

    public PayDialog setOnPayListener(OnPayListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the dialog over the given fragment (in its child fragment manager).
     */
    public void show(Fragment fragment) {
        // Using the fragment's child manager ties the dialog to that fragment rather than to the
        // activity.
        show(fragment.getChildFragmentManager(), "PayDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay, container, false);
        etPassword = view.findViewById(R.id.et_pay_password);
        tvError = view.findViewById(R.id.tv_error);
        tvConfirm = view.findViewById(R.id.tv_confirm);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss also works after the host has saved its state, where
                // dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                listener.onForgetPassword();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPassword();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because the dialog's window exists and is shown by then. For example,
        // 80dp at density 3 is 240 px, so a 1080 px wide screen gives a dialog 1080 - 240 = 840 px
        // wide.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            int margin = DensityUtils.dp2px(getContext(), 80);
            window.setLayout(getResources().getDisplayMetrics().widthPixels - margin,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void checkPassword() {
        // Leading and trailing spaces are dropped, so "  123456 " is sent as "123456" and input
        // made only of spaces counts as empty.
        final String pwd = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showError("请输入交易密码");
            return;
        }
        tvError.setVisibility(View.GONE);
        // Disabled while the request runs, so repeated taps send only one check. onFailure enables
        // it again; onSuccess closes the dialog instead.
        tvConfirm.setEnabled(false);
        HttpManager.getApi().checkPayPwd(pwd)
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object data) {
                        dismissAllowingStateLoss();
                        // The listener receives the trimmed password that was captured before the
                        // request.
                        listener.onPasswordEntered(pwd);
                    }

                    @Override
                    protected void onFailure(String message) {
                        tvConfirm.setEnabled(true);
                        // The rejected password is cleared so the next try starts with an empty
                        // input.
                        etPassword.setText("");
                        showError(message);
                    }
                });
    }

    private void showError(String message) {
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);
        // The message shows both under the input and as a toast.
        ToastUtils.showToast(message);
    }
}

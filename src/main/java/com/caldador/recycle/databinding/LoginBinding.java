/*
 * Finds the login screen's phone label, the password input with its clear icon, the
 * forgot-password link and the next button. setHandler sends taps on the last three to one
 * handler.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of fragment_login: the saved phone, the password field and its clear icon, the
 * forgot-password link and the login button.
 */
public class LoginBinding extends ViewDataBinding {
    public final TextView tvPhone;
    public final EditText etPassword;
    public final ImageView ivClear;
    public final TextView vForgetPwd;
    public final Button btnNext;

    public LoginBinding(View root) {
        super(root);
        tvPhone = (TextView) root.findViewById(R.id.tv_phone);
        etPassword = (EditText) root.findViewById(R.id.et_password);
        ivClear = (ImageView) root.findViewById(R.id.iv_clear);
        vForgetPwd = (TextView) root.findViewById(R.id.v_forget_pwd);
        btnNext = (Button) root.findViewById(R.id.btn_next);
    }

    /**
     * The clear icon, the link and the button share one handler, which must tell them apart by the
     * view it gets. tvPhone and etPassword receive no listener.
     */
    public void setHandler(View.OnClickListener handler) {
        ivClear.setOnClickListener(handler);
        vForgetPwd.setOnClickListener(handler);
        btnNext.setOnClickListener(handler);
    }
}

/*
 * Finds the phone label, the new-password input and the confirm button of the set-password screen.
 * setHandler attaches one click handler to the button only.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of fragment_set_pwd: the masked phone, the new password and the confirm button.
 */
public class FragmentSetPwdBinding extends ViewDataBinding {
    public final TextView tvPhone;
    public final EditText etPassword;
    public final Button btnConfirm;

    public FragmentSetPwdBinding(View root) {
        super(root);
        // Lookups happen once and the fields are final, so a re-inflated layout needs a new
        // binding.
        tvPhone = (TextView) root.findViewById(R.id.tv_phone);
        etPassword = (EditText) root.findViewById(R.id.et_password);
        btnConfirm = (Button) root.findViewById(R.id.btn_confirm);
    }

    public void setHandler(View.OnClickListener handler) {
        btnConfirm.setOnClickListener(handler);
    }
}

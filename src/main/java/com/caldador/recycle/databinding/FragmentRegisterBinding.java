/*
 * Finds the register screen's phone label, the SMS-code input with its send label, the password
 * input and the register button. Taps on the send label and the button go to one handler.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of fragment_register: the masked phone, SMS code with its send label, password and the
 * register button.
 */
public class FragmentRegisterBinding extends ViewDataBinding {
    public final TextView tvPhone;
    public final EditText etCode;
    public final TextView tvGetSms;
    public final EditText etPassword;
    public final Button btnRegister;

    public FragmentRegisterBinding(View root) {
        super(root);
        tvPhone = (TextView) root.findViewById(R.id.tv_phone);
        etCode = (EditText) root.findViewById(R.id.et_code);
        tvGetSms = (TextView) root.findViewById(R.id.tv_get_sms);
        etPassword = (EditText) root.findViewById(R.id.et_password);
        btnRegister = (Button) root.findViewById(R.id.btn_register);
    }

    /**
     * Only tvGetSms and btnRegister become clickable through this, and tvPhone gets no listener.
     * The handler must tell the two apart by the view it receives.
     */
    public void setHandler(View.OnClickListener handler) {
        tvGetSms.setOnClickListener(handler);
        btnRegister.setOnClickListener(handler);
    }
}

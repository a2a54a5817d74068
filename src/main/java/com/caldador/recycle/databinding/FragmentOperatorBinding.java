/*
 * Holds the views of the operator form: the phone label, the service password, the SMS-code and
 * query-password rows with their fields, and the next button. setFragment connects clicks straight
 * to an OperatorFragment, so that fragment type has to implement View.OnClickListener for this to
 * compile.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.ui.fragment.info.OperatorFragment;

/**
 * Binding of fragment_operator: the masked phone, the service password with its clear icon, the
 * SMS-code and query-password rows shown on demand, and the submit button.
 */
public class FragmentOperatorBinding extends ViewDataBinding {
    public final TextView tvPhone;
    public final EditText etPassword;
    public final ImageView ivClearPwd;
    /**
     * Row containers are held next to their fields. This gives a handle on the whole row as well
     * as on the input inside it.
     */
    public final LinearLayout llSmsCode;
    public final EditText etCode;
    public final LinearLayout llQueryPassword;
    public final EditText etQueryPassword;
    public final Button btnNext;

    public FragmentOperatorBinding(View root) {
        super(root);
        tvPhone = (TextView) root.findViewById(R.id.tv_phone);
        etPassword = (EditText) root.findViewById(R.id.et_password);
        ivClearPwd = (ImageView) root.findViewById(R.id.iv_clear_pwd);
        llSmsCode = (LinearLayout) root.findViewById(R.id.ll_sms_code);
        etCode = (EditText) root.findViewById(R.id.et_code);
        llQueryPassword = (LinearLayout) root.findViewById(R.id.ll_query_password);
        etQueryPassword = (EditText) root.findViewById(R.id.et_query_password);
        btnNext = (Button) root.findViewById(R.id.btn_next);
    }

    /**
     * Only btnNext and ivClearPwd receive clicks. The fragment itself is the listener, so there is
     * no separate listener object to keep or replace.
     */
    public void setFragment(OperatorFragment fragment) {
        btnNext.setOnClickListener(fragment);
        ivClearPwd.setOnClickListener(fragment);
    }
}

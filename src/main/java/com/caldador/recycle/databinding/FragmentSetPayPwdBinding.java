/*
 * Finds the two pay-password inputs and the confirm button. Nothing here compares the two entries;
 * only the button's click goes to the handler set by setHandler.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caldador.recycle.R;

/**
 * Binding of fragment_set_pay_pwd: the pay password, its repeat and the confirm button.
 */
public class FragmentSetPayPwdBinding extends ViewDataBinding {
    public final EditText etPayPwd;
    public final EditText etPayPwdAgain;
    public final Button btnConfirm;

    public FragmentSetPayPwdBinding(View root) {
        super(root);
        etPayPwd = (EditText) root.findViewById(R.id.et_pay_pwd);
        etPayPwdAgain = (EditText) root.findViewById(R.id.et_pay_pwd_again);
        btnConfirm = (Button) root.findViewById(R.id.btn_confirm);
    }

    /**
     * Replaces any earlier listener on btnConfirm, and passing null removes it.
     */
    public void setHandler(View.OnClickListener handler) {
        btnConfirm.setOnClickListener(handler);
    }
}

/*
 * Binding for changing the password. It finds both password fields, their clear icons, the
 * forgot-password link and the submit button, and routes every click to one listener.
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
 * Binding of fragment_change_pwd: old and new password fields with their clear icons, the
 * forgot-password link and the submit button.
 */
public class FragmentChangePwdBinding extends ViewDataBinding {
    public final EditText etOldPwd;
    public final ImageView ivOldClear;
    public final EditText etNewPwd;
    public final ImageView ivNewClear;
    public final TextView vForgetPwd;
    public final Button btnNext;

    public FragmentChangePwdBinding(View root) {
        super(root);
        etOldPwd = (EditText) root.findViewById(R.id.et_old_pwd);
        ivOldClear = (ImageView) root.findViewById(R.id.iv_old_clear);
        etNewPwd = (EditText) root.findViewById(R.id.et_new_pwd);
        ivNewClear = (ImageView) root.findViewById(R.id.iv_new_clear);
        vForgetPwd = (TextView) root.findViewById(R.id.v_forget_pwd);
        btnNext = (Button) root.findViewById(R.id.btn_next);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // Four views share the listener: submit, clear old, clear new and forgot password. It has
        // to switch on the clicked view, and the EditTexts themselves get no listener.
        btnNext.setOnClickListener(clickListener);
        ivOldClear.setOnClickListener(clickListener);
        ivNewClear.setOnClickListener(clickListener);
        vForgetPwd.setOnClickListener(clickListener);
    }
}

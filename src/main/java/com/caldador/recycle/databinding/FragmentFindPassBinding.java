/*
 * Binding for recovering the password. It finds the phone and code fields with their clear icons,
 * the get-code label and the Next button, and routes all four clickable views to one listener.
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
 * Binding of fragment_findpass: the phone and SMS-code fields with their clear icons, the
 * get-code label and the Next button.
 */
public class FragmentFindPassBinding extends ViewDataBinding {
    public final EditText etPhone;
    public final ImageView ivClearPhoneCode;
    public final EditText etCode;
    public final ImageView ivClearCode;
    public final TextView tvGetSms;
    public final Button btnNext;

    public FragmentFindPassBinding(View root) {
        super(root);
        etPhone = (EditText) root.findViewById(R.id.et_phone);
        ivClearPhoneCode = (ImageView) root.findViewById(R.id.iv_clear_phone_code);
        etCode = (EditText) root.findViewById(R.id.et_code);
        ivClearCode = (ImageView) root.findViewById(R.id.iv_clear_code);
        tvGetSms = (TextView) root.findViewById(R.id.tv_get_sms);
        btnNext = (Button) root.findViewById(R.id.btn_next);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // The listener has to tell four views apart by the clicked view: clear phone, clear code,
        // request code and Next. The two EditTexts get no listener.
        ivClearPhoneCode.setOnClickListener(clickListener);
        ivClearCode.setOnClickListener(clickListener);
        tvGetSms.setOnClickListener(clickListener);
        btnNext.setOnClickListener(clickListener);
    }
}

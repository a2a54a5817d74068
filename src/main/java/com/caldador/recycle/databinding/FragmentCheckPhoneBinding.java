/*
 * Binding for the phone check step. It finds the phone field, its clear icon and the Next button,
 * and sends clicks on both of the latter to one listener.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.caldador.recycle.R;

/**
 * Binding of fragment_check_phone: the phone field, its clear icon and the Next button.
 */
public class FragmentCheckPhoneBinding extends ViewDataBinding {
    public final EditText etPhone;
    public final ImageView ivClear;
    public final Button btnNext;

    public FragmentCheckPhoneBinding(View root) {
        super(root);
        etPhone = (EditText) root.findViewById(R.id.et_phone);
        ivClear = (ImageView) root.findViewById(R.id.iv_clear);
        btnNext = (Button) root.findViewById(R.id.btn_next);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // The listener tells Next and the clear icon apart by the clicked view; the phone field
        // gets no listener.
        btnNext.setOnClickListener(clickListener);
        ivClear.setOnClickListener(clickListener);
    }
}

/*
 * Binding for adding a bank card. It finds the card, phone and code inputs, the bank label, the
 * send-code label and the bind button, and sends clicks on the last two to one handler.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of fragment_bind_bank_card: card number, its bank, reserved phone, SMS code with its send
 * label and the bind button.
 */
public class FragmentBindBankCardBinding extends ViewDataBinding {
    public final EditText etCardNo;
    public final TextView tvBankName;
    public final EditText etPhone;
    public final EditText etCode;
    public final TextView tvGetSms;
    public final Button btnBind;

    public FragmentBindBankCardBinding(View root) {
        super(root);
        etCardNo = (EditText) root.findViewById(R.id.et_card_no);
        tvBankName = (TextView) root.findViewById(R.id.tv_bank_name);
        etPhone = (EditText) root.findViewById(R.id.et_phone);
        etCode = (EditText) root.findViewById(R.id.et_code);
        tvGetSms = (TextView) root.findViewById(R.id.tv_get_sms);
        btnBind = (Button) root.findViewById(R.id.btn_bind);
    }

    public void setHandler(View.OnClickListener handler) {
        // The handler receives both send-code and bind clicks and has to tell them apart by the
        // clicked view. The text fields and the bank label take no clicks here.
        tvGetSms.setOnClickListener(handler);
        btnBind.setOnClickListener(handler);
    }
}

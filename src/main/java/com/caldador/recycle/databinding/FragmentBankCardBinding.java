/*
 * Binding that finds the bank name, card number and change button of fragment_bank_card. Nothing
 * here fills the two texts, and the handler receives only change-button clicks.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of fragment_bank_card: the bound card's bank and masked number, and the change button.
 */
public class FragmentBankCardBinding extends ViewDataBinding {
    public final TextView tvBankName;
    public final TextView tvCardNo;
    public final Button btnChange;

    public FragmentBankCardBinding(View root) {
        super(root);
        tvBankName = (TextView) root.findViewById(R.id.tv_bank_name);
        tvCardNo = (TextView) root.findViewById(R.id.tv_card_no);
        btnChange = (Button) root.findViewById(R.id.btn_change);
    }

    public void setHandler(View.OnClickListener handler) {
        // Only the change button is wired; the two text views take no clicks.
        btnChange.setOnClickListener(handler);
    }
}

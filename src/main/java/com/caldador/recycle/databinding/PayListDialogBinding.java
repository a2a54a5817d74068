package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of dialog_pay_list: the pay types to choose from.
 */
public class PayListDialogBinding extends ViewDataBinding {
    public final TextView btnBankPay;
    public final TextView btnAliPay;

    public PayListDialogBinding(View root) {
        super(root);
        btnBankPay = (TextView) root.findViewById(R.id.btn_bank_pay);
        btnAliPay = (TextView) root.findViewById(R.id.btn_ali_pay);
    }
}

package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.ui.fragment.info.PerfectInfoFragment;
import com.caldador.recycle.vo.PerfectInfoStatusVo;

/**
 * Binding of fragment_perfect_info: one row per profile step (real name, operator, address book,
 * bank card, sesame credit), each with a status text that the bound status fills.
 */
public class PerfectInfoFragmentBinding extends ViewDataBinding {
    public final LinearLayout btnRealName;
    public final TextView tvRealName;
    public final LinearLayout btnOperator;
    public final TextView tvOperator;
    public final LinearLayout btnAddressBook;
    public final TextView tvPhone;
    public final LinearLayout btnBindBank;
    public final TextView tvBankCard;
    public final LinearLayout btnSesameCredit;
    public final TextView tvSesame;

    public PerfectInfoFragmentBinding(View root) {
        super(root);
        btnRealName = (LinearLayout) root.findViewById(R.id.btn_real_name);
        tvRealName = (TextView) root.findViewById(R.id.tv_real_name);
        btnOperator = (LinearLayout) root.findViewById(R.id.btn_operator);
        tvOperator = (TextView) root.findViewById(R.id.tv_operator);
        btnAddressBook = (LinearLayout) root.findViewById(R.id.btn_address_book);
        tvPhone = (TextView) root.findViewById(R.id.tv_phone);
        btnBindBank = (LinearLayout) root.findViewById(R.id.btn_bind_bank);
        tvBankCard = (TextView) root.findViewById(R.id.tv_bank_card);
        btnSesameCredit = (LinearLayout) root.findViewById(R.id.btn_sesame_credit);
        tvSesame = (TextView) root.findViewById(R.id.tv_sesame);
    }

    public void setFragment(PerfectInfoFragment fragment) {
        btnRealName.setOnClickListener(fragment);
        btnOperator.setOnClickListener(fragment);
        btnAddressBook.setOnClickListener(fragment);
        btnBindBank.setOnClickListener(fragment);
        btnSesameCredit.setOnClickListener(fragment);
    }

    /** Each step shows 已完成 for 1 and 未完成 otherwise. */
    public void setStatus(PerfectInfoStatusVo status) {
        if (status == null) {
            return;
        }
        tvRealName.setText(statusText(status.getIsVerified()));
        tvOperator.setText(statusText(status.getIsOperator()));
        tvPhone.setText(statusText(status.getIsPhone()));
        tvBankCard.setText(statusText(status.getIsCard()));
        tvSesame.setText(statusText(status.getIsZhima()));
    }

    private static String statusText(int done) {
        return done == 1 ? "已完成" : "未完成";
    }
}

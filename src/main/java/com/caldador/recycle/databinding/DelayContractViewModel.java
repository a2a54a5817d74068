/*
 * Binding for the order-extension screen. It finds the title bar and the term views once, lets one
 * listener serve the Next button, and writes a DelayVo into the views through BindingAdapters,
 * which turns null fields into empty text.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.vo.DelayVo;

/**
 * Binding of fragment_delay_contract: the extension terms of an order.
 */
public class DelayContractViewModel extends ViewDataBinding {
    public final ContainerViewModel titleBar;
    public final TextView tvRenewalMoney;
    public final TextView tvEquipmentName;
    public final TextView tvRenewalDay;
    public final TextView tvLoanEndTime;
    public final TextView tvRenewalEndTime;
    public final Button btnNext;

    public DelayContractViewModel(View root) {
        super(root);
        // The included title bar is wrapped in its own ContainerViewModel, which gives access to
        // its back, title, right and close views.
        titleBar = new ContainerViewModel(root.findViewById(R.id.title_bar));
        tvRenewalMoney = (TextView) root.findViewById(R.id.tv_renewal_money);
        tvEquipmentName = (TextView) root.findViewById(R.id.tv_equipment_name);
        tvRenewalDay = (TextView) root.findViewById(R.id.tv_renewal_day);
        tvLoanEndTime = (TextView) root.findViewById(R.id.tv_loan_end_time);
        tvRenewalEndTime = (TextView) root.findViewById(R.id.tv_renewal_end_time);
        btnNext = (Button) root.findViewById(R.id.btn_next);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // Only the Next button takes clicks; the term views are display only.
        btnNext.setOnClickListener(clickListener);
    }

    public void setData(DelayVo data) {
        // A null DelayVo leaves the views as they were, while a null field inside a non-null
        // DelayVo clears its view.
        if (data != null) {
            // Amount and days get a unit suffix (元 for yuan, 天 for days). A renewal money of 200
            // shows as 200元, and an empty one shows nothing rather than a lone 元.
            BindingAdapters.setText(tvRenewalMoney, "", data.getRenewalMoney(), "元");
            BindingAdapters.setText(tvEquipmentName, data.getEquipmentName());
            BindingAdapters.setText(tvRenewalDay, "", data.getRenewalDay(), "天");
            BindingAdapters.setText(tvLoanEndTime, data.getLoanEndTime());
            BindingAdapters.setText(tvRenewalEndTime, data.getRenewalEndTime());
        }
    }
}

/*
 * Finds the submit-order screen's views, and setSubmit fills the amounts from a SubmitVo.
 * setClickListener routes taps on the two protocol links and the next button to one listener. The
 * status bar view is kept as a plain View, and the toolbar is wrapped in a ContainerViewModel.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.vo.SubmitVo;

/**
 * Binding of fragment_submit_order: the amounts of the order about to be submitted.
 */
public class FragmentSubmitOrderBinding extends ViewDataBinding {
    /**
     * Found without a cast, so any view type under view_status_bar fits.
     */
    public final View viewStatusBar;
    public final ContainerViewModel toolbar;
    public final TextView tvEquipmentName;
    public final TextView tvPerPayMoney;
    public final TextView tvPerformanceDay;
    public final TextView tvPenaltyAmount;
    public final TextView tvTotalAmount;
    public final TextView tvBankCard;
    public final TextView tvPayProtocol;
    public final TextView tvServiceProtocol;
    public final Button btnNext;

    public FragmentSubmitOrderBinding(View root) {
        super(root);
        viewStatusBar = root.findViewById(R.id.view_status_bar);
        toolbar = new ContainerViewModel(root.findViewById(R.id.toolbar));
        tvEquipmentName = (TextView) root.findViewById(R.id.tv_equipment_name);
        tvPerPayMoney = (TextView) root.findViewById(R.id.tv_per_pay_money);
        tvPerformanceDay = (TextView) root.findViewById(R.id.tv_performance_day);
        tvPenaltyAmount = (TextView) root.findViewById(R.id.tv_penalty_amount);
        tvTotalAmount = (TextView) root.findViewById(R.id.tv_total_amount);
        tvBankCard = (TextView) root.findViewById(R.id.tv_bank_card);
        tvPayProtocol = (TextView) root.findViewById(R.id.tv_pay_protocol);
        tvServiceProtocol = (TextView) root.findViewById(R.id.tv_service_protocol);
        btnNext = (Button) root.findViewById(R.id.btn_next);
    }

    /**
     * Three views share the listener. The toolbar, the bank card line and the amount labels stay
     * without one.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        tvPayProtocol.setOnClickListener(clickListener);
        tvServiceProtocol.setOnClickListener(clickListener);
        btnNext.setOnClickListener(clickListener);
    }

    /**
     * A null submit leaves every view as it was.
     */
    public void setSubmit(SubmitVo submit) {
        if (submit != null) {
            BindingAdapters.setText(tvEquipmentName, submit.getEquipmentName());
            // The money and day values are passed with 元 or 天 as a unit. The equipment name and
            // bank card lines are set bare.
            BindingAdapters.setText(tvPerPayMoney, "", submit.getPerPayMoney(), "元");
            BindingAdapters.setText(tvPerformanceDay, "", submit.getPerformanceDay(), "天");
            BindingAdapters.setText(tvPenaltyAmount, "", submit.getPenaltyAmount(), "元");
            // setSubmit does not write tvTotalAmount; of the amount labels, it is the only one
            // left alone.
            BindingAdapters.setText(tvBankCard, submit.getUserCardName());
        }
    }
}

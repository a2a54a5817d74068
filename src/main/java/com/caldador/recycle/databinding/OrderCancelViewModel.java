package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.vo.CancelOrderVo;

/**
 * Binding of fragment_order_cancel: what cancelling an order costs.
 */
public class OrderCancelViewModel extends ViewDataBinding {
    public final ContainerViewModel titleBar;
    public final TextView tvAmount;
    public final TextView tvEquipmentName;
    public final TextView tvPerPayMoney;
    public final TextView tvPenaltyAmount;
    public final TextView tvLateDay;
    public final TextView tvLateMoney;
    public final Button btnNext;

    public OrderCancelViewModel(View root) {
        super(root);
        titleBar = new ContainerViewModel(root.findViewById(R.id.title_bar));
        tvAmount = (TextView) root.findViewById(R.id.tv_amount);
        tvEquipmentName = (TextView) root.findViewById(R.id.tv_equipment_name);
        tvPerPayMoney = (TextView) root.findViewById(R.id.tv_per_pay_money);
        tvPenaltyAmount = (TextView) root.findViewById(R.id.tv_penalty_amount);
        tvLateDay = (TextView) root.findViewById(R.id.tv_late_day);
        tvLateMoney = (TextView) root.findViewById(R.id.tv_late_money);
        btnNext = (Button) root.findViewById(R.id.btn_next);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        btnNext.setOnClickListener(clickListener);
    }

    public void setData(CancelOrderVo data) {
        if (data != null) {
            BindingAdapters.setText(tvEquipmentName, data.getEquipmentName());
            BindingAdapters.setText(tvPerPayMoney, "", data.getPerPayMoney(), "元");
            BindingAdapters.setText(tvPenaltyAmount, "", data.getPenaltyAmount(), "元");
            BindingAdapters.setText(tvLateDay, "", data.getLateDay(), "天");
            BindingAdapters.setText(tvLateMoney, "", data.getLateMoney(), "元");
        }
    }
}

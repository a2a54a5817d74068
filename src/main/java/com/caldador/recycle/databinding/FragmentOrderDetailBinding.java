/*
 * Finds the order detail views, and setOrder fills the text fields from an OrderVo. Each header
 * and detail line gets a fixed label before its value, and money or day lines also get a unit
 * after it. The next button's click arrives through setClickListener, while the header container,
 * the bank name and the timeline list are only looked up here.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.vo.OrderVo;

/**
 * Binding of fragment_order_detail: the order's status header, its fields, the progress timeline
 * and the action button.
 */
public class FragmentOrderDetailBinding extends ViewDataBinding {
    /**
     * layoutHeader is found without a cast, so any view type under that id is accepted.
     */
    public final View layoutHeader;
    public final TextView tvStatus;
    public final TextView tvHeaderFirst;
    public final TextView tvHeaderSecond;
    public final TextView tvHeaderThird;
    public final TextView tvHeaderFourth;
    public final TextView tvOrderNo;
    public final TextView tvPenaltyAmount;
    public final TextView tvMoneyAmount;
    public final TextView tvCreateTime;
    public final TextView tvBankName;
    public final RecyclerView recyclerView;
    public final Button btnNext;

    public FragmentOrderDetailBinding(View root) {
        super(root);
        layoutHeader = root.findViewById(R.id.layout_header);
        tvStatus = (TextView) root.findViewById(R.id.tv_status);
        tvHeaderFirst = (TextView) root.findViewById(R.id.tv_header_first);
        tvHeaderSecond = (TextView) root.findViewById(R.id.tv_header_second);
        tvHeaderThird = (TextView) root.findViewById(R.id.tv_header_third);
        tvHeaderFourth = (TextView) root.findViewById(R.id.tv_header_fourth);
        tvOrderNo = (TextView) root.findViewById(R.id.tv_order_no);
        tvPenaltyAmount = (TextView) root.findViewById(R.id.tv_penalty_amount);
        tvMoneyAmount = (TextView) root.findViewById(R.id.tv_money_amount);
        tvCreateTime = (TextView) root.findViewById(R.id.tv_create_time);
        tvBankName = (TextView) root.findViewById(R.id.tv_bank_name);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        btnNext = (Button) root.findViewById(R.id.btn_next);
    }

    /**
     * Only btnNext gets the listener, and calling again replaces it.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        btnNext.setOnClickListener(clickListener);
    }

    /**
     * A null order returns without touching any view, so text from an earlier order stays on
     * screen.
     */
    public void setOrder(OrderVo order) {
        if (order != null) {
            BindingAdapters.setText(tvStatus, order.getStatusStr());
            // Label, value and unit go to BindingAdapters.setText as separate arguments, so
            // changing the wording does not touch the OrderVo getters.
            BindingAdapters.setText(tvHeaderFirst, "回收设备：", order.getEquipmentName(), "");
            // The money lines (this one, penalty and total) carry 元 as their unit, and the
            // performance-day line carries 天.
            BindingAdapters.setText(tvHeaderSecond, "回收价：", order.getPerPayMoney(), "元");
            BindingAdapters.setText(tvHeaderThird, "履约期：", order.getPerformanceDay(), "天");
            BindingAdapters.setText(tvHeaderFourth, "履约到期：", order.getLoanEndTime(), "");
            BindingAdapters.setText(tvOrderNo, "订单编号：", order.getOrderNo(), "");
            BindingAdapters.setText(tvPenaltyAmount, "违约金：", order.getPenaltyAmount(), "元");
            BindingAdapters.setText(tvMoneyAmount, "合计金额：", order.getMoneyAmount(), "元");
            // setOrder fills neither tvBankName nor recyclerView.
            BindingAdapters.setText(tvCreateTime, "下单时间：", order.getCreateTime(), "");
        }
    }
}

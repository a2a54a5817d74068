package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of dialog_operate_order: the actions on an order in its performance period.
 */
public class OperateOrderDialogBinding extends ViewDataBinding {
    public final TextView tvCountdown;
    public final TextView btnDelay;
    public final TextView btnExpressInfo;
    public final TextView btnNoSell;

    public OperateOrderDialogBinding(View root) {
        super(root);
        tvCountdown = (TextView) root.findViewById(R.id.tv_countdown);
        btnDelay = (TextView) root.findViewById(R.id.btn_delay);
        btnExpressInfo = (TextView) root.findViewById(R.id.btn_express_info);
        btnNoSell = (TextView) root.findViewById(R.id.btn_no_sell);
    }
}

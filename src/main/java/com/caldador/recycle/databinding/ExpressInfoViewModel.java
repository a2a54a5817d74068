/*
 * Binding for the shipping screen. It shows the receiving name, phone and address from an
 * ExpressVo, holds the courier label and tracking-number field, and routes clicks from the courier
 * label and Next to one listener.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.vo.ExpressVo;

/**
 * Binding of fragment_express_info: where to post the device, and the courier and tracking number.
 */
public class ExpressInfoViewModel extends ViewDataBinding {
    public final TextView tvReceiveName;
    public final TextView tvReceivePhone;
    public final TextView tvReceiveAddress;
    public final TextView tvExpress;
    public final EditText etExpressNo;
    public final Button btnNext;

    public ExpressInfoViewModel(View root) {
        super(root);
        tvReceiveName = (TextView) root.findViewById(R.id.tv_receive_name);
        tvReceivePhone = (TextView) root.findViewById(R.id.tv_receive_phone);
        tvReceiveAddress = (TextView) root.findViewById(R.id.tv_receive_address);
        tvExpress = (TextView) root.findViewById(R.id.tv_express);
        etExpressNo = (EditText) root.findViewById(R.id.et_express_no);
        btnNext = (Button) root.findViewById(R.id.btn_next);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // One listener serves both the courier label and the Next button, so it has to tell them
        // apart by the clicked view.
        tvExpress.setOnClickListener(clickListener);
        btnNext.setOnClickListener(clickListener);
    }

    public void setData(ExpressVo data) {
        // A null ExpressVo leaves the fields untouched; the courier and tracking number are never
        // filled in here.
        if (data != null) {
            // Name and address get their label prefix while the phone shows bare. An empty value
            // blanks the view instead of showing a lone label.
            BindingAdapters.setText(tvReceiveName, "收件人：", data.getReceiveName(), "");
            BindingAdapters.setText(tvReceivePhone, data.getReceivePhone());
            BindingAdapters.setText(tvReceiveAddress, "收件地址：", data.getReceiveAddress(), "");
        }
    }
}

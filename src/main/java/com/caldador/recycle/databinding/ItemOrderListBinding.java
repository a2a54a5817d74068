/*
 * Holds one order row: the root view itself plus the title, status, content and time labels,
 * filled from an OrderVo by setItem. setVariable forwards the BR.item id to setItem and reports
 * whether it handled the id.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.caldador.recycle.BR;
import com.caldador.recycle.R;
import com.caldador.recycle.vo.OrderVo;

/**
 * Binding of item_order_list: one order in the order lists.
 */
public class ItemOrderListBinding extends ViewDataBinding {
    public final View layoutRoot;
    public final TextView tvTitle;
    public final TextView tvStatus;
    public final TextView tvContent;
    public final TextView tvTime;

    public ItemOrderListBinding(View root) {
        super(root);
        // layoutRoot is the row's root itself, with no lookup, so it is never null.
        layoutRoot = root;
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        tvStatus = (TextView) root.findViewById(R.id.tv_status);
        tvContent = (TextView) root.findViewById(R.id.tv_content);
        tvTime = (TextView) root.findViewById(R.id.tv_time);
    }

    public void setItem(OrderVo item) {
        if (item != null) {
            BindingAdapters.setText(tvTitle, item.getEquipmentName());
            BindingAdapters.setText(tvStatus, item.getStatusStr());
            // The recycle price and the creation time are set with a label in front, and the price
            // also gets 元 after it.
            BindingAdapters.setText(tvContent, "回收价：", item.getPerPayMoney(), "元");
            BindingAdapters.setText(tvTime, "下单时间：", item.getCreateTime(), "");
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // For any id other than BR.item, nothing is set and false is returned.
        if (variableId == BR.item) {
            setItem((OrderVo) value);
            return true;
        }
        return false;
    }
}

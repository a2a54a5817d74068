/*
 * Holds one timeline step: the top line, the dot, the bottom line, the status and the time.
 * setItem sets only the two texts from a LogisticsVo, and setVariable forwards the BR.item id to
 * it.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldador.recycle.BR;
import com.caldador.recycle.R;
import com.caldador.recycle.vo.LogisticsVo;

/**
 * Binding of item_order_progress_axis: one step of the order timeline.
 */
public class ItemOrderProgressBinding extends ViewDataBinding {
    /**
     * setItem finds the two lines and the dot but does not change them.
     */
    public final View lineTop;
    public final ImageView ivDot;
    public final View lineBottom;
    public final TextView tvStatus;
    public final TextView tvTime;

    public ItemOrderProgressBinding(View root) {
        super(root);
        lineTop = root.findViewById(R.id.line_top);
        ivDot = (ImageView) root.findViewById(R.id.iv_dot);
        lineBottom = root.findViewById(R.id.line_bottom);
        tvStatus = (TextView) root.findViewById(R.id.tv_status);
        tvTime = (TextView) root.findViewById(R.id.tv_time);
    }

    public void setItem(LogisticsVo item) {
        // A null item leaves the previous status and time in place.
        if (item != null) {
            BindingAdapters.setText(tvStatus, item.getStatusStr());
            BindingAdapters.setText(tvTime, item.getCreateTime());
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns true for BR.item and false for any other id. A value of another type under
        // BR.item throws ClassCastException.
        if (variableId == BR.item) {
            setItem((LogisticsVo) value);
            return true;
        }
        return false;
    }
}

/*
 * Holds a message row's title, time and content. setItem fills them from a MessageVo, and
 * setVariable calls it when given the BR.item id.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.caldador.recycle.BR;
import com.caldador.recycle.R;
import com.caldador.recycle.vo.MessageVo;

/**
 * Binding of item_message: one message in the message centre.
 */
public class ItemMessageBinding extends ViewDataBinding {
    public final TextView tvTitle;
    public final TextView tvTime;
    public final TextView tvContent;

    public ItemMessageBinding(View root) {
        super(root);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        tvTime = (TextView) root.findViewById(R.id.tv_time);
        tvContent = (TextView) root.findViewById(R.id.tv_content);
    }

    public void setItem(MessageVo item) {
        // A null item returns early, so the three texts keep whatever they held before.
        if (item != null) {
            BindingAdapters.setText(tvTitle, item.getTitle());
            BindingAdapters.setText(tvTime, item.getCreateTime());
            BindingAdapters.setText(tvContent, item.getContent());
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns true only for BR.item. A value under that id that is not a MessageVo fails the
        // cast with ClassCastException.
        if (variableId == BR.item) {
            setItem((MessageVo) value);
            return true;
        }
        return false;
    }
}

/*
 * Finds the title, time and content labels of the message detail screen, and setMessage fills them
 * from a MessageVo.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.vo.MessageVo;

/**
 * Binding of fragment_message_detail: the bound message's title, time and content.
 */
public class MessageDetailBinding extends ViewDataBinding {
    public final TextView tvTitle;
    public final TextView tvTime;
    public final TextView tvContent;

    public MessageDetailBinding(View root) {
        super(root);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        tvTime = (TextView) root.findViewById(R.id.tv_time);
        tvContent = (TextView) root.findViewById(R.id.tv_content);
    }

    /**
     * A null message is not skipped: each label still gets setText with null. The result is
     * whatever BindingAdapters.setText does with null, applied to all three labels.
     */
    public void setMessage(MessageVo message) {
        BindingAdapters.setText(tvTitle, message == null ? null : message.getTitle());
        BindingAdapters.setText(tvTime, message == null ? null : message.getCreateTime());
        BindingAdapters.setText(tvContent, message == null ? null : message.getContent());
    }
}

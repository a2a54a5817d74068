package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of dialog_message: a message with one confirm button.
 */
public class MessageDialogBinding extends ViewDataBinding {
    public final TextView tvMessage;
    public final TextView tvConfirm;

    public MessageDialogBinding(View root) {
        super(root);
        tvMessage = (TextView) root.findViewById(R.id.tv_message);
        tvConfirm = (TextView) root.findViewById(R.id.tv_confirm);
    }
}

/*
 * Binding that looks up the message text and the cancel and confirm buttons of
 * dialog_confirm_message once, so dialog code can set the text and attach click handlers through
 * these fields.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of dialog_confirm_message: a message with cancel and confirm buttons.
 */
public class ConfirmDialogBinding extends ViewDataBinding {
    public final TextView tvMessage;
    public final TextView tvCancel;
    public final TextView tvConfirm;

    public ConfirmDialogBinding(View root) {
        super(root);
        tvMessage = (TextView) root.findViewById(R.id.tv_message);
        tvCancel = (TextView) root.findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) root.findViewById(R.id.tv_confirm);
    }
}

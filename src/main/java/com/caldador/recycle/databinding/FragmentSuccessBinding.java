/*
 * Wraps the status bar view in a ContainerViewModel and finds the message label and next button of
 * the success screen. Only the button is connected, through setHandler.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of fragment_success: its title bar, the message and the next button.
 */
public class FragmentSuccessBinding extends ViewDataBinding {
    public final ContainerViewModel statusBar;
    public final TextView tvMessage;
    public final Button btnNext;

    public FragmentSuccessBinding(View root) {
        super(root);
        statusBar = new ContainerViewModel(root.findViewById(R.id.status_bar));
        tvMessage = (TextView) root.findViewById(R.id.tv_message);
        btnNext = (Button) root.findViewById(R.id.btn_next);
    }

    /**
     * tvMessage gets no listener, and this class does not set its text either.
     */
    public void setHandler(View.OnClickListener handler) {
        btnNext.setOnClickListener(handler);
    }
}

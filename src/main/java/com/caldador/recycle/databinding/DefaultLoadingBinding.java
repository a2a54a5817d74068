/*
 * Binding that finds the progress bar and loading text of the default_loading footer, so code can
 * show or change them while more rows load.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of default_loading: the list footer while more rows load.
 */
public class DefaultLoadingBinding extends ViewDataBinding {
    public final ProgressBar progressBar;
    public final TextView tvLoading;

    public DefaultLoadingBinding(View root) {
        super(root);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        tvLoading = (TextView) root.findViewById(R.id.tv_loading);
    }
}

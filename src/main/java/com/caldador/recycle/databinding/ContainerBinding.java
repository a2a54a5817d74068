/*
 * Binding that exposes the title bar of activity_container.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.caldador.recycle.R;

/**
 * Binding of activity_container: the title bar above the fragment container.
 */
public class ContainerBinding extends ViewDataBinding {
    public final ContainerViewModel statusBar;

    public ContainerBinding(View root) {
        super(root);
        // The included status_bar view is wrapped in its own ContainerViewModel, which finds the
        // toolbar views beneath it.
        statusBar = new ContainerViewModel(root.findViewById(R.id.status_bar));
    }
}

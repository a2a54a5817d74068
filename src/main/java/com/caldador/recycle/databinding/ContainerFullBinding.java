/*
 * Binding with no fields: the code needs no views from this layout beyond its root.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of activity_container_full: the root is the full-screen fragment container.
 */
public class ContainerFullBinding extends ViewDataBinding {
    public ContainerFullBinding(View root) {
        super(root);
    }
}

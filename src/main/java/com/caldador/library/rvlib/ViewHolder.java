/*
 * Wraps a row view for CommonAdapter and keeps the data binding that created it when there is one.
 * The plain-view constructor leaves getBinding null, so it is only usable on item rows.
 */
package com.caldador.library.rvlib;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds one row of a CommonAdapter: an item's binding, or a plain view (footer, empty view)
 * whose binding is null.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final ViewDataBinding binding;

    public ViewHolder(ViewDataBinding binding) {
        // The row's view is the binding's root view.
        super(binding.getRoot());
        this.binding = binding;
    }

    public ViewHolder(View itemView) {
        super(itemView);
        this.binding = null;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}

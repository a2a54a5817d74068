/*
 * Treats the inflated root as the SwipeRefreshLayout and finds the RecyclerView inside it. No
 * adapter, layout manager or refresh listener is set here.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caldador.recycle.R;

/**
 * Binding of layout_refresh_list: a pull-to-refresh list.
 */
public class LayoutRefreshListBinding extends ViewDataBinding {
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;

    public LayoutRefreshListBinding(View root) {
        super(root);
        // The root is cast directly, so the layout's top-level view must be a SwipeRefreshLayout.
        refreshLayout = (SwipeRefreshLayout) root;
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
    }
}

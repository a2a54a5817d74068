/*
 * Binding for the shared title bar. The root is kept as statusBar, and the Toolbar's back, title,
 * right and close views are found beneath it, so a screen uses one object for the whole bar.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of layout_title_bar, the title bar included by the screens.
 */
public class ContainerViewModel extends ViewDataBinding {
    public final View statusBar;
    public final Toolbar toolbar;
    public final TextView tvBack;
    public final TextView tvTitle;
    public final TextView tvRight;
    public final TextView tvClose;

    public ContainerViewModel(View root) {
        super(root);
        statusBar = root;
        // The include may give the root the id "toolbar" too, so the Toolbar is looked up among
        // the root's children only.
        toolbar = (Toolbar) findChild(root, R.id.toolbar);
        // These four are looked up within the Toolbar rather than the whole root.
        tvBack = (TextView) toolbar.findViewById(R.id.tv_back);
        tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        tvRight = (TextView) toolbar.findViewById(R.id.tv_right);
        tvClose = (TextView) toolbar.findViewById(R.id.tv_close);
    }

    private static View findChild(View root, int id) {
        // The root has to be a ViewGroup. Each child's subtree is searched in order and the first
        // match wins, so the root's own id is never matched and null comes back when no child
        // holds the id.
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

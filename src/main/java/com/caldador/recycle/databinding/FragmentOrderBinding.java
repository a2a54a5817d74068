/*
 * Finds the title, the tab strip and the view pager of the orders screen. It installs no listeners
 * and binds no data, and nothing here links tabLayout to viewPager.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of fragment_order: title, tabs and the pager of order lists.
 */
public class FragmentOrderBinding extends ViewDataBinding {
    public final TextView tvTitle;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    public FragmentOrderBinding(View root) {
        super(root);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        tabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
    }
}

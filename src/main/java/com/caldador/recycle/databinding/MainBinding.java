/*
 * Finds the tab RadioGroup and the home RadioButton of the main screen. No check-change listener
 * is set here, and no button is checked.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caldador.recycle.R;

/**
 * Binding of activity_main: the tab bar under the tab container.
 */
public class MainBinding extends ViewDataBinding {
    public final RadioGroup radioGroup;
    public final RadioButton rbHome;

    public MainBinding(View root) {
        super(root);
        radioGroup = (RadioGroup) root.findViewById(R.id.radio_group);
        rbHome = (RadioButton) root.findViewById(R.id.rb_home);
    }
}

package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of activity_splash (no views are used by the code).
 */
public class SplashBinding extends ViewDataBinding {
    public SplashBinding(View root) {
        super(root);
    }
}

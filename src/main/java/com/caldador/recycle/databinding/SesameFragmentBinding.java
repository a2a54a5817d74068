package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import com.caldador.recycle.R;
import com.caldador.recycle.ui.fragment.info.SesameFragment;

/**
 * Binding of fragment_sesame: the authorize button.
 */
public class SesameFragmentBinding extends ViewDataBinding {
    public final Button btnNext;

    public SesameFragmentBinding(View root) {
        super(root);
        btnNext = (Button) root.findViewById(R.id.btn_next);
    }

    public void setFragment(SesameFragment fragment) {
        btnNext.setOnClickListener(fragment);
    }
}

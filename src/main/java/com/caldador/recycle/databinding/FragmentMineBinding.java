/*
 * Wraps the toolbar view in a ContainerViewModel and finds the phone label and five menu rows of
 * the profile screen. A single handler then receives clicks on the menu rows.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of fragment_mine: title bar, the user's phone and the menu entries.
 */
public class FragmentMineBinding extends ViewDataBinding {
    public final ContainerViewModel toolbar;
    public final TextView tvPhone;
    public final TextView tvMyInfo;
    public final TextView tvMyBank;
    public final TextView tvMessage;
    public final TextView tvSettings;
    public final TextView tvAboutUs;

    public FragmentMineBinding(View root) {
        super(root);
        // The toolbar is kept as a ContainerViewModel built from the found view, not as a plain
        // View.
        toolbar = new ContainerViewModel(root.findViewById(R.id.toolbar));
        tvPhone = (TextView) root.findViewById(R.id.tv_phone);
        tvMyInfo = (TextView) root.findViewById(R.id.tv_my_info);
        tvMyBank = (TextView) root.findViewById(R.id.tv_my_bank);
        tvMessage = (TextView) root.findViewById(R.id.tv_message);
        tvSettings = (TextView) root.findViewById(R.id.tv_settings);
        tvAboutUs = (TextView) root.findViewById(R.id.tv_about_us);
    }

    /**
     * Only the five menu rows get the handler, and tvPhone stays without a click listener. The
     * handler sees the clicked view and must branch on it.
     */
    public void setHandler(View.OnClickListener handler) {
        tvMyInfo.setOnClickListener(handler);
        tvMyBank.setOnClickListener(handler);
        tvMessage.setOnClickListener(handler);
        tvSettings.setOnClickListener(handler);
        tvAboutUs.setOnClickListener(handler);
    }
}

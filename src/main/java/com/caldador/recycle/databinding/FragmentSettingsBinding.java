/*
 * Finds the change-password row, the pay-password row and the logout button of the settings
 * screen, and gives all three the same click handler.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of fragment_settings: the change-password and pay-password rows and the logout button.
 */
public class FragmentSettingsBinding extends ViewDataBinding {
    public final TextView tvChangePwd;
    public final TextView tvPayPwd;
    public final Button btnLogout;

    public FragmentSettingsBinding(View root) {
        super(root);
        tvChangePwd = (TextView) root.findViewById(R.id.tv_change_pwd);
        tvPayPwd = (TextView) root.findViewById(R.id.tv_pay_pwd);
        btnLogout = (Button) root.findViewById(R.id.btn_logout);
    }

    /**
     * One handler serves three views, so it must branch on the view it receives. Calling again
     * swaps the handler on all three at once.
     */
    public void setHandler(View.OnClickListener handler) {
        tvChangePwd.setOnClickListener(handler);
        tvPayPwd.setOnClickListener(handler);
        btnLogout.setOnClickListener(handler);
    }
}

/*
 * Looks up the views of both login forms once, in the constructor, and keeps them in final fields
 * so a fragment can read input and switch forms without further lookups. Clicks on the two tabs,
 * the four clear icons, the send-code label, the forgot-password link and both login buttons all
 * go to the one listener given to setClickListener. That method has to run after construction, and
 * calling it again swaps the listener on every one of those views.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of fragment_login_new: the two mode tabs, the SMS-code login form and the password
 * login form.
 */
public class FragmentLoginNewBinding extends ViewDataBinding {
    /**
     * The two tab labels are both wired to the shared listener. That listener receives the clicked
     * view, so it has to tell the tabs apart itself.
     */
    public final TextView tvCode;
    public final TextView tvPwd;
    public final LinearLayout layoutCodeLogin;
    /**
     * Each form has its own phone field and clear icon, so text typed into one phone field does
     * not appear in the other.
     */
    public final EditText etPhone;
    public final ImageView ivClearPhoneCode;
    public final EditText etCode;
    public final ImageView ivClearCode;
    public final TextView tvGetSms;
    public final Button btnLoginCode;
    public final LinearLayout layoutPwdLogin;
    public final EditText etPhonePwd;
    public final ImageView ivClearPhonePwd;
    public final EditText etPwd;
    public final ImageView ivClearPwd;
    public final TextView vForgetPwd;
    public final Button btnLoginPwd;

    /**
     * findViewById searches only inside root. An id absent from the inflated layout leaves its
     * field null, and a view of another type makes the cast throw ClassCastException here rather
     * than later.
     */
    public FragmentLoginNewBinding(View root) {
        super(root);
        tvCode = (TextView) root.findViewById(R.id.tv_code);
        tvPwd = (TextView) root.findViewById(R.id.tv_pwd);
        layoutCodeLogin = (LinearLayout) root.findViewById(R.id.layout_code_login);
        etPhone = (EditText) root.findViewById(R.id.et_phone);
        ivClearPhoneCode = (ImageView) root.findViewById(R.id.iv_clear_phone_code);
        etCode = (EditText) root.findViewById(R.id.et_code);
        ivClearCode = (ImageView) root.findViewById(R.id.iv_clear_code);
        tvGetSms = (TextView) root.findViewById(R.id.tv_get_sms);
        btnLoginCode = (Button) root.findViewById(R.id.btn_login_code);
        layoutPwdLogin = (LinearLayout) root.findViewById(R.id.layout_pwd_login);
        etPhonePwd = (EditText) root.findViewById(R.id.et_phone_pwd);
        ivClearPhonePwd = (ImageView) root.findViewById(R.id.iv_clear_phone_pwd);
        etPwd = (EditText) root.findViewById(R.id.et_pwd);
        ivClearPwd = (ImageView) root.findViewById(R.id.iv_clear_pwd);
        vForgetPwd = (TextView) root.findViewById(R.id.v_forget_pwd);
        btnLoginPwd = (Button) root.findViewById(R.id.btn_login_pwd);
    }

    /**
     * Installs the same listener on ten views, replacing any earlier one on each. The edit fields
     * and the two form containers get none, and passing null removes the listener from all ten.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        tvCode.setOnClickListener(clickListener);
        tvPwd.setOnClickListener(clickListener);
        ivClearPhoneCode.setOnClickListener(clickListener);
        ivClearCode.setOnClickListener(clickListener);
        tvGetSms.setOnClickListener(clickListener);
        btnLoginCode.setOnClickListener(clickListener);
        ivClearPhonePwd.setOnClickListener(clickListener);
        ivClearPwd.setOnClickListener(clickListener);
        vForgetPwd.setOnClickListener(clickListener);
        btnLoginPwd.setOnClickListener(clickListener);
    }
}

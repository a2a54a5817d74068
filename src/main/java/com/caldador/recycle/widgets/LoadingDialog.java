/*
 * A dialog that shows an image captcha and a code input. Callers wire the refresh, cancel and
 * confirm views it exposes and feed new images through setCaptcha.
 */
package com.caldador.recycle.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.caldador.recycle.R;

/**
 * 图形验证码对话框：显示验证码图片（点击图片或“换一张”刷新）和输入框，取消、确定由调用方处理。
 * setCaptcha 放入新图片，对话框未显示时随之显示。
 */
public class LoadingDialog extends Dialog {
    private final View view;
    private final ImageView ivCaptcha;
    private final EditText etCaptcha;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_captcha, null);
        // setContentView first, so that getView().getLayoutParams() is set for the caller.
        setContentView(view);
        ivCaptcha = (ImageView) view.findViewById(R.id.iv_captcha);
        etCaptcha = (EditText) view.findViewById(R.id.et_captcha);
    }

    public View getView() {
        return view;
    }

    public View getRefreshView() {
        // Looked up on every call instead of kept in a field; callers attach their own click
        // listeners to these views.
        return view.findViewById(R.id.ll_refresh);
    }

    public View getCancelView() {
        return view.findViewById(R.id.tv_cancel);
    }

    public View getConfirmView() {
        return view.findViewById(R.id.tv_confirm);
    }

    public EditText getCodeInput() {
        return etCaptcha;
    }

    public void setCaptcha(Bitmap bitmap) {
        ivCaptcha.setImageBitmap(bitmap);
        // The input is cleared only when the dialog opens, so a refresh while it is showing keeps
        // what the user typed.
        if (!isShowing()) {
            etCaptcha.setText("");
            show();
        }
    }
}

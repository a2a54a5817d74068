/*
 * Shows a message dialog as a DialogFragment, which Builder fills in and adds to the activity's
 * fragment manager. Builder copies the text and callbacks straight into the dialog's fields rather
 * than into arguments, and onCreateView reads them from the instance. onCreate sets a no-title
 * style and makes the dialog non-cancelable. onCreateView binds the text and click handlers, and
 * onStart sizes the window.
 */
package com.caldador.recycle.widgets;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.util.DensityUtils;

/**
 * A message with a cancel and a confirm button, made with Builder. Either button closes the dialog
 * and then runs its callback; back and taps outside do not close it. Without cancel text only the
 * confirm button shows.
 */
public class AlertFragmentDialog extends DialogFragment {

    /**
     * Run by the cancel (left) button.
     */
    public interface ExitCallback {
        void onCancel();
    }

    /**
     * Run by the confirm (right) button.
     */
    public interface SettingsCallback {
        void onConfirm();
    }

    private String content;
    private String cancelText;
    private String confirmText;
    private ExitCallback cancelListener;
    private SettingsCallback confirmListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is created, for the style to take effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_alert, container, false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        View divider = view.findViewById(R.id.v_button_divider);

        tvContent.setText(content);
        // The divider is hidden along with the cancel button, so no separator line is left beside
        // the lone confirm button.
        if (TextUtils.isEmpty(cancelText)) {
            tvCancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tvCancel.setText(cancelText);
        }
        // Null or empty confirm text falls back to the fixed label.
        tvConfirm.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids an exception when the click lands after the
                // activity has saved its state.
                dismissAllowingStateLoss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog may be null; in that case the window keeps the size the style gives it.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // The screen width less 40 dp on each side.
            int margin = DensityUtils.dp2px(getContext(), 80);
            // On a screen 1080 px wide at density 3, the margin is 240 px, so the window is 840 px
            // wide and its height follows the content.
            window.setLayout(getResources().getDisplayMetrics().widthPixels - margin,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Collects the same five values the dialog holds; nothing is created until show is called.
     */
    public static class Builder {
        private final FragmentActivity activity;
        private String content;
        private String cancelText;
        private String confirmText;
        private ExitCallback cancelListener;
        private SettingsCallback confirmListener;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelListener(ExitCallback cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmListener(SettingsCallback confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Shows nothing (and returns null) when the activity is finishing.
         */
        public AlertFragmentDialog show() {
            // A null activity also returns null, so callers must check the result before using it.
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            AlertFragmentDialog dialog = new AlertFragmentDialog();
            dialog.content = content;
            dialog.cancelText = cancelText;
            dialog.confirmText = confirmText;
            dialog.cancelListener = cancelListener;
            dialog.confirmListener = confirmListener;
            // commitAllowingStateLoss lets show succeed even after onSaveInstanceState, where
            // commit would throw. Every dialog built here uses the same fixed tag.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(dialog, "AlertFragmentDialog")
                    .commitAllowingStateLoss();
            return dialog;
        }
    }
}

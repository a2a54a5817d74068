/*
 * Keeps one static progress dialog and the activity that owns it. show replaces the dialog when it
 * is asked for from another activity, and dismiss releases both references.
 */
package com.caldador.recycle.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.caldador.recycle.R;

/**
 * One shared progress dialog for requests in progress. show does nothing without an activity
 * behind the context, or while the dialog already shows on that activity.
 */
public class LoadingDialogUtils {
    private static Dialog dialog;
    private static Activity owner;

    public static void show(Context context) {
        Activity activity = findActivity(context);
        // A finishing activity cannot take a new window, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing() && owner == activity) {
            return;
        }
        // Before a new dialog is made, this closes one left on another activity, or one already
        // gone.
        dismiss();

        dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_loading);
        // Back cancels the dialog but a touch outside does not; a cancelled dialog stays
        // referenced until the next dismiss or show.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        owner = activity;
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The window is already gone with its activity.
            }
        }
        dialog = null;
        owner = null;
    }

    private static Activity findActivity(Context context) {
        // Unwraps context wrappers, such as a themed wrapper, until an Activity is found. A base
        // context that is neither an activity nor a wrapper, such as the application's, yields
        // null.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

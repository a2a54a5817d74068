/*
 * Builds a dialog anchored to the bottom of the screen whose items are added at runtime. builder()
 * must run first, because it inflates the layout, wires the cancel row and creates the Dialog that
 * setCancelable, addSheetItem and show all use. Each addSheetItem call increments itemCount and
 * puts a thin divider before every item after the first. It then adds a 48 dp text row whose click
 * dismisses the sheet and calls the listener with that item's number. dismiss acts only when the
 * dialog exists and is showing, so it can be called more than once.
 */
package com.caldador.recycle.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.util.DensityUtils;

/**
 * A bottom sheet of text items and a "取消" item:
 * new ActionSheetDialog(context).builder().addSheetItem(...).show(). Tapping an item closes the
 * sheet and then calls its listener with the item's position, counted from 1.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Blue is the only color and maps to the app's primary color; addSheetItem also uses it
         * when given a null color.
         */
        Blue(R.color.colorPrimary);

        private final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout llItems;
    private int itemCount;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        llItems = view.findViewById(R.id.ll_sheet_items);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimTranslateBottom);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        // Back presses and taps outside the sheet follow the same flag.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
                                          final OnSheetItemClickListener listener) {
        // Captured per item so each click listener reports its own position: the first item added
        // gets 1 and the third gets 3.
        final int which = ++itemCount;
        float density = context.getResources().getDisplayMetrics().density;
        if (which > 1) {
            View line = new View(context);
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_8));
            // The divider is at least 1 px high. At density 2.75 the cast gives 2 px, and below
            // density 1 the cast gives 0, which the max raises to 1.
            llItems.addView(line, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
        }
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(ContextCompat.getColor(context,
                (color == null ? SheetItemColor.Blue : color).colorRes));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the callback runs, so the listener can open
                // another dialog without this one still on screen.
                dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        // Each row is 48 dp tall, for example 144 px at density 3.
        llItems.addView(item, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48)));
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

package com.caldador.recycle.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldador.recycle.R;
import com.caldador.recycle.databinding.ConfirmDialogBinding;
import com.caldador.recycle.databinding.MessageDialogBinding;
import com.caldador.recycle.databinding.OperateOrderDialogBinding;
import com.caldador.recycle.databinding.PayListDialogBinding;
import com.caldador.recycle.event.OnConfirmListener;
import com.caldador.recycle.event.ValueCallback;

/**
 * 功能：对话框工具类
 */
public class DialogUtils {
  /**
   * There is one shared dialog, so showing any dialog closes the previous one.
   */
  private static Dialog currentDialog;

  /**
   * The dialog is cancelable and has no confirm listener.
   */
  public static void showMessage(Context context, String message) {
    showMessageDialog(context, message, true, null);
  }

  public static void showMessageDialog(Context context, String message, boolean cancelable,
      final OnConfirmListener listener) {
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
    final MessageDialogBinding binding = DataBindingUtil.bind(view);
    binding.tvMessage.setText(message);
    binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onConfirm();
        }
        // The listener runs before the dialog is dismissed.
        dismiss();
      }
    });

    showDialog(context, view, cancelable);
  }

  /**
   * Clearing the reference makes the next show build a new Dialog on the caller's context.
   */
  private static void dismiss() {
    if (currentDialog != null) {
      if (currentDialog.isShowing()) {
        currentDialog.dismiss();
      }

      currentDialog = null;
    }
  }

  /**
   * Because dismiss clears currentDialog, getOrCreateDialog always builds a fresh Dialog here.
   */
  private static void showDialog(Context context, View view, boolean cancelable) {
    dismiss();

    currentDialog = getOrCreateDialog(context);
    currentDialog.setCancelable(cancelable);

    currentDialog.setContentView(view);
    // setContentView must come first. An inflate with a null root leaves the layout params unset
    // until the view is attached.
    ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    // The width is the screen width less 100 dp; e.g. 1080 px wide at density 3 gives 1080 − 300 =
    // 780 px.
    layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(context, 100.0F);
    view.setLayoutParams(layoutParams);

    currentDialog.getWindow().setGravity(Gravity.CENTER);
    currentDialog.show();
  }

  private static Dialog getOrCreateDialog(Context context) {
    if (currentDialog == null) {
      currentDialog = new Dialog(context, R.style.DialogStyle);
      // Cancelled by back or an outside tap, it is let go so that it holds no activity.
      currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          currentDialog = null;
        }
      });
    }
    return currentDialog;
  }

  public static void showConfirmDialog(Context context, String message,
      final OnConfirmListener listener) {
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_message, null);
    final ConfirmDialogBinding binding = DataBindingUtil.bind(view);
    binding.tvMessage.setText(message);
    binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onConfirm();
        }
        dismiss();
      }
    });
    binding.tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    showDialog(context, view, true);
  }

  /**
   * callback must be non-null; it receives the clicked view's id to tell the actions apart. The
   * countdown only starts when the dialog is showing and expireTime is not empty.
   */
  public static void showOrderDialog(Context context, final String expireTime,
      final ValueCallback<Integer> callback) {
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_operate_order, null);
    final OperateOrderDialogBinding binding = DataBindingUtil.bind(view);
    binding.btnDelay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callback.onResult(v.getId());
        dismiss();
      }
    });
    binding.btnExpressInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callback.onResult(v.getId());
        dismiss();
      }
    });
    binding.btnNoSell.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callback.onResult(v.getId());
        dismiss();
      }
    });
    showBottomDialog(context, view);

    // 加入履约期
    if (currentDialog != null && currentDialog.isShowing() && !TextUtils.isEmpty(expireTime)) {
      // The Handler binds to the calling thread's looper, so this must be called on a thread that
      // has one.
      final Handler handler = new Handler();
      final Runnable runnable = new Runnable() {
        @Override
        public void run() {
          // An empty string means the time has passed or expireTime could not be parsed.
          String count = TimeUtils.getCountdownText(expireTime);

          binding.tvCountdown.setVisibility(View.VISIBLE);
          // When nothing remains, the zero text is shown and no further tick is posted, which ends
          // the loop.
          if (!TextUtils.isEmpty(count) && !TextUtils.equals("0天0时0分", count)) {
            binding.tvCountdown.setText("履约期还有" + count);
            Log.i("LOG_CAT", "count=" + count);
          } else {
            binding.tvCountdown.setText("履约期还有0天0时0分");
            return;
          }
          // The text is refreshed every second even though it only shows whole minutes.
          handler.postDelayed(this, 1000);
        }
      };
      handler.post(runnable);

      // Dismissing the dialog removes the pending tick, so the loop stops with it.
      currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          handler.removeCallbacks(runnable);
        }
      });
    }
  }

  /**
   * The dialog spans the full width, sits at the bottom and slides in. Cancelable is left at the
   * new Dialog's default.
   */
  private static void showBottomDialog(Context context, View view) {
    dismiss();

    currentDialog = getOrCreateDialog(context);
    currentDialog.setContentView(view);
    ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
    view.setLayoutParams(layoutParams);

    currentDialog.getWindow().setGravity(Gravity.BOTTOM);
    currentDialog.getWindow().setWindowAnimations(R.style.AnimTranslateBottom);

    currentDialog.show();
  }

  /**
   * callback must be non-null; each pay type reports its own view id.
   */
  public static void showPayListDialog(Context context, final ValueCallback<Integer> callback) {
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_list, null);
    final PayListDialogBinding binding = DataBindingUtil.bind(view);
    binding.btnAliPay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callback.onResult(v.getId());
        dismiss();
      }
    });
    binding.btnBankPay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callback.onResult(v.getId());
        dismiss();
      }
    });
    showBottomDialog(context, view);
  }
}

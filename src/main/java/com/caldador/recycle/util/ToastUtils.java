/*
 * Shows short, centered toasts from any thread through one shared Toast. init must run first,
 * because only its application context is kept and showToastNow builds the toast from it. Off the
 * main thread, showToast moves the message to the main looper through RxJava. showToastNow reuses
 * the single toast, so a new message replaces the text on screen instead of queueing another
 * toast.
 */
package com.caldador.recycle.util;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ToastUtils {
    private static Toast toast = null;
    private static Context mContext;
    /**
     * 初始化，使用ApplicationContext
     * @param context
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void showToast(final String msg) {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            showToastNow(msg);
        } else {
            Observable.just(msg)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String msg) {
                            showToastNow(msg);
                        }
                    });
        }
    }

    public static void showToastNow(String msg) {
        if (toast == null) {
            toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}

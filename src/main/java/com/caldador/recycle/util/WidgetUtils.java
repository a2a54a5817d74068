/*
 * UI helpers for a per-second countdown label that ends with a retry text, and for WebView setup
 * with back-key history navigation. The two share nothing and can be used independently.
 */
package com.caldador.recycle.util;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.app.App;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class WidgetUtils {

    public static void startCountdown(final TextView textView, final int count) {
        // interval emits 0 at once and then once a second, and map turns each tick into seconds
        // left. take(count + 1) stops after "0s", so count 3 shows 3s, 2s, 1s and 0s over about 3
        // seconds and then completes. A count of 0 shows only "0s" before completing, and a
        // negative count makes take throw IllegalArgumentException. observeOn puts the text
        // updates on the main thread, because interval ticks on a background scheduler.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long t) {
                        return count - t.intValue();
                    }
                })
                .take(count + 1)
                .subscribe(new Observer<Integer>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Integer secondsLeft) {
                        textView.setTextColor(ContextCompat.getColor(App.getContext(), R.color.gray_hint));
                        textView.setText(secondsLeft + "s");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                        // This method never disables the view itself; it only re-enables it and
                        // restores the theme colour when the count finishes.
                        textView.setEnabled(true);
                        textView.setTextColor(ContextCompat.getColor(App.getContext(), R.color.theme_text));
                        textView.setText("重新获取");
                    }
                });
    }

    /**
     * 配置webView
     *
     * @param webView
     */
    public static void configureWebView(final WebView webView) {

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // JavaScript, DOM storage and the database API are turned on, so pages that keep state in
        // web storage work.
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        // The wide viewport together with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);// 将图片调整到适合webView的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // Lets scripts call window.open without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
        // https页面不加载http内容（脚本、图片等）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop this setting does not exist, and those WebView versions allow mixed
            // content by default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Back first walks the WebView history, one page a press (on key down; the key up is
        // consumed too). When there is none, the listener returns false so the activity handles
        // the key as usual.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        webView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
    }
}

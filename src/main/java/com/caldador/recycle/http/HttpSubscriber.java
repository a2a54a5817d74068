package com.caldador.recycle.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.caldador.recycle.app.App;
import com.caldador.recycle.event.EventType;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.NetworkUtils;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.widgets.LoadingDialogUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives one HttpResult: code 200 goes to onSuccess(data); 401 (token missing or expired) logs
 * the user out and opens the login page; any other code, and any network error, goes to
 * onFailure(message), which toasts it unless overridden. Made with a Context, it shows the loading
 * dialog while the request runs.
 */
public abstract class HttpSubscriber<T> implements Observer<HttpResult<T>> {
    private static final String TAG = "HttpSubscriber";

    private final Context context;
    private boolean loadingShown;

    public HttpSubscriber() {
        this(null);
    }

    public HttpSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (context != null) {
            LoadingDialogUtils.show(context);
            loadingShown = true;
        }
    }

    @Override
    public void onNext(HttpResult<T> result) {
        // Dismissed before the callbacks run, so a request they start keeps its own dialog.
        dismissLoading();
        if (result == null) {
            onFailure("请求失败，请稍后重试");
        } else if (result.getCode() == HttpResult.CODE_SUCCESS) {
            onSuccess(result.getData());
        } else if (result.getCode() == HttpResult.CODE_TOKEN_INVALID) {
            onTokenInvalid();
            onFailure(TextUtils.isEmpty(result.getMessage()) ? "登录已失效，请重新登录" : result.getMessage());
        } else {
            onFailure(TextUtils.isEmpty(result.getMessage()) ? "请求失败，请稍后重试" : result.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        Log.e(TAG, "request failed", e);
        if (!NetworkUtils.isConnected()) {
            onFailure("网络不可用，请检查网络连接");
        } else {
            onFailure("请求失败，请稍后重试");
        }
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    protected abstract void onSuccess(T data);

    protected void onFailure(String message) {
        ToastUtils.showToast(message);
    }

    /**
     * Logged out: the token is dropped, EventType tells the screens, and the login page opens the
     * way MainActivity opens it for a logged-out user.
     */
    private void onTokenInvalid() {
        PreferenceUtils.remove("token");
        EventBus.getDefault().post(new EventType());
        Bundle bundle = new Bundle();
        bundle.putString("page_title", App.getAppName());
        bundle.putString("page_name", "CheckPhoneFragment");
        CommonUtils.startActivity(ContainerActivity.class, bundle);
    }

    private void dismissLoading() {
        if (loadingShown) {
            loadingShown = false;
            LoadingDialogUtils.dismiss();
        }
    }
}

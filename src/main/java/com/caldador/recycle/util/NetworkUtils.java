package com.caldador.recycle.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caldador.recycle.app.App;

public class NetworkUtils {
  /**
   * 检测网络是否连接
   */
  public static boolean isConnected() {
    // This is false when there is no active network or the service is unavailable.
    NetworkInfo info = getNetworkInfo(App.getContext());
    return (info != null && info.isConnected());
  }

  /**
   * 获取活动网络信息
   *
   * @param context 上下文
   * @return NetworkInfo
   */
  @SuppressLint("MissingPermission")
  private static NetworkInfo getNetworkInfo(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing ConnectivityManager gives null, which isConnected treats as offline.
    return manager == null ? null : manager.getActiveNetworkInfo();
  }
}

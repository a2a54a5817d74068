/*
 * Static helpers for masking and checking text, for querying the device and package, and for
 * starting activities from the application context. They share no state. Methods that take a
 * Context use it only for system services or the package manager, and startActivity uses App's
 * context instead.
 */
package com.caldador.recycle.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.caldador.recycle.app.App;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * 将中间部分转化为*
     *
     * @param original 原始String
     * @param start    保留前几位
     * @param end      保留后几位
     * @return
     */
    public static String maskMiddle(String original, int start, int end) {
        // \S means the whole string must contain no whitespace, and it must be longer than start
        // plus end because the middle group needs at least one character; otherwise the string
        // comes back unchanged. For example, maskMiddle("abcdefghij", 2, 3) keeps "ab" and "hij"
        // and gives "ab*****hij". A null original throws NullPointerException in matcher.
        String regex = "^(\\S{" + start + "})(\\S+)(\\S{" + end + "})$";
        Matcher m = Pattern.compile(regex).matcher(original);
        if (m.matches()) {
            StringBuffer sb = new StringBuffer();
            sb.append(m.group(1)).append(m.group(2).replaceAll("\\S", "*")).append(m.group(3));
            return sb.toString();
        } else {
            return original;
        }
    }

    /**
     * 去掉字符串中的所有非数字字符
     *
     * @param str
     * @return
     */
    public static String extractDigits(String str) {
        // Only ASCII 0-9 survive, so "a1-b2 3" becomes "123". A null str throws
        // NullPointerException.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 获取当前版本名称
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        // Stays null when the package lookup fails, so callers get null instead of an exception.
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns an empty string when READ_PHONE_STATE is not granted or when the lookup throws,
     * including a SecurityException. TelephonyManager.getDeviceId can itself return null, for
     * example on devices without telephony.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return deviceId;
            }
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    /**
     * 设备型号
     */
    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /**
     * 带传参
     */
    public static void startActivity(Class<?> clazz, Bundle b) {
        Intent i = new Intent();
        i.setClass(App.getContext(), clazz);
        if (b != null) {
            i.putExtras(b);
        }
        // FLAG_ACTIVITY_NEW_TASK is required because an application context, not an Activity,
        // starts the activity; without it Android throws AndroidRuntimeException.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(i);
    }

    /**
     * 判断密码格式6-20字符长度 数字字母混合字母
     *
     * @param password
     * @return
     */
    public static boolean isValidPassword(String password) {
        // The lookaheads reject strings made only of digits or only of letters, and only ASCII
        // letters and digits, 6 to 20 of them, are allowed. "abc123" passes, while "123456",
        // "abcdef" and "abc_123" fail. password must not be null, because matcher is built before
        // the isEmpty check.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
        Matcher matcher = Pattern.compile(regex).matcher(password);
        return !TextUtils.isEmpty(password) && matcher.matches();
    }

    /**
     * 判断汉字
     *
     * @param str
     * @return
     */
    public static boolean isChineseOnly(String str) {
        boolean flag = true;
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                String s = str.substring(i, i + 1);
                if (!s.matches("[\u0391-\uFFE5]")) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    public static void setVisibleIfNotEmpty(ImageView view, String s) {
        // INVISIBLE instead of GONE keeps the view's space in the layout, so surrounding views do
        // not shift.
        if (TextUtils.isEmpty(s)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否安装支付宝-判断后续字段
     *
     * @return
     */
    public static boolean isAlipayInstalled(Context context) {
        // resolveActivity returns null when no installed app handles this URI scheme, so the
        // result is true only when some app claims it.
        Uri uri = Uri.parse("alipays://platformapi");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}

/*
 * Gates entry to MainActivity on four runtime permissions. initView first finishes itself when a
 * launcher start lands on a task that already holds other activities, then requests the
 * permissions with permissionCallback. Granting opens MainActivity and closes this screen. Denying
 * shows a dialog that either asks again, feeding the same callback so the cycle repeats, or sends
 * the user to the app's settings page once the system will no longer prompt. Cancelling either
 * dialog closes the activity.
 */
package com.caldador.recycle.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.caldador.recycle.R;
import com.caldador.recycle.app.App;
import com.caldador.recycle.base.BaseActivity;
import com.caldador.recycle.databinding.SplashBinding;
import com.caldador.recycle.event.PermissionCallback;
import com.caldador.recycle.widgets.AlertFragmentDialog;

import java.util.List;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity<SplashBinding> {
    /**
     * These are requested together on every check, and onDenied receives the list of those
     * refused.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            // The splash is finished right after opening MainActivity so it is not left behind it.
            openActivity(MainActivity.class);
            finish();
        }

        @Override
        public void onDenied(List<String> deniedPermissions, boolean neverAskAgain) {
            // The system can still show its own prompt, so confirming just requests again with
            // this same callback.
            if (!neverAskAgain) {
                new AlertFragmentDialog.Builder(activity)
                        .setCancelText("退出").setCancelListener(new AlertFragmentDialog.ExitCallback() {
                            @Override
                            public void onCancel() {
                                finish();
                            }
                        })
                        .setContent("为了能正常使用\"" + App.getAppName() + "\"，请授予所需权限")
                        .setConfirmText("授权").setConfirmListener(new AlertFragmentDialog.SettingsCallback() {
                            @Override
                            public void onConfirm() {
                                checkPermissions(permissions, permissionCallback);
                            }
                        }).show();
            } else {
                // With never-ask-again set, the permissions can only be granted from this app's
                // details page in system settings.
                new AlertFragmentDialog.Builder(activity)
                        .setCancelText("退出").setCancelListener(new AlertFragmentDialog.ExitCallback() {
                            @Override
                            public void onCancel() {
                                finish();
                            }
                        })
                        .setContent("\"" + App.getAppName() + "\"缺少必要权限\n请手动授予\"" + App.getAppName() + "\"访问您的权限")
                        .setConfirmText("授权").setConfirmListener(new AlertFragmentDialog.SettingsCallback() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        }).show();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        //防止重启应用
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        checkPermissions(permissions, permissionCallback);
    }
}

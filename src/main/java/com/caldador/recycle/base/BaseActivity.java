package com.caldador.recycle.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.caldador.library.util.StatusBarUtils;
import com.caldador.recycle.app.ActivityStack;
import com.caldador.recycle.app.App;
import com.caldador.recycle.databinding.ContainerViewModel;
import com.caldador.recycle.event.PermissionCallback;
import com.caldador.recycle.util.ToolbarHelper;
import com.caldador.recycle.widgets.AlertFragmentDialog;
import com.caldador.recycle.widgets.BackPressHelper;
import com.caldador.recycle.widgets.LoadingDialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base for data-binding screens. It inflates getLayoutId(), registers itself in ActivityStack and
 * makes the status bar translucent, then calls initView.
 */
public abstract class BaseActivity<T extends ViewDataBinding> extends RxAppCompatActivity {
  protected T binding;
  public Context mContext;
  public BaseActivity activity;
  /** Set by the SMS-code screens (FindPassFragment, LoginNewFragment) on their host. */
  public InputMethodManager inputMethodManager;

  private PermissionCallback permissionCallback;

  protected ToolbarHelper statusBarHelper;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run first so that binding is set before initView reads it.
    binding = DataBindingUtil.setContentView(this, getLayoutId());
    mContext = this;
    activity = this;
    // This is paired with finishActivity in onDestroy to keep the stack in step with live
    // activities.
    ActivityStack.getInstance().push(this);

    // This runs before initView so statusBarHelper is ready for subclasses.
    initStatusBar();

    initView();
  }

  protected abstract void initView();

  /**
   * Override to return a model whose statusBar view gets the toolbar helper and top padding.
   * Returning null skips both.
   */
  protected ContainerViewModel getStatusBarBinding() {
    return null;// 默认没有状态栏
  }

  private void initStatusBar() {
    StatusBarUtils.setTranslucent(activity);

    // 状态栏设置
    ContainerViewModel vm = getStatusBarBinding();
    if (vm != null) {
      statusBarHelper = new ToolbarHelper(this, vm);

      asyncLoadStatusBar(vm.statusBar);
    }
  }

  public void asyncLoadStatusBar(View view) {
    applyStatusBarPadding(view, false);
  }

  /**
   * The new height is the measured height plus the status bar height, e.g. 48 px + 24 px = 72 px.
   * Only LinearLayout, RelativeLayout and FrameLayout parents get new params. Other parents keep
   * their params but still get the padding.
   */
  public void applyStatusBarPadding(final View view, boolean useStatusBarColor) {
    // This is posted so it runs after layout, when getMeasuredHeight is no longer zero.
    view.post(new Runnable() {
      @Override public void run() {
        int height = view.getMeasuredHeight();
        if (view.getParent() instanceof LinearLayout) {
          view.setLayoutParams(
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + StatusBarUtils.getStatusBarHeight(mContext)));
        } else if (view.getParent() instanceof RelativeLayout) {
          view.setLayoutParams(
              new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + StatusBarUtils.getStatusBarHeight(mContext)));
        } else if (view.getParent() instanceof FrameLayout) {
          view.setLayoutParams(
              new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + StatusBarUtils.getStatusBarHeight(mContext)));
        }
        // The top padding is replaced, not added, so running this twice does not double it.
        if (!useStatusBarColor) {
          view.setPadding(view.getPaddingLeft(), StatusBarUtils.getStatusBarHeight(mContext), view.getPaddingRight(),
              view.getPaddingBottom());
        }
      }
    });
  }

  public abstract int getLayoutId();

  @Override protected void onDestroy() {
    super.onDestroy();
    // 销毁对话框
    LoadingDialogUtils.dismiss();
    // 销毁堆栈
    ActivityStack.getInstance().finishActivity(this);
  }

  // ##################################### Activity Required functions ##################################### //
  public void openActivity(Class<?> cls) {
    openActivityWithExtras(cls, null);
  }

  /**
   * A null bundle starts the activity with no extras.
   */
  public void openActivityWithExtras(Class<?> cls, Bundle bundle) {
    Intent intent = new Intent();
    intent.setClass(this, cls);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    startActivity(intent);
  }

  // ##################################### 处理Android 6.0权限申请 ##################################### //
  public void checkPermissions(String[] permissions, PermissionCallback callback) {
    // Only one callback is kept; a later call replaces it before an earlier result arrives.
    permissionCallback = callback;

    // 找出所有未获取的权限
    List<String> permissionList = new ArrayList<>();
    for (int i = 0; i < permissions.length; i++) {
      String permit = permissions[i];
      if (ContextCompat.checkSelfPermission(this, permit) == PackageManager.PERMISSION_DENIED) {
        permissionList.add(permit);
      }
    }

    // 发起请求
    if (!permissionList.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Request code 1 must match the case handled in onRequestPermissionsResult.
      ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]),
          1);
    } else {
      // With nothing missing, or below API 23, onGranted runs synchronously, before this method
      // returns.
      permissionCallback.onGranted();
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case 1:
        List<String> deniedPermissions = new ArrayList<>();
        // This starts true and turns false as soon as any denied permission may still show a
        // rationale.
        boolean neverAskAgain = true;

        // grantResults and permissions are parallel arrays of the same length.
        for (int i = 0; i < grantResults.length; i++) {
          String permission = permissions[i];

          if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
            deniedPermissions.add(permission);

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
              neverAskAgain = false;
            }
          }
        }

        // An empty grantResults (an interrupted request) also leaves the list empty, so it counts
        // as granted.
        if (deniedPermissions.isEmpty()) {
          // If onGranted throws a RuntimeException, it is reported as denial of every requested
          // permission with neverAskAgain true.
          try {
            permissionCallback.onGranted();
          } catch (RuntimeException e) {
            e.printStackTrace();

            permissionCallback.onDenied(Arrays.asList(permissions), true);
          }
        } else {
          permissionCallback.onDenied(deniedPermissions, neverAskAgain);
        }
        break;
    }
  }

  /**
   * An empty or null message falls back to text with the app name. With force, the left button
   * finishes this activity; otherwise it only closes the dialog. The right button opens this app's
   * system settings page.
   */
  public void showPermissionDialog(String message, boolean force) {
    if (TextUtils.isEmpty(message)) {
      message = "\"" + App.getAppName() + "\"缺少必要权限";
    }

    AlertFragmentDialog.Builder builder = new AlertFragmentDialog.Builder(this);
    if (force) {
      builder.setCancelText("退出").setCancelListener(new AlertFragmentDialog.ExitCallback() {
        @Override public void onCancel() {
          finish();
        }
      });
    } else {
      builder.setCancelText("取消");
    }

    builder.setContent(message + "\n请手动授予\"" + App.getAppName() + "\"访问您的权限")
        .setConfirmText("去设置").setConfirmListener(new AlertFragmentDialog.SettingsCallback() {
      @Override public void onConfirm() {
        // 打开系统应用设置
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI selects this app's details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
      }
    }).show();
  }

  @Override public void onBackPressed() {
    // The default back handling runs only when BackPressHelper does not consume the event.
    if (!BackPressHelper.onActivityBackPressed(this)) {
      super.onBackPressed();
    }
  }
}

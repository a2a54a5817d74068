package com.caldador.recycle.base;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.caldador.recycle.databinding.ContainerViewModel;
import com.caldador.recycle.event.PermissionCallback;
import com.caldador.recycle.util.ToolbarHelper;
import com.caldador.recycle.widgets.BackPressHelper;

/**
 * Fragment counterpart of BaseActivity. The host must be a BaseActivity, because of the cast in
 * onCreateView.
 */
public abstract class BaseFragment<T extends ViewDataBinding> extends RxFragment
    implements BackPressHelper.BackPressInterceptor {
  protected T binding;
  protected View mView;
  protected Context mContext;
  protected BaseActivity activity;

  protected ToolbarHelper statusBarHelper;

  /**
   * The first onResume is skipped, so onReturnToForeground fires only on later resumes.
   */
  protected boolean firstResume = true;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
      Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager attaches the returned view itself.
    binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
    mContext = getContext();
    // This throws ClassCastException when the host is not a BaseActivity.
    activity = (BaseActivity) getActivity();
    mView = binding.getRoot();

    initStatusBar();

    initView();

    return mView;
  }

  protected abstract void initView();

  protected ContainerViewModel getStatusBarBinding() {
    return null;
  }

  private void initStatusBar() {
    ContainerViewModel vm = getStatusBarBinding();
    if (vm != null) {
      // The padding is applied through the activity, which posts it once the view is measured.
      statusBarHelper = new ToolbarHelper(activity, vm);

      activity.asyncLoadStatusBar(vm.statusBar);
    }
  }

  @Override public void onResume() {
    super.onResume();

    if (firstResume) {
      firstResume = false;
    } else {
      onReturnToForeground();
    }
  }
  protected abstract int getLayoutId();

  /**
   * This returns true when BackPressHelper consumed the back press.
   */
  @Override public boolean onBackPressed() {
    return BackPressHelper.onFragmentBackPressed(this);
  }
  public void checkPermissions(String[] permissions, PermissionCallback callback) {
    activity.checkPermissions(permissions, callback);
  }


  public void openActivity(Class<?> cls, Bundle bundle) {
    Intent intent = new Intent();
    intent.setClass(mContext, cls);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    startActivity(intent);
  }

  protected void onReturnToForeground() {
  }
}

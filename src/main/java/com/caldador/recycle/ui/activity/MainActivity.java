/*
 * Runs the main screen: three bottom tabs whose fragments share one container and are shown or
 * hidden rather than replaced. initView registers for EventBus events, recovers tab fragments the
 * FragmentManager restored by tag, wires the RadioGroup listener, selects home and warns if
 * notifications are off. onCheckedChanged hides the tab recorded in checkedId, then creates the
 * chosen tab's fragment on first use or shows it again. A logged-out user can only stay on home
 * and is sent to the login page in ContainerActivity instead. Any EventType event selects home
 * again, and back exits only when pressed twice within two seconds.
 */
package com.caldador.recycle.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RadioGroup;

import com.caldador.recycle.R;
import com.caldador.recycle.app.App;
import com.caldador.recycle.base.BaseActivity;
import com.caldador.recycle.databinding.MainBinding;
import com.caldador.recycle.event.EventType;
import com.caldador.recycle.ui.fragment.HomeFragment;
import com.caldador.recycle.ui.fragment.MineFragment;
import com.caldador.recycle.ui.fragment.order.OrderFragment;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.widgets.AlertFragmentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
public class MainActivity extends BaseActivity<MainBinding> implements RadioGroup.OnCheckedChangeListener {
    /**
     * Each tab fragment stays null until its tab is first shown or a restored one is found by tag,
     * and is then reused rather than rebuilt.
     */
    private HomeFragment homeFragment;
    private OrderFragment orderFragment;
    private MineFragment mineFragment;
    private FragmentManager fragmentManager;
    private long lastBackPressTime = 0L;
    /**
     * 0 means no tab has been shown yet, so hideCurrentFragment has nothing to hide.
     */
    private int checkedId = 0; //当前选中的Tab对应ID

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();
        // After a recreation the manager already holds the tab fragments it restored.
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
        orderFragment = (OrderFragment) fragmentManager.findFragmentByTag("order");
        mineFragment = (MineFragment) fragmentManager.findFragmentByTag("mine");
        // The listener is set before check so that the initial selection runs through
        // onCheckedChanged.
        binding.radioGroup.setOnCheckedChangeListener(this);
        check(R.id.rb_home);
        checkNotificationPermission();
    }

    public void check(int id) {
        binding.radioGroup.check(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        //防止物理虚拟按键误触退出
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (!App.instance.isLoggedIn() && checkedId != R.id.rb_home) {
            // Re-checking home re-enters this listener with rb_home, which shows home. checkedId
            // is not updated in this branch, so it still names the fragment actually on screen.
            binding.rbHome.setChecked(true);
            startLoginPage();
        } else {
            // Hiding commits in its own transaction before the show transaction below, so each
            // switch commits twice.
            hideCurrentFragment();
            this.checkedId = checkedId;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            switch (checkedId) {
                case R.id.rb_home:
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        // The tag lets findFragmentByTag in initView recover this fragment after
                        // the activity is recreated.
                        transaction.add(R.id.container, homeFragment, "home");
                    } else {
                        transaction.show(homeFragment);
                    }
                    break;
                case R.id.rb_order:
                    if (orderFragment == null) {
                        orderFragment = new OrderFragment();
                        transaction.add(R.id.container, orderFragment, "order");
                    } else {
                        transaction.show(orderFragment);
                    }
                    break;
                case R.id.rb_my:
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                        transaction.add(R.id.container, mineFragment, "mine");
                    } else {
                        transaction.show(mineFragment);
                    }
                    break;
            }
            transaction.commitAllowingStateLoss();
        }
    }

    private void hideCurrentFragment() {
        // A tab id is only recorded after its fragment was created or found, so the fragment
        // hidden here exists.
        if (checkedId != 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            switch (checkedId) {
                case R.id.rb_home:
                    transaction.hide(homeFragment);
                    break;
                case R.id.rb_order:
                    transaction.hide(orderFragment);
                    break;
                case R.id.rb_my:
                    transaction.hide(mineFragment);
                    break;
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 未登录时跳转到登录页面
     */
    private void startLoginPage() {
        Bundle bundle = new Bundle();
        // These are the two keys ContainerActivity reads to set the title and build
        // CheckPhoneFragment.
        bundle.putString("page_title", getString(R.string.app_name));
        bundle.putString("page_name", "CheckPhoneFragment");
        openActivityWithExtras(ContainerActivity.class, bundle);
    }

    /**
     * Runs on the main thread for any posted EventType. Clicking the home button selects home
     * through the listener, leaving tabs that need a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(EventType eventType) {
        binding.rbHome.performClick();
    }

    private void checkNotificationPermission() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(App.instance);
        boolean isOpened = notification.areNotificationsEnabled();
        // Only when notifications are disabled: cancelling closes this activity, and confirming
        // opens this app's details page in system settings.
        if (!isOpened) {
            AlertFragmentDialog.Builder builder = new AlertFragmentDialog.Builder(this);
            builder.setCancelText("取消").setCancelListener(new AlertFragmentDialog.ExitCallback() {
                @Override
                public void onCancel() {
                    finish();
                }
            });
            builder.setContent("请手动授予通知权限").setConfirmText("去设置").setConfirmListener(new AlertFragmentDialog.SettingsCallback() {
                @Override
                public void onConfirm() {
                    Uri uri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    startActivity(intent);
                }
            }).show();
        }
    }
}

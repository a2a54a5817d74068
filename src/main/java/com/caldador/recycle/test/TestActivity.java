/*
 * Hosts LoginNewFragment in R.id.container with a fixed argument bundle and hides the soft
 * keyboard whenever a touch begins. The keyboard service is fetched in onCreate, and both touch
 * handlers skip hiding while it is null.
 */
package com.caldador.recycle.test;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.caldador.recycle.R;
import com.caldador.recycle.databinding.ContainerFullBinding;
import com.caldador.recycle.base.BaseActivity;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.ui.fragment.LoginNewFragment;

public class TestActivity extends BaseActivity<ContainerFullBinding>
{
    private InputMethodManager inputMethodManager;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Runs before child views see the touch, so every ACTION_DOWN in the window, including one
        // on an input field, closes the focused view's keyboard.
        if (null != inputMethodManager)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                View view = getCurrentFocus();
                if (view != null)
                {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 点击输入框外收起键盘
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Activity.onTouchEvent gets only touches left unconsumed by views, so this handles taps
        // on the window itself.
        if (null != inputMethodManager)
        {
            // 如果点击屏幕，则收起软键盘
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                View v = getCurrentFocus();
                if (v != null)
                {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                }
            }
        }
        return super.onTouchEvent(event);
    }




    @Override
    protected void initView()
    {
        showLoginNewFragment();
    }

    private void showLoginNewFragment()
    {
        // The arguments are fixed values rather than taken from the launching intent.
        Bundle bundle = new Bundle();
        bundle.putString("page_title", "提交订单");
        bundle.putString("deviceId", "xiaomi");
        bundle.putString("page_name", "OrderCancelFragment");

        final BaseFragment fragment = createFragment("OrderCancelFragment");
        if (fragment != null)
        {
            fragment.setArguments(bundle);
            // commitAllowingStateLoss allows the replace after state has been saved, but the
            // transaction is then not restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private BaseFragment createFragment(String pageName)
    {
        // Returns a new LoginNewFragment whatever name is passed.
        return new LoginNewFragment();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_container_full;
    }
}

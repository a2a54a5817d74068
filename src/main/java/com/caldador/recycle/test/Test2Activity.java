/*
 * Hosts FindPassFragment in R.id.container, sets the status bar title, and hides the soft keyboard
 * whenever a touch begins. The keyboard service is fetched in onCreate, and the touch handlers
 * skip hiding while it is null.
 */
package com.caldador.recycle.test;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.caldador.recycle.R;
import com.caldador.recycle.databinding.ContainerBinding;
import com.caldador.recycle.databinding.ContainerViewModel;
import com.caldador.recycle.base.BaseActivity;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.ui.fragment.FindPassFragment;

public class Test2Activity extends BaseActivity<ContainerBinding>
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
        // Runs before any child view handles the touch, so every ACTION_DOWN in the window, even
        // one on an input field, closes the keyboard of the focused view.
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
        // Activity.onTouchEvent receives only touches that no view consumed, so this handles taps
        // that reach the window itself.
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
    protected ContainerViewModel getStatusBarBinding()
    {
        // binding is filled by BaseActivity from the layout returned by getLayoutId.
        return binding.statusBar;
    }


    @Override
    protected void initView()
    {
        showFindPassFragment();
    }

    private void showFindPassFragment()
    {
        // The launching intent's extras become the fragment's arguments; FindPassFragment reads
        // page_name and type from them, and null extras leave its arguments null.
        Bundle extras = getIntent().getExtras();
        statusBarHelper.setTitle("忘记密码");
        final BaseFragment fragment = createFragment("");

        if (fragment != null)
        {
            fragment.setArguments(extras);
            // commitAllowingStateLoss lets the replace run even after the activity has saved its
            // state, at the cost of the transaction not being restored later.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private BaseFragment createFragment(String pageName)
    {
        // Returns a new FindPassFragment whatever name is passed.
        return new FindPassFragment();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_container;
    }
}

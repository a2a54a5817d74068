/*
 * Configures a shared toolbar layout in an activity: a centered title, a back label with an arrow
 * icon, a right-hand text and an optional close label. The constructor installs the binding's
 * toolbar as the support action bar and hides its built-in title. Every title method then goes
 * through updateBackButton, which paints the white or dark style from the whiteStyle field and
 * wires the back click. The style setters store whiteStyle before that call, so a later plain
 * setTitle keeps whichever style was set last.
 */
package com.caldador.recycle.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.databinding.ContainerViewModel;

public class ToolbarHelper {
    private AppCompatActivity activity;
    private ContainerViewModel binding;

    private boolean whiteStyle;//默认样式是否白色

    public ToolbarHelper(AppCompatActivity activity, ContainerViewModel binding) {
        // Uses the dark style: a layered background with black_4 text.
        this(activity, binding, false);
    }

    public ToolbarHelper(AppCompatActivity activity, ContainerViewModel binding, boolean whiteStyle) {
        // With a null binding nothing is stored, so activity and binding stay null and every later
        // method throws NullPointerException.
        if (binding != null) {
            this.activity = activity;
            this.binding = binding;
            this.whiteStyle = whiteStyle;

            // AppCompat throws IllegalStateException here if the activity's theme already provides
            // its own action bar. Hiding the built-in title stops it from drawing alongside
            // tvTitle.
            this.activity.setSupportActionBar(this.binding.toolbar);
            this.activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * 默认返回箭头和点击,自定义样式
     *
     * @param titleText
     * @param whiteStyle
     */
    public void setTitleWithStyle(String titleText, boolean whiteStyle) {
        this.whiteStyle = whiteStyle;
        updateBackButton(true, null, titleText);
    }

    /**
     * 是否显示返回和点击处理.自定义样式
     *
     * @param titleText
     * @param showBack
     * @param whiteStyle
     */
    public void setTitleAndBack(String titleText, boolean showBack, boolean whiteStyle) {
        this.whiteStyle = whiteStyle;
        updateBackButton(showBack, null, titleText);
    }

    /**
     * 默认返回箭头和点击
     *
     * @param titleText
     */
    public void setTitle(String titleText) {
        updateBackButton(true, null, titleText);
    }

    /**
     * Sets only the title text; the back label keeps its listener.
     */
    public void setTitleText(String titleText) {
        binding.tvTitle.setText(titleText);
    }

    /**
     * 默认返回箭头,自定义点击
     *
     * @param titleText
     * @param listener
     */
    public void setTitleWithBack(String titleText, View.OnClickListener listener) {
        updateBackButton(true, listener, titleText);
    }

    /**
     * 更新返回按钮
     *
     * @param showBack
     * @param listener
     * @param titleText
     */
    public void updateBackButton(boolean showBack, View.OnClickListener listener, String titleText) {
        binding.tvTitle.setText(titleText);
        if (showBack) {
            Drawable drawable;
            // The white style makes the toolbar transparent and turns both texts white, for
            // screens that show their own background behind it.
            if (whiteStyle) {
                drawable = ContextCompat.getDrawable(activity, R.mipmap.ic_arrow_left_white);
                binding.toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                binding.tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.white));
                binding.tvRight.setTextColor(ContextCompat.getColor(activity, R.color.white));
            } else {
                drawable = ContextCompat.getDrawable(activity, R.mipmap.ic_arrow_left);
                binding.toolbar.setBackgroundResource(R.drawable.layer_bg_white_bb_grey);
                binding.tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.black_4));
                binding.tvRight.setTextColor(ContextCompat.getColor(activity, R.color.black_4));
            }
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is given its
            // own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            binding.tvBack.setCompoundDrawables(drawable, null, null, null);
            // With no listener, a back click simply finishes the activity.
            if (listener != null) {
                binding.tvBack.setOnClickListener(listener);
            } else {
                binding.tvBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            }
        } else {
            // This branch removes the icon and disables clicks, but leaves any earlier listener
            // and the style colours in place. A later call with showBack true sets a listener
            // again, which makes the label clickable once more.
            binding.tvBack.setCompoundDrawables(null, null, null, null);
            binding.tvBack.setClickable(false);
        }
    }

    /**
     * 设置默认的左边关闭
     */
    public void showDefaultLeftClose() {
        showLeftClose(null);
    }

    /**
     * 显示左边关闭
     *
     * @param listener
     */
    public void showLeftClose(View.OnClickListener listener) {
        // The close label always uses black_4 text whatever whiteStyle is, and a null listener
        // makes it finish the activity.
        binding.tvClose.setVisibility(View.VISIBLE);
        binding.tvClose.setTextColor(ContextCompat.getColor(activity, R.color.black_4));
        binding.tvClose.setText("关闭");
        if (listener != null) {
            binding.tvClose.setOnClickListener(listener);
        } else {
            binding.tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }
}

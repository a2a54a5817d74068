/*
 * Concrete load-more footer that inflates default_loading into itself, keeps the data binding, and
 * changes the label and progress bar for the loading, no-more-data and reset states.
 */
package com.caldador.recycle.rvlib.loadmore;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.databinding.DefaultLoadingBinding;

public class DefaultLoadMoreView extends LoadMoreView
{
    private DefaultLoadingBinding binding;

    public DefaultLoadMoreView(@NonNull Context context)
    {
        super(context);
        initView(context);
    }


    private void initView(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against this view with attachToRoot false gives the root FrameLayout layout
        // params, and addView then attaches it exactly once.
        View view = inflater.inflate(R.layout.default_loading, this, false);
        binding = DataBindingUtil.bind(view);
        addView(view);
    }


    @Override
    public void onLoading()
    {
        // Only the label changes here; the progress bar becomes visible again only through
        // onReset, after hideProgress or showNoMoreData has hidden it.
        binding.tvLoading.setText("正在加载...");
    }

    @Override
    public void hideProgress()
    {
        binding.progressBar.setVisibility(GONE);
    }

    @Override
    public void showNoMoreData()
    {
        binding.tvLoading.setText("已加载全部");
        binding.progressBar.setVisibility(GONE);
    }

    @Override
    public void onReset()
    {
        binding.progressBar.setVisibility(VISIBLE);
    }
}

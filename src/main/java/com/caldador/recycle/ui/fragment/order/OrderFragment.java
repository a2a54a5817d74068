/*
 * Hosts the order lists as two tabs in a ViewPager linked to a TabLayout. Each tab is an
 * OrderListFragment whose "type" argument is its position, which that list sends with its request.
 * Tab titles come from pageTitles by the same position.
 */
package com.caldador.recycle.ui.fragment.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caldador.recycle.R;
import com.caldador.recycle.databinding.FragmentOrderBinding;
import com.caldador.recycle.base.BaseFragment;

import java.util.ArrayList;

/**
 * <p>
 * 订单
 * <p>
 */
public class OrderFragment extends BaseFragment<FragmentOrderBinding> {

    /**
     * Index in this list is both the tab position and the list type it requests.
     */
    private ArrayList<OrderListFragment> pageFragments = new ArrayList<>();
    /**
     * Must hold at least as many titles as there are pages, since getPageTitle indexes it by
     * position.
     */
    private String[] pageTitles = new String[]{"回收中", "已关闭"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView() {
        activity.asyncLoadStatusBar(binding.tvTitle);
        initPager();
    }

    private void initPager() {
        pageFragments.add(new OrderListFragment());
        pageFragments.add(new OrderListFragment());

        binding.viewPager.setAdapter(new OrderPagerAdapter(getChildFragmentManager()));
        binding.viewPager.setOffscreenPageLimit(pageFragments.size()); // 保持2页
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    private class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Arguments are attached just before the pager adds the page, so position 0 lists type
            // 0 and position 1 lists type 1.
            Bundle args = new Bundle();
            args.putInt("type", position);
            pageFragments.get(position).setArguments(args);
            return pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

    }
}

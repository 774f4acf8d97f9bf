/*
 * Supplies ViewPager pages from a caller-built list of fragments: page n is fragments.get(n) and
 * the page count is the list size, and since the list is kept by reference, its contents at query
 * time decide the pages.
 */
package com.talnevio.ott.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页的 Fragment 适配器。
 * 用单参数父构造（BEHAVIOR_SET_USER_VISIBLE_HINT）：各页在 setUserVisibleHint 中开始加载。
 */
public class NeirongAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    @SuppressWarnings("deprecation")
    public NeirongAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

/*
 * Pages a fixed list of prebuilt views in a ViewPager, using each view itself as the page key.
 * instantiateItem adds the view and returns it, isViewFromObject compares by identity, and
 * destroyItem removes that same view. A view must have no other parent when its page is created.
 */
package com.talnevio.ott.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> mViewList) {
        this.views = mViewList;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        //从viewpager中移除view
        container.removeView(views.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //将view添加到viewpager中
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getCount() {
        //返回view的数量
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        //判断View是否就是instantiateItem返回的对象
        return view == object;
    }
}

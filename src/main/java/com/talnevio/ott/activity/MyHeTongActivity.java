/*
 * Shows the user's contracts in four tabs, each backed by its own fragment paged through a
 * ViewPager and labelled through a TabLayout. The order in which fragments are added decides which
 * tab index gets each title, and the back button closes the screen.
 */
package com.talnevio.ott.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.NeirongAdapter;
import com.talnevio.ott.base.BaseFragmentActivity;
import com.talnevio.ott.fragment.HTAllFragment;
import com.talnevio.ott.fragment.HTDaiFuKuanShuFragment;
import com.talnevio.ott.fragment.HTDaiQianShuFragment;
import com.talnevio.ott.fragment.HTDoneFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyHeTongActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_hetong);

        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.img_back);
        titleView = findViewById(R.id.text_title);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);

        titleView.setText("我的合同");

        backButton.setOnClickListener(this);

        List<Fragment> fragmentList = new ArrayList<>();
        HTAllFragment allFragment = new HTAllFragment();
        HTDaiQianShuFragment daiQianShuFragment = new HTDaiQianShuFragment();
        HTDaiFuKuanShuFragment daiFuKuanShuFragment = new HTDaiFuKuanShuFragment();
        HTDoneFragment doneFragment = new HTDoneFragment();

        fragmentList.add(allFragment);
        fragmentList.add(daiQianShuFragment);
        fragmentList.add(daiFuKuanShuFragment);
        fragmentList.add(doneFragment);
        NeirongAdapter neirongAdapter = new NeirongAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(neirongAdapter);
        // With four pages the limit is 3, so all four fragments stay created while the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);

        // Linking rebuilds the tabs from the adapter, so the titles must be set after this call or
        // they would be replaced.
        tabLayout.setupWithViewPager(viewPager);

        // Indexes 0 to 3 follow the order the fragments were added; requireNonNull throws if the
        // adapter yields fewer tabs.
        Objects.requireNonNull(tabLayout.getTabAt(0)).setText("全部");
        Objects.requireNonNull(tabLayout.getTabAt(1)).setText("待签署");
        Objects.requireNonNull(tabLayout.getTabAt(2)).setText("待付款");
        Objects.requireNonNull(tabLayout.getTabAt(3)).setText("已完成");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}

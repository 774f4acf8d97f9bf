/*
 * Hosts two task fragments in a tabbed pager for the inspection code passed in the xj_code extra.
 * onCreate stores that extra in xjCode before building the pager, getXjCode returns it afterwards,
 * and setCurrentTab moves the pager from outside.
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
import com.talnevio.ott.fragment.XunJianMineRenWuFragment;
import com.talnevio.ott.fragment.XunJianRenWuFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class XunJianRenWuActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    // 标题栏控件
    private TextView titleText;
    private ImageView backButton;
    /**
     * Page index applied when the pager is built; 0 opens the first fragment.
     */
    private int currentTab = 0;
    private String xjCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xunjian_renwu_activity);
        // Read before initViews so xjCode is already set when the fragments are created.
        xjCode = getIntent().getStringExtra("xj_code");
        initViews();
    }

    private void initViews() {
        // 标题栏初始化
        titleText = findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_button);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        titleText.setText("设备巡检");
        backButton.setOnClickListener(this);
        // tab
        List<Fragment> fragments = new ArrayList<>();
        XunJianRenWuFragment newtaskFragment = new XunJianRenWuFragment();
        XunJianMineRenWuFragment minetaskFragment = new XunJianMineRenWuFragment();
        fragments.add(newtaskFragment);
        fragments.add(minetaskFragment);

        NeirongAdapter adapter = new NeirongAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With two fragments this is 1, so the page that is off screen is kept alive instead of
        // being recreated on swipe.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        tabLayout.setupWithViewPager(viewPager);
        // Titles are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter; requireNonNull throws if a tab index is missing.
        Objects.requireNonNull(tabLayout.getTabAt(0)).setText("新任务");
        Objects.requireNonNull(tabLayout.getTabAt(1)).setText("我的任务");
        viewPager.setCurrentItem(currentTab);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the index and moves the pager; viewPager is only set after onCreate has run.
     */
    public void setCurrentTab(int currentTab1) {
        currentTab = currentTab1;
        viewPager.setCurrentItem(currentTab1);
    }

    public void setNeedRefresh(boolean needRefresh) {

    }

    //得到传入过来的排查编号

    public String getXjCode() {
        return xjCode;
    }
}

/*
 * Shows the user's V-score history as two fragment tabs in a ViewPager. initViews builds the
 * fragment list in a fixed order and hands it to NeirongAdapter. It then links the TabLayout to
 * the pager and only after that sets the tab titles. The back button is the only click handled,
 * and it closes the screen.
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
import com.talnevio.ott.fragment.VDuiHuanInfoFragment;
import com.talnevio.ott.fragment.VShouZhiInfoFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 用户V值明细页面
 * 用于展示用户收支明细和兑换明细。
 */
public class VShopVScoreActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TabLayout tabLayout; // 用于切换“收支明细”和“兑换明细”的标签栏
    private ViewPager viewPager; // 用于显示对应的明细内容
    private ImageView backButton; // 返回按钮
    private TextView titleView; // 页面标题

    /**
     * 页面创建时的初始化方法。
     * 设置布局文件并初始化组件。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_shop_v_score_layout); // 加载页面布局
        initViews(); // 初始化组件
    }

    /**
     * 初始化界面组件和适配器。
     */
    private void initViews() {
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);

        titleView.setText("V值明细"); // 设置页面标题
        backButton.setOnClickListener(this);

        // 配置ViewPager的Fragment列表
        List<Fragment> fragments = new ArrayList<>();
        VShouZhiInfoFragment vShouZhiInfoFragment = new VShouZhiInfoFragment();
        VDuiHuanInfoFragment vDuiHuanInfoFragment = new VDuiHuanInfoFragment();

        fragments.add(vShouZhiInfoFragment);
        fragments.add(vDuiHuanInfoFragment);

        // The list order sets the tab positions: index 0 is income and spending, index 1 is
        // exchanges. The title lines below assume this order.
        NeirongAdapter neirongAdapter = new NeirongAdapter(getSupportFragmentManager(), fragments);

        // 设置适配器和ViewPager
        viewPager.setAdapter(neirongAdapter);
        // With only two pages, a limit of 1 keeps both fragments alive once both have been
        // created.
        viewPager.setOffscreenPageLimit(1);  // 预加载一页
        // Linking rebuilds the tabs from the adapter, so the titles have to be set afterwards.
        // requireNonNull throws if the adapter reports fewer than two pages.
        tabLayout.setupWithViewPager(viewPager); // 将TabLayout与ViewPager关联

        // 设置Tab的标题
        Objects.requireNonNull(tabLayout.getTabAt(0)).setText("V值收支明细");
        Objects.requireNonNull(tabLayout.getTabAt(1)).setText("V值兑换明细");

        // 默认显示第一个页面
        viewPager.setCurrentItem(0);
    }


    /**
     * 处理点击事件。
     */
    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        if (v.getId() == R.id.back) {
            finish(); // 返回上一页面
        }
    }
}

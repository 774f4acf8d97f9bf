/*
 * Shows progress feedback as three tabbed pages: repair, inspection and monitoring progress lists,
 * in a ViewPager linked to a TabLayout. The caller chooses the opening page through the "index"
 * int extra. onCreate reads that extra before initView so the last step of setup can select it.
 * The back button closes the screen.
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
import com.talnevio.ott.fragment.BaoXiuJinDuListFragment;
import com.talnevio.ott.fragment.JianBoJinDuListFragment;
import com.talnevio.ott.fragment.XunJianJinDuListFragment;

import java.util.ArrayList;
import java.util.List;

public class JinDUFanKuiActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Defaults to 0, the first page, when the intent has no "index" extra; for example, an index
     * of 2 opens the monitoring-progress tab.
     */
    private int initialIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jindufankui);
        initialIndex=getIntent().getIntExtra("index",0);
        initView();
    }

    private void initView() {
        titleView = findViewById(R.id.tv_common_title);
        backView = findViewById(R.id.img_common_back);
        tabLayout = findViewById(R.id.tab_title);
        viewPager = findViewById(R.id.viewpager);

        titleView.setText("进度反馈");
        backView.setOnClickListener(this);

        List<Fragment> fragments=new ArrayList<>();
        BaoXiuJinDuListFragment baoXiuJinDuListFragment=new BaoXiuJinDuListFragment();
        XunJianJinDuListFragment xunJianJinDuListFragment=new XunJianJinDuListFragment();
        JianBoJinDuListFragment jianBoJinDuListFragment=new JianBoJinDuListFragment();
        fragments.add(baoXiuJinDuListFragment);
        fragments.add(xunJianJinDuListFragment);
        fragments.add(jianBoJinDuListFragment);
        NeirongAdapter adapter=new NeirongAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        // Three fragments give a limit of 2, so both pages next to the current one stay loaded and
        // none of the three lists is rebuilt when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size()-1);
        // 将TabLayout和ViewPager进行关联实现联动效果。
        tabLayout.setupWithViewPager(viewPager);
        // The tab order matches the order the fragments were added, because setupWithViewPager
        // creates one tab per adapter page in adapter order.
        tabLayout.getTabAt(0).setText("报修进度");
        tabLayout.getTabAt(1).setText("巡检进度");
        tabLayout.getTabAt(2).setText("监播进度");
        //设置默认显示的界面
        viewPager.setCurrentItem(initialIndex);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_common_back) {
            finish();
        }
    }
}

/*
 * Hosts two media-monitoring task pages, a new-task list and a my-task list, in a ViewPager linked
 * to a TabLayout, so the user can swipe or tap a tab to switch. The "unique_code" extra is stored
 * once in onCreate and handed out through getUniqueCode. setCurrentIndex lets other code change
 * the visible page, but only after initView has built the pager.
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
import com.talnevio.ott.fragment.JianBoMineRenWuFragment;
import com.talnevio.ott.fragment.JianBoRenWuFragment;

import java.util.ArrayList;
import java.util.List;

public class JianBoRenWuActivity extends BaseFragmentActivity implements View.OnClickListener {


    private TextView titleView;
    private ImageView backView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Read from the "unique_code" intent extra; it is null when the launching intent does not
     * carry that extra.
     */
    private String uniqueCode;
    /**
     * Page selected at the end of initView; it stays 0 unless setCurrentIndex changes it.
     */
    private int currentIndex=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jianboandbaoxiu);
        uniqueCode = getIntent().getStringExtra("unique_code");
        initView();

    }

    private void initView() {
        titleView = findViewById(R.id.tv_common_title);
        backView = findViewById(R.id.img_common_back);
        tabLayout = findViewById(R.id.tab_title);
        viewPager = findViewById(R.id.viewpager);

        titleView.setText("媒体监播");
        backView.setOnClickListener(this);

        List<Fragment> fragments=new ArrayList<>();
        JianBoRenWuFragment jianBoRenWuFragment=new JianBoRenWuFragment();
        JianBoMineRenWuFragment jianBoMineRenWuFragment=new JianBoMineRenWuFragment();
        fragments.add(jianBoRenWuFragment);
        fragments.add(jianBoMineRenWuFragment);
        NeirongAdapter adapter=new NeirongAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        // With two fragments the limit is 1, so the page that is not shown stays loaded and
        // neither fragment is rebuilt when the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size()-1);
        // 将TabLayout和ViewPager进行关联实现联动效果。
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page, so tabs 0 and 1 exist only because
        // exactly two fragments were added above.
        tabLayout.getTabAt(0).setText("新任务");
        tabLayout.getTabAt(1).setText("我的任务");
        viewPager.setCurrentItem(currentIndex);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_common_back) {
            finish();
        }
    }
    public String getUniqueCode(){
        return uniqueCode;
    }

    public void refreshList(boolean needReFresh){

    }

    /**
     * Must be called only after onCreate has run initView, because viewPager is null until then.
     */
    public void setCurrentIndex(int index){
        this.currentIndex=index;
        viewPager.setCurrentItem(currentIndex);
    }


}

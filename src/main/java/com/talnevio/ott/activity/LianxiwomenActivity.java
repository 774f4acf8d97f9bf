/*
 * Shows four pages in a ViewPager linked to a TabLayout: an electronic newspaper board, contract
 * signing, content and business cooperation, and a message board. A page-change listener keeps the
 * screen title equal to the label of the selected page. The back button closes the screen. The
 * pager and tabs are built once in initView, and this class keeps no other state.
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
import com.talnevio.ott.fragment.DianziyuebaolanFragment;
import com.talnevio.ott.fragment.HeTongFragment;
import com.talnevio.ott.fragment.LiuyanbanFragment;
import com.talnevio.ott.fragment.NeirongjishangwuhezuoFragment;

import java.util.ArrayList;
import java.util.List;

public class LianxiwomenActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianziyuebaolan);
        initView();

    }



    private void initView() {

        titleView = findViewById(R.id.tv_common_title);
        backView = findViewById(R.id.img_common_back);
        tabLayout = findViewById(R.id.tab_title);
        viewPager = findViewById(R.id.viewpager);
        // Set by hand because onPageSelected does not fire for the first page shown, so without
        // this line the title would not match page 0 until the user swiped.
        titleView.setText("电子阅报栏");
        backView.setOnClickListener(this);
        // Only onPageSelected does any work here; the scroll callbacks are left empty, so the
        // title changes once a page settles rather than during the drag.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 get their own titles. Every other position, which is 3 with the
                // four fragments below, falls through to the message board title, so any page past
                // index 2 would also show it.
                if (position==0){
                    titleView.setText("电子阅报栏");
                }
                else if (position==1) {
                    titleView.setText("合同签署");
                }
                else if (position==2) {
                    titleView.setText("内容及商务合作");
                }
                else{
                    titleView.setText("留言板");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        List<Fragment> fragments=new ArrayList<>();
        DianziyuebaolanFragment dianZiYueBanFragment=new DianziyuebaolanFragment();
        HeTongFragment heTongFragment=new HeTongFragment();
        NeirongjishangwuhezuoFragment neirongjishangwuhezuoFragment=new NeirongjishangwuhezuoFragment();
        LiuyanbanFragment liuyanbanFragment=new LiuyanbanFragment();
        fragments.add(dianZiYueBanFragment);
        fragments.add(heTongFragment);
        fragments.add(neirongjishangwuhezuoFragment);
        fragments.add(liuyanbanFragment);
        NeirongAdapter adapter=new NeirongAdapter(getSupportFragmentManager(),fragments);
        // No offscreen limit is set here, so the ViewPager keeps its default of one page on each
        // side. Pages farther away may have their views destroyed and rebuilt when the user
        // returns to them.
        viewPager.setAdapter(adapter);
        // 将TabLayout和ViewPager进行关联实现联动效果。
        tabLayout.setupWithViewPager(viewPager);
        // Labels are set by index after setupWithViewPager has created one tab per page. They
        // match the titles used in onPageSelected, so the tab text and the screen title stay the
        // same.
        tabLayout.getTabAt(0).setText("电子阅报栏");
        tabLayout.getTabAt(1).setText("合同签署");
        tabLayout.getTabAt(2).setText("内容及商务合作");
        tabLayout.getTabAt(3).setText("留言板");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_common_back) {
            finish();
        }
    }
}

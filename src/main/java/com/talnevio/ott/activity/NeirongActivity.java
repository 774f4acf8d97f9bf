/*
 * Hosts six content fragments in a swipeable pager joined to a tab strip under a fixed title. It
 * opens on the tab whose position arrives in the "index" intent extra. onCreate reads that extra
 * before calling initViews, because initViews ends by moving the pager to it. The back arrow
 * closes the screen, and showToast gives callers a centered, restyled short toast.
 */
package com.talnevio.ott.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.NeirongAdapter;
import com.talnevio.ott.base.BaseFragmentActivity;
import com.talnevio.ott.fragment.DBQNDFragment;
import com.talnevio.ott.fragment.MingDiFragment;
import com.talnevio.ott.fragment.ReDianFragment;
import com.talnevio.ott.fragment.RenMinLunTanFragment;
import com.talnevio.ott.fragment.RenMinShiPingFragment;
import com.talnevio.ott.fragment.ShiKeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NeirongActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView title_tv;
    private ImageView title_back;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Pager position to open on; it is 0, the first tab, when the launching intent has no "index"
     * extra.
     */
    private int selectedIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neirong);
        selectedIndex = getIntent().getIntExtra("index", 0);
        initViews();
    }

    private void initViews() {
        title_tv = findViewById(R.id.title_tv);
        title_back = findViewById(R.id.title_back);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);

        title_tv.setText("数字联播");
        title_back.setOnClickListener(this);

        //Fragment添加到列表中
        List<Fragment> fragments = new ArrayList<>();

        // The order in which these fragments are added below is the pager order, and the tab
        // titles set by position further down must follow the same order.
        ReDianFragment reDianFragment = new ReDianFragment();
        RenMinLunTanFragment renMinLunTanFragment = new RenMinLunTanFragment();
        RenMinShiPingFragment renMinShiPingFragment = new RenMinShiPingFragment();            //人民时评
        DBQNDFragment dbqnd = new DBQNDFragment();
        ShiKeFragment shiKeFragment = new ShiKeFragment();
        MingDiFragment mingDiFragment = new MingDiFragment();

        //将fragment增加到视图集合中
        fragments.add(reDianFragment);
        fragments.add(renMinLunTanFragment);
        fragments.add(renMinShiPingFragment);
        fragments.add(dbqnd);
        fragments.add(shiKeFragment);
        fragments.add(mingDiFragment);

        //定义适配器
        NeirongAdapter adapter = new NeirongAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With six pages the limit is 5, so every fragment stays created while the user swipes
        // instead of being torn down and rebuilt.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);

        //设置tablayout与viewpager联动
        tabLayout.setupWithViewPager(viewPager);


        //选取tablayout
        Objects.requireNonNull(tabLayout.getTabAt(0)).setText("热点");
        // These titles are set only after setupWithViewPager, which builds one tab per adapter
        // page; requireNonNull throws if the adapter yields fewer than six pages.
        Objects.requireNonNull(tabLayout.getTabAt(1)).setText("人民论坛");
        Objects.requireNonNull(tabLayout.getTabAt(2)).setText("人民时评");
        Objects.requireNonNull(tabLayout.getTabAt(3)).setText("党报青年读");
        Objects.requireNonNull(tabLayout.getTabAt(4)).setText("时客");
        Objects.requireNonNull(tabLayout.getTabAt(5)).setText("鸣镝");

        // Runs last, after the adapter and the tabs exist, so the linked tab is selected along
        // with the page.
        viewPager.setCurrentItem(selectedIndex);

    }

    /**
     * Builds a short toast, centers it, then reaches into its view. The root is cast to
     * LinearLayout to get the dialog background and 20/15/20/20 padding, and its first child is
     * cast to TextView for 15sp white text.
     */
    public void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        //设置toast显示位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        //获取toast布局里的子控件
        LinearLayout linearLayout = (LinearLayout) toast.getView();
        //设置背景
        linearLayout.setBackgroundResource(R.drawable.bg_dialog);
        //设置内边距
        linearLayout.setPadding(20, 15, 20, 20);
        //获取toast布局里的文本
        TextView messageTextView = (TextView) linearLayout.getChildAt(0);
        //设置文字大小
        messageTextView.setTextSize(15);
        //设置文字颜色
        messageTextView.setTextColor(getResources().getColor(R.color.white));
        //显示
        toast.show();
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener.
        if (view.getId() == R.id.title_back) {
            finish();
        }
    }
}

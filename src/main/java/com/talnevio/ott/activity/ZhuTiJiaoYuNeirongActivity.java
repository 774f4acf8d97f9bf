/*
 * Shows four fragments in a ViewPager linked to a TabLayout and opens on the page given by the
 * launching intent's "index" extra, which defaults to 0. setupWithViewPager builds one tab per
 * adapter page, and each tab is then relabeled by position. Because of this, the order of the
 * fragment list and the order of the labels must stay in step. The back button finishes the
 * activity. A helper shows a centered, restyled toast.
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
import com.talnevio.ott.fragment.JianXinGongFragment;
import com.talnevio.ott.fragment.QiangDangXingFragment;
import com.talnevio.ott.fragment.XueSiXiangFragment;
import com.talnevio.ott.fragment.ZhongShiJianFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ZhuTiJiaoYuNeirongActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Read from the intent before initViews runs, because initViews uses it as its last step to
     * pick the starting page.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_camp_content);
        this.selectedIndex = getIntent().getIntExtra("index", 0);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_essay_header_title);
        backButton = findViewById(R.id.iv_user_center_back);
        tabLayout = findViewById(R.id.tab_school_library);
        viewPager = findViewById(R.id.vp_tab_school_library);

        titleView.setText("\u4e3b\u9898\u6559\u80b2");
        backButton.setOnClickListener(this);

        // The order in which fragments are added fixes their page and tab positions, 0 to 3.
        List<Fragment> fragments = new ArrayList<Fragment>();
        XueSiXiangFragment xueSiXiangFragment = new XueSiXiangFragment();
        QiangDangXingFragment qiangDangXingFragment = new QiangDangXingFragment();
        ZhongShiJianFragment zhongShiJianFragment = new ZhongShiJianFragment();
        JianXinGongFragment jianXinGongFragment = new JianXinGongFragment();
        fragments.add(xueSiXiangFragment);
        fragments.add(qiangDangXingFragment);
        fragments.add(zhongShiJianFragment);
        fragments.add(jianXinGongFragment);
        NeirongAdapter adapter = new NeirongAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With four pages the limit is 3, so every page is kept alive once created, and switching
        // tabs never recreates a fragment.
        viewPager.setOffscreenPageLimit(fragments.size()-1);
        // Tabs are rebuilt from the adapter here, so the labels must be set after this call or
        // they would be replaced.
        tabLayout.setupWithViewPager(viewPager);
        // getTabAt returns null when the index is out of range, and requireNonNull turns that into
        // a NullPointerException. The adapter must therefore report at least four pages.
        Objects.requireNonNull(tabLayout.getTabAt(0)).setText("\u5b66\u601d\u60f3");
        Objects.requireNonNull(tabLayout.getTabAt(1)).setText("\u5f3a\u515a\u6027");
        Objects.requireNonNull(tabLayout.getTabAt(2)).setText("\u91cd\u5b9e\u8df5");
        Objects.requireNonNull(tabLayout.getTabAt(3)).setText("\u5efa\u65b0\u529f");
        // ViewPager clamps the index to the valid range, so an extra of 7 opens page 3 and a
        // negative value opens page 0.
        viewPager.setCurrentItem(selectedIndex);
    }


    /**
     * Restyles the platform toast by casting its view to a LinearLayout and its first child to a
     * TextView, so it depends on the default toast layout having that shape. The padding values
     * are in pixels, and setTextSize(15) is read as 15 sp.
     */
    public void showCustomToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT); // Длина Toast - короткая
        toast.setGravity(Gravity.CENTER, 0, 0); // Позиция Toast - по центру

        // Настроим стиль Toast
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        toastLayout.setBackgroundResource(R.drawable.toast_background); // Установка фона
        toastLayout.setPadding(20, 15, 20, 20);

        TextView toastTextView = (TextView) toastLayout.getChildAt(0);
        toastTextView.setTextSize(15); // Размер шрифта
        toastTextView.setTextColor(getResources().getColor(R.color.white)); // Цвет текста

        toast.show(); // Показать Toast
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.iv_user_center_back:
                finish();
                break;
        }
    }
}

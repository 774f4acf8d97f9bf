/*
 * Shows a titled screen on which the only control given a listener is the back button, which
 * finishes the activity.
 */
package com.talnevio.ott.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;

/**
 * 自定义发布
 */
public class SendZiDingYiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_zidingyi);

        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);

        titleView.setText("自定义按钮发布");
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // iv_back is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}

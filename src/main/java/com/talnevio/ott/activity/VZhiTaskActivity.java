/*
 * Shows a titled screen whose back button finishes the activity; nothing else is loaded or bound.
 */
package com.talnevio.ott.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;

//v值任务
public class VZhiTaskActivity extends BaseActivity {
    private TextView titleText;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_zhi_task);
        backButton = findViewById(R.id.activity_left_bt);
        titleText= findViewById(R.id.public_title_bg_tv_textview);
        // The title is set in code, so the layout's own title text is overwritten.
        titleText.setText("V值任务");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Shows the subscription layout with a fixed title and closes when its back button is tapped.
 */
package com.talnevio.ott.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;

public class TestActivity extends BaseActivity{

    private ImageView backButton;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        backButton = findViewById(R.id.back_button);
        titleText = findViewById(R.id.title_text);

        titleText.setText("订阅电子版");
        // An anonymous listener is used because this class does not implement OnClickListener
        // itself.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }
}

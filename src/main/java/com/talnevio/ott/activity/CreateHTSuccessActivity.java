/*
 * Shows a confirmation screen after a contract is submitted: it reuses a detail layout, sets the
 * header title, and offers only one action, the header's close button, which finishes the
 * activity.
 */
package com.talnevio.ott.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;

public class CreateHTSuccessActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songhuoshenghuo_detail);
        initViews();
    }

    private void initViews() {

        backButton = findViewById(R.id.btn_detail_close_view);
        titleView = findViewById(R.id.tv_detail_title_view);


        titleView.setText("发起合同");



        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener, so the single case just finishes
        // the activity; any other id falls through the switch with no effect.
        switch (view.getId()) {
            case R.id.btn_detail_close_view:
                this.finish();
                break;

        }
    }

}

/*
 * Collects a news tip through name, phone and content fields. The submit button runs
 * validateInput; when all three are filled it shows a success toast and closes the screen, and
 * otherwise the screen stays open. The back button closes the screen at once.
 */
package com.talnevio.ott.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;

/**
 * Filename:XinWenXianSuoActivity
 * Description:新闻线索页
 */
public class XinWenXianSuoActivity extends BaseActivity implements View.OnClickListener {
    //标题
    private TextView titleView;
    //返回键
    private ImageView backButton;

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText consultEdit;

    private RelativeLayout submitLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xinwenxiansuo_activity_layout);

        initViews();

    }

    private void initViews() {
        titleView = findViewById(R.id.titleview);
        backButton = findViewById(R.id.backimg);

        nameEdit = findViewById(R.id.xwxs_name_edit);
        phoneEdit = findViewById(R.id.xwxs_phone_edit);
        EditText text = findViewById(R.id.xwxs_email_edit);
        consultEdit = findViewById(R.id.xwxs_content_edit);

        submitLayout = findViewById(R.id.xwxs_submit_rl);

        titleView.setText("新闻线索");

        backButton.setOnClickListener(this);
        submitLayout.setOnClickListener(this);

    }

    /**
     * 校验输入
     */
    private boolean validateInput() {
        // Fields are checked in the order name, phone, content, and only the first empty one is
        // reported as a toast. A field holding only spaces counts as filled, since
        // TextUtils.isEmpty tests length only.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            showToastSLong("请输入姓名");
            return false;
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            showToastSLong("请输入手机号");
            return false;
        } else if (TextUtils.isEmpty(consultEdit.getText().toString())) {
            showToastSLong("请输入咨询内容");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backimg:

                finish();
                break;
            case R.id.xwxs_submit_rl:
                // A failed check leaves the screen open with the entered text kept, so the user
                // can complete the missing field.
                if (validateInput()) {
                    // 仅提示提交成功，未上传数据
                    showToastSLong("提交成功");
                    finish();
                }
                break;
        }
    }
}

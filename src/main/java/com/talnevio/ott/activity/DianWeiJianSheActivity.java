/*
 * Collects a name, phone, email and free-text request, checks that none is empty, and posts them
 * as JSON to a feedback endpoint. The integer "type" extra picks the screen title and is also sent
 * in the body, so one screen serves both request kinds. Submit runs validateInput and then
 * submitFeedback; the loading dialog shown before the request is dismissed in both callbacks, and
 * a server code of "0" closes the screen.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.view.LoadingView;

public class DianWeiJianSheActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backView;
    private EditText nameEdit, phoneEdit, emailEdit, contentEdit;
    private RelativeLayout submitView;
    /**
     * From the "type" extra, default 1; 1 selects the first title, any other value the second, and
     * the value is sent as the body's type field.
     */
    private int requestType;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianwei_jianshe);
        requestType = getIntent().getIntExtra("type", 1);
        loadingView = new LoadingView(this);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_novel_top_title);
        backView = findViewById(R.id.iv_novel_top_return);
        nameEdit = findViewById(R.id.et_dwjs_name);
        phoneEdit = findViewById(R.id.et_dwjs_phone);
        emailEdit = findViewById(R.id.et_dwjs_email);
        contentEdit = findViewById(R.id.et_dwjs_contents);
        submitView = findViewById(R.id.rl_dwjs_submit);
        if (requestType == 1) {
            titleView.setText("点位建设申请");
        } else {
            titleView.setText("点位变更申请");
        }
        submitView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    /**
     * Checks fields in screen order and stops at the first empty one with its own toast; only
     * emptiness is checked, not the format of phone or email, and whitespace-only text counts as
     * filled.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            showToastSLong("请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            showToastSLong("请输入手机号");
            return false;
        }
        if (TextUtils.isEmpty(emailEdit.getText().toString())) {
            showToastSLong("请输入电子邮箱");
            return false;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            showToastSLong("请输入咨询内容");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_novel_top_return:
                finish();
                break;
            case R.id.rl_dwjs_submit:
                if (validateInput()) {
                    submitFeedback();
                }
                break;
        }
    }

    private void submitFeedback() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone", phoneEdit.getText().toString());
        jsonObject.addProperty("name", nameEdit.getText().toString());
        jsonObject.addProperty("email", emailEdit.getText().toString());
        jsonObject.addProperty("content", contentEdit.getText().toString());
        // type goes out as a string, e.g. 2 becomes "2"; phoneType is the fixed string "1".
        jsonObject.addProperty("type", requestType + "");
        jsonObject.addProperty("phoneType", "1");
        loadingView.showDialog();
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.paper.example/mobileSubscribe/accountInterface/createFeedback.html");
        builder.body(jsonObject.toString());
        // Headers come from BaseActivity.getHeadMap, the same helper the other requests use.
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                loadingView.dismiss();
                // Gson returns null for an empty or null body, which falls through to the generic
                // failure toast below.
                BaseBean bean = new Gson().fromJson(httpRequest.getResult(), BaseBean.class);
                if (bean != null) {
                    if (bean.getCode().equals("0")) {
                        showToastSLong("提交成功");
                        finish();
                    } else {
                        // Any code other than "0" keeps the screen open with the server message so
                        // the user can edit and resubmit.
                        showToastSLong(bean.getMsg());
                    }
                } else {
                    showToastSLong("提交失败");
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                loadingView.dismiss();
                // On failure the raw result text is shown as the toast message.
                String msgStr = httpRequest.getResult();
                showToastSLong(msgStr);
            }
        });
    }
}

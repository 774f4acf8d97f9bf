/*
 * Sends a feedback form from four text fields (name, phone, email, content) as a JSON body, but
 * only after each field is checked to be non-empty. A tap on the back view closes the screen. A
 * tap on submit runs validateInput and then submitFeedback. The loading dialog shown before the
 * request is dismissed in both callbacks. The reply is parsed into a BaseBean, and code "0" counts
 * as success and closes the screen.
 */
package com.talnevio.ott.activity;

import net.http.HttpRequest;
import net.http.HttpClient;
import net.http.callback.ResponseCallback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.view.LoadingView;

public class LiuyanbanActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backButton;
    private EditText nameEdit, phoneEdit, emailEdit, contentEdit;
    private RelativeLayout submitLayout;
    private LoadingView loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liuyanban);
        initViews();
        // Created in onCreate, so it already exists before any click can reach submitFeedback.
        loadingView = new LoadingView(this);
    }

    private void initViews() {
        titleText = findViewById(R.id.title_text);
        backButton = findViewById(R.id.head_back);
        nameEdit = findViewById(R.id.edit_name);
        phoneEdit = findViewById(R.id.edit_tel);
        emailEdit = findViewById(R.id.edit_mail);
        contentEdit = findViewById(R.id.edit_content);
        submitLayout = findViewById(R.id.submit_layout);

        titleText.setText("留言板");
        backButton.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
    }

    /**
     * Fields are checked in the order name, phone, email, content, and the first empty one stops
     * the check with its own toast, so one tap shows at most one message. Text made only of spaces
     * passes, because TextUtils.isEmpty only tests for length zero.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.submit_layout:
                if (validateInput()) {
                    submitFeedback();
                }
                break;
        }
    }

    private void submitFeedback() {
        loadingView.showDialog();
        
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone", phoneEdit.getText().toString());
        jsonObject.addProperty("name", nameEdit.getText().toString());
        jsonObject.addProperty("email", emailEdit.getText().toString());
        jsonObject.addProperty("content", contentEdit.getText().toString());
        // "type" and "phoneType" are constants sent with every submission, whatever the user
        // typed.
        jsonObject.addProperty("type", "4");
        jsonObject.addProperty("phoneType", "1");

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.service.example/mobileSubscribe/accountInterface/createFeedback.html");
        builder.body(jsonObject.toString());
        // Headers come from BaseActivity.getHeadMap, the same call the other screens use.
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpInfo) {
                // Dismissing first means the dialog closes whichever branch follows.
                loadingView.dismiss();
                // Gson returns null for a null or empty body, which leads to the generic failure
                // toast below.
                BaseBean baseBean = new Gson().fromJson(httpInfo.getResult(), BaseBean.class);
                if (baseBean != null) {
                    // Only code "0" finishes the activity; any other code shows the server's msg
                    // text and leaves the form filled in for another try.
                    if (baseBean.getCode().equals("0")) {
                        showToastSLong("提交成功");
                        finish();
                    } else {
                        showToastSLong(baseBean.getMsg());
                    }
                } else {
                    showToastSLong("提交失败");
                }
            }

            @Override
            public void onFailure(HttpRequest httpInfo) {
                loadingView.dismiss();
                String result = httpInfo.getResult();
                // The failure text from the client is shown as is.
                showToastSLong(result);
            }
        });
    }
}

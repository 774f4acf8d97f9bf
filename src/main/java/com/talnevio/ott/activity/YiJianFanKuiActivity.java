/*
 * Collects a name, phone, email and message from four input fields and posts them as a JSON body
 * to a feedback endpoint through the shared HTTP client. A click on the submit area runs
 * validation first, so a request goes out only when every field has text. The back button just
 * closes the screen. The loading dialog is shown before the request is queued and dismissed in
 * both callbacks. A response code of "0" closes the activity after a toast, and any other code
 * shows the server's message instead.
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;

public class YiJianFanKuiActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private EditText nameEdit;
    private EditText phoneEdit;

    private EditText emailEdit;
    private EditText contentEdit;

    private RelativeLayout submitLayout;

    /**
     * Created in onCreate after the views are bound. Clicks cannot arrive before onCreate returns,
     * so submitFeedback always finds it set.
     */
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        loadingView=new LoadingView(this);
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_essay_header_title);
        backButton = findViewById(R.id.iv_user_center_back);
        nameEdit = findViewById(R.id.ee_name);
        phoneEdit = findViewById(R.id.ee_phone);
        emailEdit = findViewById(R.id.ee_email);
        contentEdit = findViewById(R.id.ee_content);
        submitLayout = findViewById(R.id.tv_submit);

        titleView.setText("\u610f\u89c1\u53cd\u9988");
        submitLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Checks the fields in a fixed order (name, phone, email, content) and returns at the first
     * empty one, so the user sees one toast at a time. Only emptiness is tested: TextUtils.isEmpty
     * checks for zero length, so text made only of spaces passes, and no format check is made on
     * the phone or email.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            showToastSLong("\u8bf7\u8f93\u5165\u59d3\u540d");
            return false;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            showToastSLong("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
            return false;
        }
        if (TextUtils.isEmpty(emailEdit.getText().toString())) {
            showToastSLong("\u8bf7\u8f93\u5165\u7535\u5b50\u90ae\u7bb1");
            return false;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            showToastSLong("\u8bf7\u8f93\u5165\u54a8\u8be2\u5185\u5bb9");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the submit area and the back button have this listener, so these two ids are the
        // only ones that arrive here.
        switch (v.getId()) {
            case R.id.tv_submit:
                if (validateInput()) {
                    submitFeedback();
                }
                break;
            case R.id.iv_user_center_back:
                finish();
                break;

        }
    }

    /**
     * Called only after validateInput returned true. The body is built from the raw text of the
     * four fields, and the headers come from the base class's getHeadMap.
     */
    private void submitFeedback() {
        loadingView.showDialog();
        String prefId = (String) CacheManager.getInstance(this).get("PHONE_NUM");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone", phoneEdit.getText().toString());
        jsonObject.addProperty("name", nameEdit.getText().toString());
        jsonObject.addProperty("email", emailEdit.getText().toString());
        jsonObject.addProperty("content", contentEdit.getText().toString());
        // These two entries are fixed strings, sent unchanged with every submission.
        jsonObject.addProperty("type", "5");
        jsonObject.addProperty("phoneType", "1");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://service.example/mobileSubscribe/accountInterface/createFeedback.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        // The request runs asynchronously, and the screen stays behind the loading dialog until
        // one of the two callbacks fires.
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest iRequest) {
                // Dismissing first in every branch means the dialog never stays up once any reply
                // arrives.
                loadingView.dismiss();
                // Gson returns null for a null or empty response string, so the else branch also
                // covers an empty body.
                BaseBean baseBean = new Gson().fromJson(iRequest.getResult(), BaseBean.class);
                if (baseBean != null) {
                    // Only the code "0" counts as success. The toast is shown before finish, and
                    // the other codes display the server's own message.
                    if (baseBean.getCode().equals("0")) {
                        showToastSLong("\u63d0\u4ea4\u6210\u529f");
                        finish();
                    } else {
                        showToastSLong(baseBean.getMsg());
                    }
                } else {
                    showToastSLong("\u63d0\u4ea4\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(HttpRequest iRequest) {
                loadingView.dismiss();
                // On failure the request's result text is shown directly as the toast message.
                String errorMsg = iRequest.getResult();
                showToastSLong(errorMsg);
            }
        });
    }
}

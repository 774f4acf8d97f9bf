/*
 * Replaces the account's phone number after SMS verification. A tap on get-code checks that the
 * input has 11 characters, then checkPhoneRegistered looks the number up. Only when no user owns
 * it does sendVerifyCode request a code, saving the returned code and the number it was sent to,
 * and start a 60-second countdown that keeps the button disabled. Submit compares the typed code
 * and number with that saved pair. If they match, submitPhoneChange posts the new number with the
 * cached user id and, on success, stores it under "PHONE_NUM" and finishes.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.PhoneCodeBean;
import com.talnevio.ott.bean.UserInfoBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

// 更换手机号
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText,getCodeText;
    private ImageView backButton;

    private LoadingView loadingView;
    private EditText phoneEdit,codeEdit;
    private View getCodeLayout,submitLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        initViews();
        loadingView = new LoadingView(this);
    }

    /**
     * Cancelling here stops onTick and onFinish from touching views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        titleText = findViewById(R.id.header_title);
        backButton = findViewById(R.id.header_back);
        getCodeText = findViewById(R.id.change_phone_getcode_text);
        phoneEdit = findViewById(R.id.change_phone_phone_edit);
        codeEdit = findViewById(R.id.change_phone_code_edit);
        getCodeLayout = findViewById(R.id.change_phone_getcode_layout);
        submitLayout = findViewById(R.id.change_phone_submit_layout);

        titleText.setText("更换手机号");
        backButton.setOnClickListener(this);
        getCodeLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
    }

    /**
     * The code and phone returned by the last successful send. Both stay null until then, so a
     * submit before any send always fails the comparison.
     */
    private String verifyCode;
    private String verifyPhone;
    private boolean codeSent;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.change_phone_getcode_layout:
                // Only the length is checked, so any 11-character text passes to the lookup.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() == 11) {
                    checkPhoneRegistered();
                } else {
                    showToastSLong("请输入正确手机号");
                }
                break;
            case R.id.change_phone_submit_layout:
                if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() == 11) {
                    // An empty code is reported before any comparison. A number edited after the
                    // code was sent fails, because verifyPhone holds the number the code went to.
                    if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                        showToastSLong("请输入验证码");
                    } else if (!codeEdit.getText().toString().equals(verifyCode)
                            || !phoneEdit.getText().toString().equals(verifyPhone)) {
                        showToastSLong("验证码错误");
                    } else {
                        submitPhoneChange();
                    }
                } else {
                    showToastSLong("请输入正确手机号");
                }
                break;
        }
    }

    // 查询手机号是否已注册
    private void checkPhoneRegistered() {
        // Sends the number typed in the field, with a single phoneType header instead of the
        // shared header map used by the other two requests.
        loadingView.showDialog();

        JsonObject jsonObject = new JsonObject();
        String phone = (String) CacheManager.getInstance(this).get("PHONE_NUM");
        jsonObject.addProperty("mobilePhone",phoneEdit.getText().toString());

        Map<String,String> map = new HashMap<>();
        map.put("phoneType","1");

        HttpRequest.Builder b = HttpRequest.newBuilder();
        b.url("https://account.example/mobileSubscribe/accountInterface/findUserByMobilePhone.html");
        b.body(jsonObject.toString());
        b.headers(map);
        HttpRequest request = b.build();

        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();

                UserInfoBean userInfoBean = new Gson().fromJson(info.getResult(),UserInfoBean.class);
                if (userInfoBean != null) {
                    // Code "0" with no user in the data means the number is free, and only then is
                    // a code sent; an existing user blocks the change.
                    if (userInfoBean.getCode().equals("0")) {
                        if (userInfoBean.getData() == null || userInfoBean.getData().getUser() == null) {
                            sendVerifyCode();
                        } else {
                            showToastSLong("该用户已存在");
                        }
                    } else {
                        showToastSLong(userInfoBean.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();

                String e = info.getResult();
                showToastSLong(e);
            }
        });
    }

    // 提交手机号修改
    private void submitPhoneChange() {
        loadingView.showDialog();

        JsonObject jsonObject = new JsonObject();
        String mobilePhone = phoneEdit.getText().toString();
        // The user id is read from the cache and cast to String; it identifies whose number is
        // changed.
        String userId = (String) CacheManager.getInstance(this).get("User_ID");
        jsonObject.addProperty("mobilePhone",mobilePhone);
        jsonObject.addProperty("userId",userId);

        HttpRequest.Builder b = HttpRequest.newBuilder();
        b.url("https://account.example/mobileSubscribe/accountInterface/modifyMobilePhone.html");
        b.body(jsonObject.toString());
        b.headers(getHeadMap());
        HttpRequest request = b.build();

        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();

                UserInfoBean userInfoBean = new Gson().fromJson(info.getResult(),UserInfoBean.class);
                if (userInfoBean != null) {
                    if (userInfoBean.getCode().equals("0")) {
                        showToastSLong("修改成功");
                        // The cached number is updated only after the server confirms, just before
                        // the screen closes.
                        CacheManager.getInstance(ChangePhoneActivity.this).put("PHONE_NUM",phoneEdit.getText().toString());
                        finish();
                    } else {
                        showToastSLong(userInfoBean.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();

                String e = info.getResult();
                showToastSLong(e);
            }
        });
    }

    // 开始一分钟倒计时
    private CountDownTimer countDownTimer;
    private void startCountDown() {
        // Any running timer is cancelled first so two countdowns never update the label at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs for 60,000 ms and ticks every 1,000 ms.
        countDownTimer = new CountDownTimer(60*1000,1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 59,400 ms remaining shows as 59s.
                long time = l/1000;
                getCodeText.setText(time+"s后重试");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the listener and normal background removed by
                // sendVerifyCode are restored.
                getCodeLayout.setOnClickListener(ChangePhoneActivity.this);
                getCodeLayout.setBackground(getResources().getDrawable(R.drawable.phone_verify_code_bg));
                getCodeText.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    // 获取验证码
    private void sendVerifyCode() {
        // The listener is removed before the request so repeated taps cannot send more codes while
        // the request and the countdown run.
        getCodeLayout.setOnClickListener(null);
        getCodeLayout.setBackground(getResources().getDrawable(R.drawable.phone_verify_code_bg_disabled));
        loadingView.showDialog();

        JsonObject jsonObject = new JsonObject();
        // Captured before the request so the saved phone matches the number the code was actually
        // sent to, even if the field changes while waiting.
        final String sentPhone = phoneEdit.getText().toString();
        jsonObject.addProperty("mobilePhone",sentPhone);

        HttpRequest.Builder b = HttpRequest.newBuilder();
        b.url("https://account.example/mobileSubscribe/accountInterface/sendMessage.html");
        b.body(jsonObject.toString());
        b.headers(getHeadMap());
        HttpRequest request = b.build();

        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();

                PhoneCodeBean phoneCodeBean = new Gson().fromJson(info.getResult(),PhoneCodeBean.class);
                if (phoneCodeBean != null) {
                    // Success needs both code "0" and a data object. Any other code is reported as
                    // sending too often, and the button is re-enabled without a countdown.
                    if (phoneCodeBean.getCode().equals("0") && phoneCodeBean.getData() != null) {
                        verifyCode = phoneCodeBean.getData().getYzCode();
                        verifyPhone = sentPhone;
                        codeSent = true;
                        showToastSLong("获取验证码成功");
                        startCountDown();
                    } else {
                        showToastSLong("操作过于频繁，请稍后再试");
                        getCodeLayout.setOnClickListener(ChangePhoneActivity.this);
                        getCodeLayout.setBackground(getResources().getDrawable(R.drawable.phone_verify_code_bg));
                        getCodeText.setText("获取验证码");
                        codeSent = false;
                    }
                } else {
                    // An unparseable reply also restores the button so the user can try again.
                    showToastSLong("请求失败");
                    getCodeLayout.setOnClickListener(ChangePhoneActivity.this);
                    getCodeLayout.setBackground(getResources().getDrawable(R.drawable.phone_verify_code_bg));
                    getCodeText.setText("获取验证码");
                    codeSent = false;
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                // On transport failure the raw result is shown and the button is restored, like
                // the other non-success paths.
                loadingView.dismiss();

                String e = info.getResult();
                showToastSLong(e);
                getCodeLayout.setOnClickListener(ChangePhoneActivity.this);
                getCodeLayout.setBackground(getResources().getDrawable(R.drawable.phone_verify_code_bg));
                getCodeText.setText("获取验证码");
                codeSent = false;
            }
        });
    }
}

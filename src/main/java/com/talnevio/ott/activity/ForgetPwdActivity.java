/*
 * Runs the password-reset flow for a phone number: checking that the account exists, sending an
 * SMS code, and submitting a new password. Tapping the code button calls verifyUser, which calls
 * sendCode only when a user is found. A successful send stores the returned code with the number
 * it went to and starts a 60-second countdown that keeps the button disabled. Submit checks the
 * fields locally, including that the typed code and phone match those stored values, and then
 * resetPassword posts the MD5 digest of the new password. The type extra decides the exit: unless
 * it is 1, leaving or finishing a reset opens LoginByPwdActivity first.
 */
package com.talnevio.ott.activity;

import net.http.HttpRequest;
import net.http.HttpClient;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.talnevio.ott.bean.PhoneCodeBean;
import com.talnevio.ott.bean.UserInfoBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.MD5Util;
import com.talnevio.ott.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText codeEdit;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private RelativeLayout submitLayout;
    private ImageView backButton;
    private Intent intent;
    /**
     * Taken from the launching Intent and 0 when absent; only the value 1 stops the screen from
     * opening LoginByPwdActivity when it closes.
     */
    private int type;
    private LoadingView loadingView;
    /**
     * Code and phone from the last successful send; both start empty, so submit fails the code
     * check until a send has succeeded.
     */
    private String verifyCode = "";
    private String verifyPhone = "";
    private TextView getCodeText;
    private EditText confirmEdit;
    private RelativeLayout getCodeLayout;
    /**
     * Countdown of the current send, kept so a new send or onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd_layout);
        initViews();
        // type and loadingView are set after initViews; the listeners registered there only run on
        // later user input, after these assignments.
        type = getIntent().getIntExtra("type", 0);
        loadingView = new LoadingView(this);
    }

    private void initViews() {
        getCodeText = findViewById(R.id.get_code_text);
        getCodeLayout = findViewById(R.id.get_code_layout);
        codeEdit = findViewById(R.id.code_edit);
        phoneEdit = findViewById(R.id.phone_edit);
        passwordEdit = findViewById(R.id.password_edit);
        submitLayout = findViewById(R.id.submit_layout);
        backButton = findViewById(R.id.back_button);
        confirmEdit = findViewById(R.id.confirm_edit);

        backButton.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        getCodeLayout.setOnClickListener(this);
        // All four fields share the same watcher logic: any edit re-evaluates whether the submit
        // button looks enabled.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });
        confirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.submit_layout:
                // Checks run in the order the form is filled and stop at the first failure; the
                // phone must be exactly 11 characters, so a 10-character entry is rejected here.
                if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11) {
                    showToastSLong("请输入正确手机号");
                    return;
                }
                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    showToastSLong("请输入验证码");
                    return;
                }
                // Compares against the stored send result rather than asking the server: if the
                // number was edited after the code arrived, verifyPhone no longer matches and the
                // code is reported as wrong.
                if (!verifyCode.equals(codeEdit.getText().toString())
                        || !verifyPhone.equals(phoneEdit.getText().toString())) {
                    showToastSLong("验证码错误");
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showToastSLong("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(confirmEdit.getText().toString())) {
                    showToastSLong("请再次输入密码");
                    return;
                }
                if (!passwordEdit.getText().toString().equals(confirmEdit.getText().toString())) {
                    showToastSLong("两次密码输入不一致");
                    return;
                }
                resetPassword();
                break;
            case R.id.get_code_layout:
                // The same 11-character check guards the code request, so no account lookup is
                // sent for a number of the wrong length.
                if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11) {
                    showToastSLong("请输入正确手机号");
                } else {
                    verifyUser();
                }
                break;
            case R.id.back_button:
                // With type 1 the screen just closes; otherwise it opens the password login screen
                // first.
                if (type != 1) {
                    intent = new Intent(this, LoginByPwdActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    /**
     * Sends the phone and the MD5 digest of the new password with the shared headers from
     * getHeadMap; a code of "0" counts as success and leaves the screen the same way the back
     * button does.
     */
    private void resetPassword() {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone", phoneEdit.getText().toString());
        jsonObject.addProperty("password", MD5Util.encrypt(passwordEdit.getText().toString()));
        jsonObject.addProperty("phoneType", "1");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://account-app.example/mobileSubscribe/accountInterface/modifyPassword.html");
        builder.body(jsonObject.toString()); //要发送的字符串数据
        builder.headers(getHeadMap());//设置请求头
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                loadingView.dismiss();
                String result = httpRequest.getResult();
                // The raw result is parsed with Gson; a null parse, for example from an empty
                // body, shows the generic failure toast.
                BaseBean passwordBean = new Gson().fromJson(result, BaseBean.class);
                if (passwordBean != null) {
                    if (passwordBean.getCode().equals("0")) {
                        if (type != 1) {
                            intent = new Intent(ForgetPwdActivity.this, LoginByPwdActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        showToastSLong(passwordBean.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                loadingView.dismiss();
                String failMsg = httpRequest.getResult();
                showToastSLong(failMsg);
            }
        });
    }

    /**
     * Only changes the button's background as a hint; the submit click stays active in every
     * state, and onClick does the real checks, including the code match this method does not look
     * at.
     */
    private void updateSubmitState() {
        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() == 11
                && !TextUtils.isEmpty(passwordEdit.getText().toString())
                && !TextUtils.isEmpty(confirmEdit.getText().toString())
                && !TextUtils.isEmpty(codeEdit.getText().toString())) {
            submitLayout.setBackground(getResources().getDrawable(R.drawable.login_btn_selected));
        } else {
            submitLayout.setBackground(getResources().getDrawable(R.drawable.login_btn_normal));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks and onFinish from updating the views of an activity that
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Mirrors the back_button case in onClick, so the system back key exits the same way.
     */
    @Override
    public void onBackPressed() {
        if (type != 1) {
            intent = new Intent(this, LoginByPwdActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Disables the code button before the request so repeat taps cannot send twice; every failure
     * path below restores its listener, background and label, while success leaves it disabled for
     * the countdown.
     */
    private void sendCode() {
        getCodeLayout.setOnClickListener(null);
        getCodeLayout.setBackground(getResources().getDrawable(R.drawable.btn_code_selected));
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        // Captured at send time so verifyPhone records the number the code went to, even if the
        // field changes before the response arrives.
        final String sentPhone = phoneEdit.getText().toString();
        jsonObject.addProperty("mobilePhone", sentPhone);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://account-app.example/mobileSubscribe/accountInterface/sendMessage.html");
        builder.body(jsonObject.toString()); //要发送的字符串数据
        builder.headers(getHeadMap());//设置请求头
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                loadingView.dismiss();
                String result = httpRequest.getResult();
                PhoneCodeBean phoneCodeBean = new Gson().fromJson(result, PhoneCodeBean.class);
                if (phoneCodeBean != null) {
                    // The returned code is kept for the local comparison on submit; any nonzero
                    // code or missing data shows the fixed too-frequent message and re-enables the
                    // button.
                    if (phoneCodeBean.getCode().equals("0") && phoneCodeBean.getData() != null) {
                        verifyCode = phoneCodeBean.getData().getYzCode();
                        verifyPhone = sentPhone;
                        showToastSLong("获取验证码成功");
                        startCountDown();
                    } else {
                        showToastSLong("操作过于频繁，请稍后再试");
                        getCodeLayout.setOnClickListener(ForgetPwdActivity.this);
                        getCodeLayout.setBackground(getResources().getDrawable(R.drawable.code_btn_normal));
                        getCodeText.setText("获取验证码");
                    }
                } else {
                    showToastSLong("请求失败");
                    getCodeLayout.setOnClickListener(ForgetPwdActivity.this);
                    getCodeLayout.setBackground(getResources().getDrawable(R.drawable.code_btn_normal));
                    getCodeText.setText("获取验证码");
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                loadingView.dismiss();
                String failMsg = httpRequest.getResult();
                showToastSLong(failMsg);
                getCodeLayout.setOnClickListener(ForgetPwdActivity.this);
                getCodeLayout.setBackground(getResources().getDrawable(R.drawable.code_btn_normal));
                getCodeText.setText("获取验证码");
            }
        });
    }

    /**
     * Looks up the account by phone before any code is sent; it builds its own header map holding
     * only phoneType instead of using getHeadMap, and calls sendCode only when both data and its
     * user are present.
     */
    private void verifyUser() {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        String phoneNum = phoneEdit.getText().toString();
        jsonObject.addProperty("mobilePhone", phoneNum);
        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "1");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://account-app.example/mobileSubscribe/accountInterface/findUserByMobilePhone.html");
        builder.body(jsonObject.toString()); //要发送的字符串数据
        builder.headers(headMap);//设置请求头
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                loadingView.dismiss();
                String result = httpRequest.getResult();
                UserInfoBean userInfoBean = new Gson().fromJson(result, UserInfoBean.class);
                if (userInfoBean != null) {
                    if (userInfoBean.getCode().equals("0")) {
                        if (userInfoBean.getData() != null && userInfoBean.getData().getUser() != null) {
                            sendCode();
                        } else {
                            showToastSLong("该用户不存在");
                        }
                    } else {
                        showToastSLong(userInfoBean.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                loadingView.dismiss();
                String failMsg = httpRequest.getResult();
                showToastSLong(failMsg);
            }
        });
    }

    /**
     * Any earlier timer is cancelled first so two timers never update the label at the same time.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs for 60 seconds with one tick per second; the label shows whole seconds truncated,
        // so 59980 ms left displays 59s.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                long display = l / 1000;
                getCodeText.setText(display + "s后重试");
            }

            @Override
            public void onFinish() {
                // When time runs out the button is re-enabled exactly as on a failed send.
                getCodeLayout.setOnClickListener(ForgetPwdActivity.this);
                getCodeLayout.setBackground(getResources().getDrawable(R.drawable.code_btn_normal));
                getCodeText.setText("获取验证码");
            }
        }.start();
    }
}

/*
 * Implements phone-number login with an SMS code. Asking for a code first calls checkUserExists,
 * and only a found user leads on to sendVerifyCode. sendVerifyCode stores the returned code and
 * phone in verifyCode and verifyPhone, then starts a 60-second countdown while the code button has
 * no click listener. The login tap checks the phone length, checks the typed code and phone
 * against those stored values, and checks the agreement flag, then calls login(). On success
 * login() caches the phone, user id and token and opens MainActivity. Text watchers and the
 * checkbox call updateLoginButton so the login background tracks whether the input looks complete.
 */
package com.talnevio.ott.activity;

import net.http.HttpRequest;
import net.http.HttpClient;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.LoginBean;
import com.talnevio.ott.bean.PhoneCodeBean;
import com.talnevio.ott.bean.UserInfoBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit, codeEdit;
    private RelativeLayout getCodeLayout, loginLayout;
    private TextView getCodeText, registerText, loginByPwdText;
    private TextView agreementText;
    private ImageView agreeCheckBox;
    /**
     * Shared by every navigation path (agreement pages, register, password login, main screen);
     * each path overwrites it before use.
     */
    private Intent intent;
    /**
     * At most one timer lives here: startCountDown cancels any previous one, and onDestroy cancels
     * the last.
     */
    private CountDownTimer countDownTimer;
    private LoadingView loadingView;
    /**
     * Toggled only by the checkbox image; both updateLoginButton and the login tap require it to
     * be true.
     */
    private boolean agreed = false;
    /**
     * Stays "" until sendVerifyCode succeeds. An empty code field is rejected before the
     * comparison, so the initial "" can never match and login is impossible until a code has
     * arrived.
     */
    private String verifyCode = "";
    private String verifyPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
        loadingView = new LoadingView(this);
    }

    private void initViews() {
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        getCodeLayout = findViewById(R.id.get_code_layout);
        loginLayout = findViewById(R.id.get_login);
        getCodeText = findViewById(R.id.get_code_text);
        registerText = findViewById(R.id.go_register_text);
        loginByPwdText = findViewById(R.id.login_by_pwd_text);
        agreeCheckBox = findViewById(R.id.login_input_remember_pw_layout_checkBox);
        agreementText = findViewById(R.id.agreement_text);

        agreeCheckBox.setOnClickListener(this);
        getCodeLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginByPwdText.setOnClickListener(this);

        // 设置协议文本点击事件
        String fullText = "已阅读并同意服务协议和隐私政策";
        // Span offsets index into fullText: 6 to 10 covers the four characters of the service
        // agreement and 11 to 15 the four of the privacy policy, leaving the joining character at
        // 10 plain. Changing the text means recomputing both ranges.
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);

        ClickableSpan userAgreementSpan = new UserAgreementSpan();
        ClickableSpan privacyPolicySpan = new PrivacyPolicySpan();

        builder.setSpan(userAgreementSpan, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacyPolicySpan, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, and
        // neither span's onClick would fire.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(builder);

        // 添加输入监听
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
    }

    /**
     * Opens XieYiWebViewActivity with the agreement page and type 0; PrivacyPolicySpan below does
     * the same with its own page and type 1. Both draw their text red with no underline.
     */
    private class UserAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            intent = new Intent(LoginActivity.this, XieYiWebViewActivity.class);
            intent.putExtra("url", "https://api.service.example/mobileSubscribe/pages/yonghuxieyi.htm");
            intent.putExtra("type", 0);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xFFFF0000); // 设置颜色为红色
            ds.setUnderlineText(false); // 去掉下划线
        }
    }

    private class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            intent = new Intent(LoginActivity.this, XieYiWebViewActivity.class);
            intent.putExtra("url", "https://api.service.example/mobileSubscribe/pages/yinsixieyi.htm");
            intent.putExtra("type", 1);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xFFFF0000); // 设置颜色为红色
            ds.setUnderlineText(false); // 去掉下划线
        }
    }

    /**
     * Restarting cancels the old timer first, so two timers never write to getCodeText together.
     * The timer runs 60 000 ms with a 1 000 ms tick. The click listener was removed in
     * sendVerifyCode and comes back only in onFinish, so the button stays inactive for the full
     * minute.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new CountDownTimer(60 * 1000, 1000) { // 60秒倒计时
            @Override
            public void onFinish() {
                getCodeLayout.setOnClickListener(LoginActivity.this);
                getCodeLayout.setBackground(getResources().getDrawable(R.drawable.code_get_bg));
                getCodeText.setText("获取验证码");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 59 800 ms left gives 59 and the label reads
                // "59s后重试".
                long s = millisUntilFinished / 1000;
                getCodeText.setText(s + "s后重试");
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_input_remember_pw_layout_checkBox:
                // Flips the flag and its icon, then refreshes the login background, because
                // agreement is one of its conditions.
                if (agreed) {
                    agreed = false;
                    agreeCheckBox.setImageResource(R.mipmap.login_input_remember_pw_img_unchecked);
                } else {
                    agreed = true;
                    agreeCheckBox.setImageResource(R.mipmap.login_input_remember_pw_img_checked);
                }
                updateLoginButton();
                break;
            case R.id.get_code_layout:
                // The phone must be exactly 11 characters. Passing this check starts the existence
                // check, which triggers sendVerifyCode only for a found user.
                if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11) {
                    showToastSLong("请输入正确手机号");
                    return;
                }
                checkUserExists();
                break;
            case R.id.get_login:
                if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11) {
                    showToastSLong("请输入正确手机号");
                    return;
                }
                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    showToastSLong("请输入验证码");
                    return;
                }
                // Both the code and the phone must equal what was stored when the code was sent,
                // so editing the number after receiving a code gives the code-error toast.
                if (!verifyCode.equals(codeEdit.getText().toString())
                        || !verifyPhone.equals(phoneEdit.getText().toString())) {
                    showToastSLong("验证码错误");
                    return;
                }
                // The agreement is checked last, so its toast appears only once phone and code
                // already pass.
                if (!agreed) {
                    showToastSLong("请阅读并同意服务协议和隐私政策");
                    return;
                }
                login();
                break;
            // Both alternative screens finish this one, so Back from them does not return here.
            case R.id.go_register_text:
                intent = new Intent(LoginActivity.this, RegistActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.login_by_pwd_text:
                intent = new Intent(LoginActivity.this, LoginByPwdActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * The request carries only the phone and phoneType. Only code "0" with non-null data counts as
     * success. It stores the phone, user id and token in CacheManager under the keys shown, then
     * opens MainActivity and finishes. Any other code shows the server's msg.
     */
    private void login() {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone", phoneEdit.getText().toString());
        jsonObject.addProperty("phoneType", "1");

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.service.example/mobileSubscribe/accountInterface/loginByMessage.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpInfo) {
                loadingView.dismiss();
                LoginBean loginBean = new Gson().fromJson(httpInfo.getResult(), LoginBean.class);
                if (loginBean != null) {
                    if (loginBean.getCode().equals("0") && loginBean.getData() != null) {
                        // 保存登录信息
                        CacheManager.getInstance(LoginActivity.this).put("PHONE_NUM", phoneEdit.getText().toString());
                        CacheManager.getInstance(LoginActivity.this).put("User_ID", loginBean.getData().getUserId());
                        CacheManager.getInstance(LoginActivity.this).put("token", loginBean.getData().getToken());
                        intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        showToastSLong(loginBean.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest httpInfo) {
                loadingView.dismiss();
                String result = httpInfo.getResult();
                showToastSLong(result);
            }
        });
    }

    /**
     * The enabled style needs an 11-character phone, a non-empty code and agreement. Only the
     * background changes and the listener stays attached, so taps on a grey button still reach
     * onClick and its toasts.
     */
    private void updateLoginButton() {
        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() == 11
                && !TextUtils.isEmpty(codeEdit.getText().toString())
                && agreed) {
            loginLayout.setBackground(getResources().getDrawable(R.drawable.code_get_bg2));
        } else {
            loginLayout.setBackground(getResources().getDrawable(R.drawable.login_bg_disabled));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onTick and onFinish from touching views after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void sendVerifyCode() {
        // 禁用按钮
        getCodeLayout.setOnClickListener(null);
        getCodeLayout.setBackground(getResources().getDrawable(R.drawable.code_get_bg1));

        // 显示加载动画
        loadingView.showDialog();

        // 构建请求参数
        JsonObject jsonObject = new JsonObject();
        // Captured as final so verifyPhone records the number the code was really sent to, even if
        // the field is edited before the reply.
        final String sentPhone = phoneEdit.getText().toString();
        jsonObject.addProperty("mobilePhone", sentPhone);

        // 构建请求
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.service.example/mobileSubscribe/accountInterface/sendMessage.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());

        // 构建HttpRequest对象
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpInfo)  {
                loadingView.dismiss();
                PhoneCodeBean phoneCodeBean = new Gson().fromJson(httpInfo.getResult(), PhoneCodeBean.class);
                if (phoneCodeBean != null) {
                    if (phoneCodeBean.getCode().equals("0") && phoneCodeBean.getData() != null) {
                        // On success the code is kept in memory for the login comparison, and the
                        // countdown takes over re-enabling the button after 60 seconds.
                        verifyCode = phoneCodeBean.getData().getYzCode();
                        verifyPhone = sentPhone;
                        showToastSLong("获取验证码成功");
                        startCountDown();
                    } else {
                        // Any non-"0" code or missing data shows this one toast and restores the
                        // button at once, with no countdown.
                        showToastSLong("操作过于频繁，请稍后再试");
                        getCodeLayout.setOnClickListener(LoginActivity.this);
                        getCodeLayout.setBackground(getResources().getDrawable(R.drawable.code_get_bg));
                        getCodeText.setText("获取验证码");
                    }
                } else {
                    showToastSLong("请求失败");
                    getCodeLayout.setOnClickListener(LoginActivity.this);
                    getCodeLayout.setBackground(getResources().getDrawable(R.drawable.code_get_bg));
                    getCodeText.setText("获取验证码");
                }
            }

            @Override
            public void onFailure(HttpRequest httpInfo) {
                loadingView.dismiss();
                String result = httpInfo.getResult();
                showToastSLong(result);
                getCodeLayout.setOnClickListener(LoginActivity.this);
                getCodeLayout.setBackground(getResources().getDrawable(R.drawable.code_get_bg));
                getCodeText.setText("获取验证码");
            }
        });
    }

    /**
     * Uses its own header map holding only phoneType instead of getHeadMap. The reply must have
     * code "0" and a non-null data.user to go on to sendVerifyCode. A "0" reply without a user
     * asks the person to register, and other codes show the server's msg. The dialog is dismissed
     * here and then shown again by sendVerifyCode.
     */
    private void checkUserExists() {
        // 显示加载动画
        loadingView.showDialog();

        // 构建请求参数
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone", phoneEdit.getText().toString());

        // 设置请求头
        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "1");

        // 构建请求
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.service.example/mobileSubscribe/accountInterface/findUserByMobilePhone.html");
        builder.body(jsonObject.toString());
        builder.headers(headMap);

        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpInfo) {
                loadingView.dismiss();
                UserInfoBean userInfoBean = new Gson().fromJson(httpInfo.getResult(), UserInfoBean.class);
                if (userInfoBean != null) {
                    if (userInfoBean.getCode().equals("0")) {
                        if (userInfoBean.getData() != null && userInfoBean.getData().getUser() != null) {
                            // 用户存在，发送验证码
                            sendVerifyCode();
                        } else {
                            showToastSLong("该用户不存在，请先注册");
                        }
                    } else {
                        showToastSLong(userInfoBean.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest httpInfo) {
                loadingView.dismiss();
                String result = httpInfo.getResult();
                showToastSLong(result);
            }
        });
    }
}

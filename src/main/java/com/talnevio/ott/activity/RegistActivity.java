/*
 * Drives a phone-number registration screen. A get-code tap first asks the server whether the
 * number already has an account, and only when none is found does it request a verification code;
 * the server returns that code, and the activity stores it together with the number it was sent
 * to. Text watchers and the agreement toggle repaint the submit button whenever input changes,
 * while a submit tap re-checks every field locally, including matching the typed code and phone
 * against the stored pair, before calling the register endpoint. On success the phone, user id and
 * token go into CacheManager and MainActivity replaces this screen; both back routes lead to
 * LoginActivity.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.graphics.Color;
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
import com.talnevio.ott.tool.MD5Util;
import com.talnevio.ott.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends BaseActivity implements View.OnClickListener{

    private EditText phoneInput,verifyCodeInput,confirmPasswordInput;
    private ImageView agreeCheckBox;
    private TextView agreementText,getCodeText;
    private RelativeLayout submitLayout,getCodeLayout;
    private ImageView backImage;
    /**
     * Holds the 60-second resend timer so startCountDown and onDestroy can cancel it; null before
     * the first code is received and after onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Toggled only by tapping the checkbox image; both updateRegisterButton and the submit path
     * require it to be true.
     */
    private boolean  agreed = false;
    private EditText passwordInput;
    private Intent intent;
    /**
     * The code returned by sendVerifyCode and the phone it was sent to. Submit rejects the form
     * unless the typed code and the current phone both equal this pair, so editing the phone after
     * a code arrives forces a new request. Both start empty, and submit rejects an empty typed
     * code first, so no registration can pass before a code has been received.
     */
    private String verifyCode = "";
    private String verifyPhone = "";
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initViews();
        // Created after initViews; the listeners set there only use it on clicks, which the main
        // thread cannot deliver until onCreate returns.
        loadingView = new LoadingView(this);
    }

    private void initViews(){
        phoneInput = findViewById(R.id.phone_input);
        verifyCodeInput = findViewById(R.id.verify_code_input);
        getCodeLayout = findViewById(R.id.get_code_layout);
        submitLayout = findViewById(R.id.submit_layout);
        getCodeText = findViewById(R.id.get_code_text);
        agreementText = findViewById(R.id.agreement_text);
        agreeCheckBox = findViewById(R.id.agree_checkbox);
        backImage = findViewById(R.id.back_image);
        passwordInput = findViewById(R.id.password_input);
        confirmPasswordInput = findViewById(R.id.confirm_password_input);

        getCodeLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        backImage.setOnClickListener(this);

        //协议同意
        String content = "已阅读并同意服务协议和隐私政策";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // Span offsets index the literal above: characters 6 to 9 are the service agreement phrase
        // and 11 to 14 the privacy policy phrase, and the joining character at 10 stays plain. If
        // the text changes, these offsets must be recomputed.
        spannableStringBuilder.setSpan(new UserAgreementSpan(), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new PrivacyPolicySpan(), 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the spans' onClick; without it the spans
        // would only be drawn, not clickable.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableStringBuilder);
        // All four watchers do the same thing after each edit: repaint the submit button from the
        // current state of every field.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        });
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        });
    }

    //验证码倒计时
    private void startCountDown(){
        // Cancel any earlier timer before starting a new one so two timers never write to
        // getCodeText at once.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs for 60000 ms with 1000 ms ticks. onTick gets the remaining milliseconds, and
        // integer division gives whole seconds, e.g. 42500 ms remaining shows "42s后重试".
        countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onFinish() {
                // Restores the listener that sendVerifyCode removed, so the button becomes
                // tappable again only after the full minute.
                getCodeLayout.setOnClickListener(RegistActivity.this);
                getCodeLayout.setBackground(getResources().getDrawable(R.drawable.regist_verify_code_bg));
                getCodeText.setText("获取验证码");
            }

            @Override
            public void onTick(long l) {
                long secondsLeft = l/1000;
                getCodeText.setText(secondsLeft+"s后重试");
            }
        }.start();
    }

    //判断账号是否存在
    private void requestVerifyCode(){
        // Sends the phone number with a locally built phoneType header. Code "0" with a user
        // object means the number is taken, code "0" without one moves on to sendVerifyCode, and
        // any other code shows the server's message.
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone",phoneInput.getText().toString());
        Map<String,String> headMap = new HashMap<>();
        headMap.put("phoneType","1");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/accountInterface/findUserByMobilePhone.html");
        builder.body(jsonObject.toString());
        builder.headers(headMap);
        HttpRequest request = builder.build();

        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                loadingView.dismiss();
                // Gson returns null for an empty body, which leads to the generic failure toast
                // below.
                UserInfoBean userInfoBean = new Gson().fromJson(httpRequest.getResult(),UserInfoBean.class);
                if(userInfoBean != null){
                    if(userInfoBean.getCode().equals("0")){
                        if(userInfoBean.getData() != null && userInfoBean.getData().getUser() != null){
                            showToastSLong("该用户已存在，请直接登录");
                        }else{
                            sendVerifyCode();
                        }
                    }else{
                        showToastSLong(userInfoBean.getMsg());
                    }
                }else{
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                loadingView.dismiss();
                // onFailure shows whatever result text the client attached, without parsing it.
                String result = httpRequest.getResult();
                showToastSLong(result);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_image://返回键
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.get_code_layout://获取验证码
                // The phone check only requires non-empty text of exactly 11 characters; the
                // characters themselves are not inspected.
                if(!TextUtils.isEmpty(phoneInput.getText().toString())&&phoneInput.getText().toString().length()==11){
                    requestVerifyCode();
                }else{
                    showToastSLong("请输入正确手机号");
                }
                break;
            case R.id.agree_checkbox://协议同意与否
                if(agreed){
                    agreed = false;
                    agreeCheckBox.setImageResource(R.mipmap.check_no);
                }else {
                    agreed = true;
                    agreeCheckBox.setImageResource(R.mipmap.check_yes);
                }
                updateRegisterButton();
                break;
            case R.id.submit_layout://注册
                // Checks run in a fixed order and stop at the first failure, so the user sees one
                // message at a time; the code match comes after all password checks and before the
                // agreement check.
                if(!TextUtils.isEmpty(phoneInput.getText().toString())&&phoneInput.getText().toString().length()==11){
                    if(TextUtils.isEmpty(verifyCodeInput.getText().toString())) {//没有输入验证码
                        showToastSLong("请输入验证码");
                        return;
                    }else if(TextUtils.isEmpty(passwordInput.getText().toString())){//没有输入密码
                        showToastSLong("请再次输入密码");
                        return;
                    } else if(passwordInput.length()<6){
                        showToastSLong("密码需大于6位");
                        return;
                    } else if(TextUtils.isEmpty(confirmPasswordInput.getText().toString())){//没有确认密码
                        showToastSLong("请确认密码");
                        return;
                    } else if(!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())){//两次输入密码
                        showToastSLong("两次密码输入不一致");
                        return;
                    }else if(!verifyCodeInput.getText().toString().equals(verifyCode)
                            || !phoneInput.getText().toString().equals(verifyPhone)){
                        showToastSLong("验证码错误");
                        return;
                    }else if(!agreed){ // 协议是否同意
                        showToastSLong("请阅读并同意服务协议和隐私政策");
                        return;
                    } else {
                        doRegister();
                    }
                }else{
                    showToastSLong("请输入正确手机号");
                }
                break;
        }
    }

    /**
     * Only swaps the background as a visual hint. The button stays clickable either way, and
     * onClick repeats the checks, including the length and code-match rules this method does not
     * apply.
     */
    private void updateRegisterButton() {
        if (!TextUtils.isEmpty(phoneInput.getText().toString())
                && phoneInput.getText().toString().length() == 11
                && !TextUtils.isEmpty(verifyCodeInput.getText().toString())
                && agreed
                && !TextUtils.isEmpty(passwordInput.getText().toString())
                && !TextUtils.isEmpty(confirmPasswordInput.getText().toString())) {
            submitLayout.setBackground(this.getResources().getDrawable(R.drawable.home_video_menu_item_bg));
        } else {
            submitLayout.setBackground(this.getResources().getDrawable(R.drawable.menu_item_uncheck_bg));
        }
    }

    /**
     * Back starts LoginActivity explicitly and finishes this screen, matching the back image in
     * onClick.
     */
    @Override
    public void onBackPressed() {
        intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancel the timer so its callbacks stop touching views once the activity is destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    //账号注册
    private void doRegister(){
        // The password goes out as MD5Util.encrypt of the typed text, phoneType is sent in the
        // body rather than as a header, and getHeadMap supplies the headers.
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone",phoneInput.getText().toString());
        jsonObject.addProperty("password",MD5Util.encrypt(passwordInput.getText().toString()));
        jsonObject.addProperty("phoneType","1");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/accountInterface/register.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();

        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                loadingView.dismiss();
                LoginBean loginBean = new Gson().fromJson(httpRequest.getResult(),LoginBean.class);
                if(loginBean != null){
                    // Success requires both code "0" and a data object. The cache keys written
                    // here are read elsewhere by these exact names; RenZhengActivity, for one,
                    // reads User_ID.
                    if(loginBean.getCode().equals("0") && loginBean.getData()!=null){
                        CacheManager.getInstance(RegistActivity.this).put("PHONE_NUM",phoneInput.getText().toString());
                        CacheManager.getInstance(RegistActivity.this).put("User_ID",loginBean.getData().getUserId());
                        CacheManager.getInstance(RegistActivity.this).put("token",loginBean.getData().getToken());
                        intent = new Intent(RegistActivity.this,MainActivity.class);
                        startActivity(intent);
                        // finish removes the registration screen, so pressing back in MainActivity
                        // does not return here.
                        finish();
                    }else{
                        showToastSLong(loginBean.getMsg());
                    }
                }else{
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                loadingView.dismiss();
                String result = httpRequest.getResult();
                showToastSLong(result);
            }
        });
    }

    //发送验证码
    private void sendVerifyCode(){
        // The get-code button is disabled before the request. Every failure path below re-enables
        // it, while success hands that job to the countdown's onFinish.
        getCodeLayout.setOnClickListener(null);
        getCodeLayout.setBackground(getResources().getDrawable(R.drawable.get_code_bg_uncheck));
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        // The number is captured now, not when the reply arrives, so verifyPhone records the
        // number actually sent even if the field is edited while waiting.
        final String sentPhone = phoneInput.getText().toString();
        jsonObject.addProperty("mobilePhone",sentPhone);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/accountInterface/sendMessage.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();

        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                loadingView.dismiss();
                PhoneCodeBean phoneCodeBean = new Gson().fromJson(httpRequest.getResult(),PhoneCodeBean.class);
                if(phoneCodeBean != null){
                    if(phoneCodeBean.getCode().equals("0")&& phoneCodeBean.getData()!=null){
                        verifyCode = phoneCodeBean.getData().getYzCode();
                        verifyPhone = sentPhone;
                        showToastSLong("获取验证码成功");
                        startCountDown();
                    }else{
                        // Any non-zero code or missing data shows this fixed message rather than
                        // the server's msg.
                        showToastSLong("操作过于频繁，请稍后再试");
                        getCodeLayout.setOnClickListener(RegistActivity.this);
                        getCodeLayout.setBackground(getResources().getDrawable(R.drawable.regist_verify_code_bg));
                        getCodeText.setText("获取验证码");
                    }
                }else{
                    showToastSLong("请求失败");
                    getCodeLayout.setOnClickListener(RegistActivity.this);
                    getCodeLayout.setBackground(getResources().getDrawable(R.drawable.regist_verify_code_bg));
                    getCodeText.setText("获取验证码");
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                loadingView.dismiss();
                String result = httpRequest.getResult();
                showToastSLong(result);
                getCodeLayout.setOnClickListener(RegistActivity.this);
                getCodeLayout.setBackground(getResources().getDrawable(R.drawable.regist_verify_code_bg));
                getCodeText.setText("获取验证码");
            }
        });
    }

    /**
     * Opens XieYiWebViewActivity with the page address under "url" and type 0; the privacy span
     * below differs only in its address and type 1.
     */
    private class UserAgreementSpan extends ClickableSpan{
        @Override
        public void onClick(View view) {
            intent = new Intent(RegistActivity.this,XieYiWebViewActivity.class);
            intent.putExtra("url","https://app.example/mobileSubscribe/pages/yonghuxieyi.htm");
            intent.putExtra("type",0);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super runs first so the default link paint is set, then the color and underline are
            // overridden to red with no underline.
            super.updateDrawState(ds);
            ds.setColor(Color.RED);
            ds.setUnderlineText(false);
        }
    }

    private class PrivacyPolicySpan extends ClickableSpan{
        @Override
        public void onClick(View view) {
            intent = new Intent(RegistActivity.this,XieYiWebViewActivity.class);
            intent.putExtra("url","https://app.example/mobileSubscribe/pages/yinsixieyi.htm");
            intent.putExtra("type",1);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.RED);
            ds.setUnderlineText(false);
        }
    }
}

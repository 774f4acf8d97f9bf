/*
 * Runs the phone-and-password login screen: onCreate inflates the layout, wires click and text
 * listeners, and builds a clickable agreement line. Each edit or agreement toggle runs
 * updateLoginButton, which only restyles the login button, so onClick re-checks the same
 * conditions before calling doLogin. doLogin posts the phone and the transformed password
 * asynchronously; on a success code it caches phone, user id and token, then opens MainActivity.
 * Every navigation away, including back, starts the target activity and finishes this one; the
 * agreement pages are opened without finishing.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.LoginBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.MD5Util;
import com.talnevio.ott.view.LoadingView;

public class LoginByPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEditText;
    private EditText passwordEditText;
    private RelativeLayout loginLayout;
    private ImageView passwordToggleView;
    /**
     * Reused by every navigation handler and both spans; each one overwrites it with a fresh
     * Intent before use.
     */
    private Intent intent;
    private ImageView backImageView;
    /**
     * Starts false, so login is refused until the user taps passwordToggleView at least once.
     */
    private boolean agreementChecked = false;
    private TextView forgetPwdText;
    private TextView agreementText;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pwd);
        initViews();
        // Created after initViews, but clicks can only arrive once onCreate returns, so doLogin
        // always finds it set.
        loadingView=new LoadingView(this);

    }

    private void initViews() {
        phoneEditText=findViewById(R.id.login_phone);
        passwordEditText=findViewById(R.id.login_pwd);
        loginLayout=findViewById(R.id.login_button);
        passwordToggleView=findViewById(R.id.pwd_toggle_view);
        backImageView=findViewById(R.id.back_imageview);

        forgetPwdText=findViewById(R.id.forgetpwd);
        agreementText=findViewById(R.id.agreement_text);
        forgetPwdText.setOnClickListener(this);
        findViewById(R.id.regist).setOnClickListener(this);
        backImageView.setOnClickListener(this);
        passwordToggleView.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        String agreement = "已阅读并同意服务协议和隐私政策";
        SpannableStringBuilder builder = new SpannableStringBuilder(agreement);
        ClickableSpan clickableUserAgreement = new UserAgreementSpan();
        // Offsets count characters of the agreement text with an exclusive end: 6 to 10 covers
        // characters 6 to 9, the four-character service agreement phrase.
        builder.setSpan(clickableUserAgreement, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickablePrivacyPolicy = new PrivacyPolicySpan();
        // Characters 11 to 14, the privacy policy phrase; character 10 between the two spans stays
        // plain text.
        builder.setSpan(clickablePrivacyPolicy, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(builder);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields use afterTextChanged so the button style tracks the final text after
                // each edit.
                updateLoginButton();
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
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

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_button:
                // A phone number is accepted only if it has exactly 11 characters; content is not
                // checked, so 11 letters also pass. The order of checks decides which toast the
                // user sees first: phone, then password, then agreement.
                if (!TextUtils.isEmpty(phoneEditText.getText().toString())&&(phoneEditText.getText().toString().length()==11)){
                    if (TextUtils.isEmpty(passwordEditText.getText().toString())){
                        showToastSLong("请输入密码");
                    }else {
                        if (!agreementChecked){
                            showToastSLong("请阅读并同意服务协议和隐私政策");
                        }else {
                            doLogin();
                        }
                    }
                }else {
                    showToastSLong("请输入正确手机号");
                }
                break;
            case R.id.back_imageview:
                intent=new Intent(this,LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.pwd_toggle_view:
                // This view acts as the agreement checkbox: each tap flips agreementChecked and
                // swaps the chose_none and chose_done images.
                if (agreementChecked){
                    agreementChecked=false;
                    passwordToggleView.setImageResource(R.mipmap.chose_none);
                }else {
                    agreementChecked=true;
                    passwordToggleView.setImageResource(R.mipmap.chose_done);
                }
                // Called here because the toggle changes no text, so neither TextWatcher fires.
                updateLoginButton();
                break;
            case R.id.forgetpwd:
                intent=new Intent(this,ForgetPwdActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.regist:
                intent=new Intent(this,RegistActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    //登录
    private void doLogin() {
        loadingView.showDialog();
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("mobilePhone",phoneEditText.getText().toString());
        // The raw password is never put in the body; only the output of MD5Util.encrypt is sent.
        jsonObject.addProperty("password",MD5Util.encrypt(passwordEditText.getText().toString()));
        HttpRequest.Builder builder =HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/accountInterface/loginByPassword.html");
        builder.body(jsonObject.toString());
        // getHeadMap comes from BaseActivity; whatever it returns is attached to the request
        // unchanged.
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onFailure(HttpRequest req) {
                // The dialog is dismissed first in both callbacks so the error toast or the next
                // screen is not hidden behind it.
                loadingView.dismiss();
                // The toast shows whatever text the client stored as the result of the failed
                // request.
                String error = req.getResult();
                showToastSLong(error);

            }

            @Override
            public void onSuccess(HttpRequest req) {
                loadingView.dismiss();
               LoginBean bean= req.parseResponse(LoginBean.class);
                if (bean!=null){
                    // Success needs both code "0" and a non-null data block; any other code shows
                    // the server's msg instead.
                    if ("0".equals(bean.getCode())&&bean.getData()!=null){
                        // The phone is read again from the field at response time, so an edit made
                        // while the request was pending is what gets cached.
                        CacheManager.getInstance(LoginByPwdActivity.this).put("PHONE_NUM",phoneEditText.getText().toString());
                        // Keys PHONE_NUM, User_ID and token are the names other readers of
                        // CacheManager must use.
                        CacheManager.getInstance(LoginByPwdActivity.this).put("User_ID",bean.getData().getUserId());//保存userId
                        CacheManager.getInstance(LoginByPwdActivity.this).put("token",bean.getData().getToken());
                        intent=new Intent(LoginByPwdActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        showToastSLong(bean.getMsg());
                    }

                }else {
                    // Reached when the response body could not be parsed into a LoginBean.
                    showToastSLong("请求失败");
                }
            }
        });

    }

    private void updateLoginButton(){
        // Same conditions as the login click, with the agreement required too; when they hold the
        // button gets the loginbtn_click background.
        if (!TextUtils.isEmpty(phoneEditText.getText().toString())&&(phoneEditText.getText().toString().length()==11)&& !TextUtils.isEmpty(passwordEditText.getText().toString())&& agreementChecked){
            loginLayout.setBackground(getResources().getDrawable(R.drawable.loginbtn_click));
        }else {
            loginLayout.setBackground(getResources().getDrawable(R.drawable.loginbtn_default));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back returns to LoginActivity explicitly instead of popping the stack, matching the back
        // image handler.
        intent=new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Renders the service agreement phrase in red without underline and opens it in
     * XieYiWebViewActivity with type 0.
     */
    private class UserAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            intent = new Intent(LoginByPwdActivity.this, XieYiWebViewActivity.class);
            intent.putExtra("url","https://api.example/mobileSubscribe/pages/yonghuxieyi.htm");
            intent.putExtra("type", 0);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Setting the color after super overrides the default link color the superclass
            // applies.
            ds.setColor(Color.RED);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Same as UserAgreementSpan but opens the privacy page with type 1, letting the web view tell
     * the two apart.
     */
    private class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            intent = new Intent(LoginByPwdActivity.this, XieYiWebViewActivity.class);
            intent.putExtra("url","https://api.example/mobileSubscribe/pages/yinsixieyi.htm");
            intent.putExtra("type", 1);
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

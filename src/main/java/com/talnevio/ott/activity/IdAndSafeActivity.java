/*
 * Account-and-security screen: it shows the cached phone number in masked form, opens the
 * password-reset, phone-change and account-cancellation screens, and logs out. Logging out clears
 * five cached session entries and restarts at the login screen in a fresh task.
 */
package com.talnevio.ott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.cache.CacheManager;

/**
 * description: 账号与安全
 */
public class IdAndSafeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;               //返回
    private TextView titleView;                 //标题
    /**
     * Reused for whichever screen the last click opens.
     */
    private Intent intent;                      //跳转
    private View logoutLayout;                  //注销登录
    private TextView phoneView;                 //手机号
    private View forgetPwdLayout;               //忘记密码
    private View changePhoneLayout;             //更改手机号
    private TextView cancelAccountView;         //注销账号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_and_safe);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.title_name);
        backButton = findViewById(R.id.back);
        logoutLayout = findViewById(R.id.rl_back_login);
        phoneView = findViewById(R.id.tv_phone);
        forgetPwdLayout = findViewById(R.id.rl_forget_pwd);
        changePhoneLayout = findViewById(R.id.rl_change_phone);
        cancelAccountView = findViewById(R.id.tv_cancel_acc);
        titleView.setText("账号与安全");
        backButton.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        forgetPwdLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        cancelAccountView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String phoneNum = (String) CacheManager.getInstance(this).get("PHONE_NUM");
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneView.setText(maskPhoneNumber(phoneNum));
        }
    }

    /**
     * Keeps characters 0-2 and 7-10 and replaces 3-6 with four asterisks, so "12345678901" becomes
     * "123****8901". Input of 10 or fewer characters yields an empty string, characters after
     * index 10 are dropped, and a null argument throws on length().
     */
    public static String maskPhoneNumber(String phoneNumber) {
        StringBuffer sb = new StringBuffer();
        //需要判断长度
        if (phoneNumber.length() > 10) {
            // 0-2位为前几位的数字(索引值为0-2)
            String frontThreeString = phoneNumber.substring(0, 3);

            sb.append(frontThreeString);
            // 取出中间四位的数字(索引值为3-6)
            String midFourString = phoneNumber.substring(3, 7);
            //对这四位数字进行模糊文字替换(替换)
            String otherString = midFourString.replace(midFourString, "****");
            sb.append(otherString);
            // 取出后四位的数字(索引值为7-10)
            String lastFourString = phoneNumber.substring(7, 11);
            sb.append(lastFourString);
            return sb.toString();
        } else {
            return "";
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_back_login://注销登录
                // The session keys are cleared by storing null. CLEAR_TASK only works together
                // with NEW_TASK, and together they empty the back stack so back from the login
                // screen cannot return here.
                CacheManager.getInstance(this).put("PHONE_NUM", null);
                CacheManager.getInstance(this).put("User_ID", null);
                CacheManager.getInstance(this).put("MY_INFO", null);
                CacheManager.getInstance(this).put("token", null);
                CacheManager.getInstance(this).put("TUI_SONG", null);
                intent = new Intent(IdAndSafeActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_forget_pwd://忘记密码
                intent = new Intent(this, ForgetPwdActivity.class);
                // The "type" extra is set to 1 for the password screen.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.rl_change_phone://更改手机号
                intent = new Intent(this, ChangePhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_cancel_acc://注销账号
                intent = new Intent(this, ZhuXiaoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}

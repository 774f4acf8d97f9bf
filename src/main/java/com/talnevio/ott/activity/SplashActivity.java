/*
 * Shows a splash screen that, after a two-second timer, sends the user to LoginActivity or
 * MainActivity depending on whether a User_ID is cached. onCreate first checks location
 * permissions. If any permission is missing and the HAS_permission flag is not yet cached, it
 * stores the flag and shows a permission dialog, whose buttons later start the timer. Otherwise it
 * calls initSdk and starts the timer at once. The skip button does the same routing immediately
 * and cancels the timer. Two clickable spans in the agreement text open documents in
 * XieYiWebViewActivity.
 */
package com.talnevio.ott.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.PermissionsConfiguration;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private View skipButton;
    private TextView agreementText;
    private TextView startButton;
    private TextView retryButton;
    private View permissionDialog;
    /**
     * Kept so that onDestroy and the skip button can cancel a pending timer; it is set to null
     * once cancelled.
     */
    private CountDownTimer countDownTimer;
    /**
     * Shared by both spans; each click replaces it with a new intent.
     */
    private Intent webIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spl);
        initViews();

        if (allPermissionsGranted(PermissionsConfiguration.LocationPermission)) {
            initSdk();
            startCountdown();
        } else {
            // 首次启动且未授权时显示权限说明
            CharSequence permissionDialogShown = (CharSequence) CacheManager.getInstance(this).get("HAS_permission");
            // The flag is written before the dialog is shown. Once the flag is cached, later
            // launches without permission skip the dialog and go straight to initSdk and the
            // countdown.
            if (TextUtils.isEmpty(permissionDialogShown)) {
                CacheManager.getInstance(this).put("HAS_permission", "has");
                permissionDialog.setVisibility(View.VISIBLE);
            } else {
                initSdk();
                startCountdown();
            }
        }
    }

    @Override
    public boolean allPermissionsGranted(String[] permissions) {
        // Returns false at the first permission that is not granted. An empty array counts as all
        // granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void initViews() {
        skipButton = findViewById(R.id.button_skip);
        startButton = findViewById(R.id.ts_start_button);
        retryButton = findViewById(R.id.ts_retry_button);
        permissionDialog = findViewById(R.id.ts_permission_dialog);
        agreementText = findViewById(R.id.ts_agreement_text);
        skipButton.setOnClickListener(this);
        permissionDialog.setOnClickListener(this);
        startButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        String agreementContent = "阅读完整的《用户服务协议》和《隐私政策》了解详细内容。";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(agreementContent);
        // The offsets are character indices into agreementContent. 5 to 13 covers the first
        // bracketed title, brackets included (characters 5 through 12), and 14 to 20 covers the
        // second (14 through 19). Any change to the sentence means recomputing both pairs.
        spannableString.setSpan(new SplashActivity.UserAgreementSpan(), 5, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new SplashActivity.PrivacyPolicySpan(), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the spans would still be drawn but would not receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);
    }

    private class UserAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            webIntent = new Intent(SplashActivity.this, XieYiWebViewActivity.class);
            webIntent.putExtra("url", "https://app.example/mobileSubscribe/pages/yonghuxieyi.htm");
            // The type extra tells the two documents apart: 0 here, 1 in PrivacyPolicySpan.
            webIntent.putExtra("type", 0);
            startActivity(webIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Red with no underline overrides the default link style that the super call applies.
            ds.setColor(Color.RED);
            ds.setUnderlineText(false);
        }
    }

    private class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            webIntent = new Intent(SplashActivity.this, XieYiWebViewActivity.class);
            webIntent.putExtra("url", "https://app.example/mobileSubscribe/pages/yinsixieyi.htm");
            webIntent.putExtra("type", 1);
            startActivity(webIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.RED);
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for request code 201 are handled; results for other codes are ignored.
        if (requestCode == 201) {
            Log.e("testtest", "权限申请完成");
            // Only the first result is checked. Whether or not it was granted, the countdown still
            // starts, so the app proceeds either way.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToastSLong("拒绝了部分权限，请到系统设置开启");
            }
            startCountdown();
        }
    }

    private void startCountdown() {
        // Both arguments are 2000 ms and only onFinish has a body, so the timer amounts to a
        // single routing step 2000 ms after start.
        countDownTimer = new CountDownTimer(2 * 1000, 2 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Removing the skip listener keeps a late tap from routing a second time after the
                // timer has fired.
                skipButton.setOnClickListener(null);
                CharSequence userId = (CharSequence) CacheManager.getInstance(SplashActivity.this).get("User_ID");
                // A null or empty cached id leads to login. Both branches finish the splash, so
                // pressing back does not return to it.
                if (userId == null || TextUtils.isEmpty(userId)) {
                    skipButton.setOnClickListener(null);
                    Intent it = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(it);
                    finish();
                } else {
                    Intent it = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from starting another activity after the splash has been
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_skip) {
            // The listener is removed and the timer cancelled before routing, so neither a second
            // tap nor onFinish can start another activity.
            skipButton.setOnClickListener(null);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            CharSequence userId = (CharSequence) CacheManager.getInstance(this).get("User_ID");
            if (userId == null || TextUtils.isEmpty(userId)) {
                skipButton.setOnClickListener(null);
                Intent it = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(it);
                finish();
            } else {
                Intent it = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(it);
                finish();
            }
        } else if (id == R.id.ts_start_button) {
            // Unlike the retry button and the granted path in onCreate, this branch does not call
            // initSdk.
            startCountdown();
            permissionDialog.setVisibility(View.GONE);
        } else if (id == R.id.ts_retry_button) {
            initSdk();
            permissionDialog.setVisibility(View.GONE);
            startCountdown();
        }
    }
}

/*
 * Deletes the account in three server steps. The send-code area first checks that the typed phone
 * has 11 characters and equals the cached "PHONE_NUM". It then looks up the user by that number,
 * and if the user exists it requests an SMS code. The code returned is kept, and a 60-second
 * countdown runs while the send-code area has no listener. The submit area compares the typed code
 * with the kept one on the device and then asks for confirmation in a popup. Confirming sends the
 * cached "User_ID" for deletion; on success the cached session keys are cleared and LoginActivity
 * starts in a fresh task.
 */
package com.talnevio.ott.activity;

import net.http.HttpRequest;
import net.http.HttpClient;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

/**
 * 注销账号
 */
public class ZhuXiaoActivity extends BaseActivity implements View.OnClickListener {
    private EditText codeEdit;
    private TextView titleView;
    private ImageView backButton;
    private EditText phoneEdit;
    private TextView codeButton;

    private boolean codeSent;//是否已经请求过验证码
    private LoadingView loadingView;
    /**
     * At most one timer is live at a time. It is cancelled before a new one starts and in
     * onDestroy, so no tick runs against the views of a destroyed activity.
     */
    private CountDownTimer countDownTimer;
    /**
     * Stays null until a code request succeeds. String.equals(null) is false, so any code typed
     * before that is rejected as wrong.
     */
    private String expectedCode;

    private View sendCodeView;
    private View submitView;

    /**
     * Built once in onCreate and reused each time confirmation is needed.
     */
    private PopupWindow confirmPopup;
    private View popupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete);
        initViews();
        initPopup();
        loadingView = new LoadingView(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops pending ticks and the finish callback from
        // updating views after teardown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_essay_header_title);
        backButton = findViewById(R.id.iv_user_center_back);
        codeButton = findViewById(R.id.bt_code);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        sendCodeView = findViewById(R.id.ll_code);
        submitView = findViewById(R.id.ll_bind);

        titleView.setText("\u9a8c\u8bc1\u624b\u673a\u53f7");
        backButton.setOnClickListener(this);
        // This sets the initial listener only. sendVerificationCode removes it, and the
        // countdown's end or a failed request puts it back.
        sendCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_center_back:
                finish();
                break;
            case R.id.ll_code:
                // Three rejections share one toast: an empty field, a length other than 11, or a
                // number different from the cached one. If nothing is cached, equals(null) is
                // false, so the code can never be requested.
                if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11
                        || !phoneEdit.getText().toString().equals(CacheManager.getInstance(this).get("PHONE_NUM"))) {
                    showToastSLong("\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7");
                } else {
                    checkUserExists();
                }
                break;
            case R.id.ll_bind:
                // The code must be non-empty and equal to expectedCode, and it is checked on the
                // device without any server call. Only then does the confirmation popup appear.
                if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11) {
                    showToastSLong("\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7");
                } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    showToastSLong("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                } else if (!codeEdit.getText().toString().equals(expectedCode)) {
                    showToastSLong("\u9a8c\u8bc1\u7801\u9519\u8bef");
                } else {
                    showConfirmPopup();
                }
                break;

        }
    }

    /**
     * Sends the cached phone number rather than the typed one; the click check has already made
     * the two equal. The only header is phoneType, not the getHeadMap set. A code of "0" with a
     * non-null user chains straight into sendVerificationCode.
     */
    private void checkUserExists() {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        String phone = (String) CacheManager.getInstance(this).get("PHONE_NUM");
        jsonObject.addProperty("mobilePhone", phone);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("phoneType", "1");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://service.example/mobileSubscribe/accountInterface/findUserByMobilePhone.html");
        builder.body(jsonObject.toString());
        builder.headers(headers);
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest iRequest) {
                // Dismissed here before sendVerificationCode shows the dialog again for the next
                // request.
                loadingView.dismiss();
                UserInfoBean userInfoBean = new Gson().fromJson(iRequest.getResult(), UserInfoBean.class);
                if (userInfoBean != null) {
                    if (userInfoBean.getCode().equals("0")) {
                        if (userInfoBean.getData() != null && userInfoBean.getData().getUser() != null) {
                            sendVerificationCode();
                        } else {
                            showToastSLong("\u8be5\u7528\u6237\u4e0d\u5b58\u5728");
                        }
                    } else {
                        showToastSLong(userInfoBean.getMsg());
                    }
                } else {
                    showToastSLong("\u8bf7\u6c42\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(HttpRequest iRequest) {
                loadingView.dismiss();
                String errorMsg = iRequest.getResult();
                showToastSLong(errorMsg);
            }
        });
    }

    //注销
    private void deleteAccount() {
        // Identifies the account only by the cached "User_ID". No request is made until the user
        // confirms in the popup.
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        String userId = (String) CacheManager.getInstance(ZhuXiaoActivity.this).get("User_ID");
        jsonObject.addProperty("userId", userId);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://service.example/mobileSubscribe/accountInterface/deleteUserInfo.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest iRequest) {
                loadingView.dismiss();
                UserInfoBean userInfoBean = new Gson().fromJson(iRequest.getResult(), UserInfoBean.class);
                if (userInfoBean != null) {
                    if (userInfoBean.getCode().equals("0")) {
                        // All five keys are written as null so that no session data is left for
                        // the login screen to pick up.
                        CacheManager.getInstance(ZhuXiaoActivity.this).put("PHONE_NUM", null);
                        CacheManager.getInstance(ZhuXiaoActivity.this).put("User_ID", null);
                        CacheManager.getInstance(ZhuXiaoActivity.this).put("MY_INFO", null);
                        CacheManager.getInstance(ZhuXiaoActivity.this).put("token", null);
                        CacheManager.getInstance(ZhuXiaoActivity.this).put("TUI_SONG", null);
                        Intent intent = new Intent(ZhuXiaoActivity.this, LoginActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TASK works only together with
                        // FLAG_ACTIVITY_NEW_TASK. It clears every activity in the task, so back
                        // cannot return to the deleted account's screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        showToastSLong(userInfoBean.getMsg());
                    }
                } else {
                    showToastSLong("\u8bf7\u6c42\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(HttpRequest iRequest) {
                loadingView.dismiss();
                String errorMsg = iRequest.getResult();
                showToastSLong(errorMsg);
            }
        });

    }


    /**
     * Cancels any earlier timer first so two countdowns never write to the label. The label shows
     * whole seconds left by integer division: 45500 ms left shows 45.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                // When the countdown ends, the listener, background and label are restored so a
                // new code can be requested.
                sendCodeView.setOnClickListener(ZhuXiaoActivity.this);
                sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_send_code));
                codeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long miao = millisUntilFinished / 1000;
                codeButton.setText(miao + "s\u540e\u91cd\u8bd5");
            }
        }.start();
    }

    /**
     * The listener is detached and the background swapped before the request, so repeated taps
     * cannot queue duplicate sends. Every failure path restores both. On success they stay
     * detached until the countdown finishes. The body uses the typed phone number.
     */
    private void sendVerificationCode() {
        sendCodeView.setOnClickListener(null);
        sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_send_code2));
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone", phoneEdit.getText().toString());
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://service.example/mobileSubscribe/accountInterface/sendMessage.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest iRequest) {
                loadingView.dismiss();
                PhoneCodeBean phoneCodeBean = new Gson().fromJson(iRequest.getResult(), PhoneCodeBean.class);
                if (phoneCodeBean != null) {
                    if (phoneCodeBean.getCode().equals("0") && phoneCodeBean.getData() != null) {
                        // Kept for the on-device comparison made when the submit area is clicked.
                        expectedCode = phoneCodeBean.getData().getYzCode();
                        codeSent = true;
                        showToastSLong("\u83b7\u53d6\u9a8c\u8bc1\u7801\u6210\u529f");
                        startCountDown();
                    } else {
                        // Any code other than "0", or a missing data object, shows this fixed
                        // message and resets the send-code area.
                        showToastSLong("\u64cd\u4f5c\u8fc7\u4e8e\u9891\u7e41\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        sendCodeView.setOnClickListener(ZhuXiaoActivity.this);
                        sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_send_code));
                        codeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                        codeSent = false;
                    }
                } else {
                    showToastSLong("\u8bf7\u6c42\u5931\u8d25");
                    sendCodeView.setOnClickListener(ZhuXiaoActivity.this);
                    sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_send_code));
                    codeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                    codeSent = false;
                }
            }

            @Override
            public void onFailure(HttpRequest iRequest) {
                loadingView.dismiss();
                String errorMsg = iRequest.getResult();
                showToastSLong(errorMsg);
                sendCodeView.setOnClickListener(ZhuXiaoActivity.this);
                sendCodeView.setBackground(getResources().getDrawable(R.drawable.bg_send_code));
                codeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                codeSent = false;
            }
        });
    }

    /**
     * Inflated without a parent and wired once. Cancel only dismisses the popup, while confirm
     * dismisses it and then starts the deletion request. Because the popup is focusable and
     * touchable from outside, it can also close from an outside touch. The dismiss listener
     * restores full window opacity whichever way it closes.
     */
    private void initPopup() {
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_del_auth, null, false);
        RelativeLayout rl_cancel = popupView.findViewById(R.id.rl_cancel);
        RelativeLayout rl_submit = popupView.findViewById(R.id.rl_submit);
        TextView tv_title = popupView.findViewById(R.id.tv_title);
        tv_title.setText("\u6ce8\u9500\u8d26\u53f7");

        rl_cancel.setOnClickListener(new View.OnClickListener() {// 取消
            @Override
            public void onClick(View v) {
                confirmPopup.dismiss();
            }
        });
        rl_submit.setOnClickListener(new View.OnClickListener() {// 确定
            @Override
            public void onClick(View v) {
                confirmPopup.dismiss();
                deleteAccount();
            }
        });
        confirmPopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmPopup.setOutsideTouchable(true);
        confirmPopup.setTouchable(true);
        confirmPopup.setFocusable(true);
        confirmPopup.setAnimationStyle(R.style.AnimationPreview);
        confirmPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Shows the popup centered over the decor view and dims the window to 0.7. The popup's dismiss
     * listener undoes the dimming.
     */
    private void showConfirmPopup() {
        View view = getWindow().getDecorView();
        confirmPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.7f);
    }

    /**
     * Sets the alpha of the whole activity window, so 0.7 fades everything behind the popup and
     * 1.0 makes it fully opaque again.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

}

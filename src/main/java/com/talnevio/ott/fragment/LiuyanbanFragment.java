/*
 * Collects a name, phone, email and message from a form and posts them as a feedback request.
 * Pressing submit checks the four fields in order and stops at the first empty one with a centred
 * toast. Only when all four are filled does submitFeedback send a JSON body with a phoneType
 * header and an optional token header. A successful reply clears the form, while any failure keeps
 * the input and shows a message.
 */
package com.talnevio.ott.fragment;

import net.http.HttpRequest;
import net.http.HttpClient;
import net.http.callback.ResponseCallback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class LiuyanbanFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout submitButton;
    private View rootView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText contentEdit;

    private LoadingView loadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater fragmentInflater = getLayoutInflater();
        // Inflates and wires up the views once; later calls return the cached view.
        if (rootView == null) {
            rootView = fragmentInflater.inflate(R.layout.fragment_liuyanban, container, false);
            initViews();
        }

        return rootView;
    }

    private void initViews() {
        loadingView = new LoadingView(getActivity());

        nameEdit = rootView.findViewById(R.id.et_user_name);
        phoneEdit = rootView.findViewById(R.id.et_user_phone);
        emailEdit = rootView.findViewById(R.id.et_user_email);
        contentEdit = rootView.findViewById(R.id.et_user_content);
        submitButton = rootView.findViewById(R.id.submitBTN);

        submitButton.setOnClickListener(this);
    }

    /**
     * Checks name, phone, email and then content, and returns false at the first empty one after a
     * toast naming what is missing. Only zero-length text fails, so a field of spaces passes.
     */
    private boolean isInputDataCorrect() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            showToast("请输入姓名");
            return false;
        }

        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            showToast("请输入手机号");
            return false;
        }

        if (TextUtils.isEmpty(emailEdit.getText().toString())) {
            showToast("请输入电子邮箱");
            return false;
        }

        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            showToast("请输入咨询内容");
            return false;
        }

        return true;
    }

    /**
     * Restyles the default toast, assuming a LinearLayout root with the message TextView as its
     * first child, and centres it on screen.
     */
    public void showToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        toastView.setBackgroundResource(R.drawable.toast_layout);
        toastView.setPadding(20, 15, 20, 20);
        TextView msgTextView = (TextView) toastView.getChildAt(0);
        msgTextView.setTextSize(15);
        msgTextView.setTextColor(getResources().getColor(R.color.white));
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBTN:
                // Nothing is sent unless all four fields are non-empty.
                if (isInputDataCorrect()) submitFeedback();
                break;
        }
    }

    private void submitFeedback() {
        // The dialog stays up until one of the callbacks dismisses it.
        loadingView.showDialog();
        JsonObject json = new JsonObject();
        json.addProperty("mobilePhone", phoneEdit.getText().toString());
        json.addProperty("name", nameEdit.getText().toString());
        json.addProperty("email", emailEdit.getText().toString());
        json.addProperty("content", contentEdit.getText().toString());
        // type and phoneType are fixed values sent with every submission. phoneType is repeated in
        // the headers.
        json.addProperty("type", "4");
        json.addProperty("phoneType", "1");
        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "1");
        // The token header is added only when a non-empty token is cached.
        String token = (String) CacheManager.getInstance(getActivity()).get("token");
        if (!TextUtils.isEmpty(token)) {
            headMap.put("token", token);
        }
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://feedback.example/mobileSubscribe/accountInterface/createFeedback.html");
        builder.body(json.toString());
        builder.headers(headMap);
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                Gson gson = new Gson();
                // Gson returns null for a null or empty body, which leads to the generic
                // submit-failed toast.
                BaseBean baseBean = gson.fromJson(info.getResult(), BaseBean.class);
                if (baseBean != null) {
                    // Only a code equal to the string "0" counts as success, and then all four
                    // fields are emptied. Any other code shows the server's msg and keeps the
                    // input.
                    if (baseBean.getCode().equals("0")) {
                        showToast("提交成功");
                        nameEdit.setText("");
                        phoneEdit.setText("");
                        emailEdit.setText("");
                        contentEdit.setText("");
                    } else showToast(baseBean.getMsg());
                } else showToast("提交失败");
            }

            @Override
            public void onFailure(HttpRequest info) {
                // When the request fails, the form is left filled and the result text of the
                // failed request is shown as a toast.
                loadingView.dismiss();
                String content = info.getResult();
                showToast(content);
            }
        });
    }
}

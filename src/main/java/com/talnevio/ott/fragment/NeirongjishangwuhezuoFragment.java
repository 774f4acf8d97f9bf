/*
 * Provides a contact form with name, phone, email and content fields and submits it as feedback.
 * The submit button first runs validateInput, which requires name, phone and content but not
 * email. Only after that does submitFeedback post the form as JSON with type "3". A success reply
 * clears all four fields, and each response outcome is reported through a centered, restyled
 * toast.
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

public class NeirongjishangwuhezuoFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private EditText emailEdit;
    private EditText contentEdit;
    private RelativeLayout submitButton;
    private EditText nameEdit;
    private EditText phoneEdit;
    private LoadingView loadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated only once; the fields stay bound to this tree if the view is requested again.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_neirong_jishang_wuhezuo, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        loadingView = new LoadingView(getActivity());
        nameEdit = rootView.findViewById(R.id.nameEdit);
        phoneEdit = rootView.findViewById(R.id.phoneEdit);
        emailEdit = rootView.findViewById(R.id.emailEdit);
        contentEdit = rootView.findViewById(R.id.contentEdit);
        submitButton = rootView.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
    }

    /**
     * Checks the fields in order and stops at the first empty one, so one prompt is shown per tap;
     * whitespace-only text counts as filled.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            showToast("请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            showToast("请输入手机号");
            return false;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            showToast("请输入咨询内容");
            return false;
        }
        return true;
    }

    /**
     * Restyles the default toast by casting its view to a LinearLayout and its first child to the
     * message TextView, so it depends on that default layout; padding is in pixels and the text
     * size in scaled pixels.
     */
    public void showToast(String text) {
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        toastView.setBackgroundResource(R.drawable.shape_black_message_bg);
        toastView.setPadding(20, 15, 20, 20);
        TextView messageTextView = (TextView) toastView.getChildAt(0);
        messageTextView.setTextSize(15);
        messageTextView.setTextColor(getResources().getColor(R.color.white));
        toast.show();
    }

    @Override
    public void onClick(View view) {
        // Validation runs first, so an incomplete form sends no request.
        if (view.getId() == R.id.submitButton && validateInput()) {
            submitFeedback();
        }
    }

    /**
     * Sends the raw field text without trimming; phoneType goes both in the JSON body and as a
     * header.
     */
    private void submitFeedback() {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone", phoneEdit.getText().toString());
        jsonObject.addProperty("name", nameEdit.getText().toString());
        jsonObject.addProperty("email", emailEdit.getText().toString());
        jsonObject.addProperty("content", contentEdit.getText().toString());
        jsonObject.addProperty("type", "3");
        jsonObject.addProperty("phoneType", "1");

        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "1");
        String token = (String) CacheManager.getInstance(getActivity()).get("token");
        // The token header is added only when a token is cached, so the form can be sent without a
        // signed-in user.
        if (!TextUtils.isEmpty(token))
            headMap.put("token", token);

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/accountInterface/createFeedback.html");
        builder.body(jsonObject.toString());
        builder.headers(headMap);
        HttpRequest request = builder.build();

        HttpClient.getInstance(NeirongjishangwuhezuoFragment.this).enqueue(request, new ResponseCallback() {
            @Override
            public void onFailure(@NonNull HttpRequest request) {
                loadingView.dismiss();
                String responseStr = request.getResult();
                // On failure the toast shows whatever result text the request holds.
                showToast(responseStr);
            }

            @Override
            public void onSuccess(@NonNull HttpRequest request) {
                loadingView.dismiss();
                String responseStr = request.getResult();
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(responseStr, BaseBean.class);
                if (baseBean != null) {
                    // Fields are cleared only on code "0"; any other code shows the server's
                    // message and keeps the input so the user can correct it and resend.
                    if (baseBean.getCode().equals("0")) {
                        showToast("提交成功");
                        nameEdit.setText("");
                        phoneEdit.setText("");
                        emailEdit.setText("");
                        contentEdit.setText("");
                    } else {
                        showToast(baseBean.getMsg());
                    }
                } else {
                    // A reply that parses to null is reported with the generic failure text.
                    showToast("提交失败");
                }
            }
        });

    }

}

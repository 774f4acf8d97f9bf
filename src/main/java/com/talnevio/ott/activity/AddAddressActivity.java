/*
 * Collects a recipient name, phone number and detailed address plus a default-address flag, and
 * submits them as a new address. Tapping submit runs validateInput, which checks the fields in
 * order and shows a toast only for the first failure. When all pass, submitAddress builds a JSON
 * body with the cached user ID, the four region codes and the flag as "1" or "0", and posts it. A
 * response with code "0" shows a success toast and closes the screen; any other result leaves the
 * form open so the user can retry.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.MyAddressListBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private TextView titleView;
    private View submitView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private Switch defaultSwitch;
    private LoadingView loadingView;

    /**
     * Mirrors the switch, updated only through its change listener, and read when the request body
     * is built.
     */
    private boolean isDefault = false;
    /**
     * All four region codes start empty and are sent as they are held.
     */
    private String provinceCode = "";  // 省级行政区码
    private String cityCode = "";  // 市辖行政区码
    private String areaCode = "";  // 区县级行政区码
    private String streetCode = "";  // 街道级行政区码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initViews();
        // Created after the views; it is first used when a submit passes validation.
        loadingView = new LoadingView(AddAddressActivity.this);
    }

    private void initViews() {
        backView = findViewById(R.id.backBtn);
        titleView = findViewById(R.id.titleTv);
        submitView = findViewById(R.id.rootSubmit);
        nameEdit = findViewById(R.id.et_name);
        phoneEdit = findViewById(R.id.et_mobile);
        EditText positionEdit = findViewById(R.id.et_position);
        addressEdit = findViewById(R.id.et_address);
        defaultSwitch = findViewById(R.id.rb_switch);

        titleView.setText("填写信息");


        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        defaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDefault = isChecked;
            }
        });
    }

    // 提交前校验数据
    private void validateInput() {
        // Checks run name, then phone, then address, so only the first problem is reported per
        // tap.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            showToastSLong("请输入收货人姓名");
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11) {
            showToastSLong("请输入正确手机号");
        }
        else if (TextUtils.isEmpty(addressEdit.getText().toString()))
            showToastSLong("请输入详细地址");
        else {
            submitAddress();  // 全部校验通过，提交

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.rootSubmit:   // 提交
                validateInput();
                break;

        }
    }

    // 提交数据
    private void submitAddress() {
        loadingView.showDialog();

        // The user ID is read from the cache under the "User_ID" key and cast to String.
        String userId = (String) CacheManager.getInstance(AddAddressActivity.this).get("User_ID");
        JsonObject param = new JsonObject();
        param.addProperty("userId",userId);
        param.addProperty("name", nameEdit.getText().toString());
        param.addProperty("phone", phoneEdit.getText().toString());
        param.addProperty("address", addressEdit.getText().toString());
        param.addProperty("provinceCode", provinceCode);
        param.addProperty("cityCode", cityCode);
        param.addProperty("areaCode", areaCode);
        param.addProperty("streetCode", streetCode);

        // The server receives the flag as the string "1" or "0", not a boolean.
        if (isDefault)
            param.addProperty("isDefault", "1");
        else
            param.addProperty("isDefault", "0");

        HttpRequest.Builder requestBuilder = HttpRequest.newBuilder();
        requestBuilder.url("https://service.example/mobileSubscribe/shopInterface/createAddress.html");
        requestBuilder.body(param.toString());
        requestBuilder.headers(getHeadMap());

        HttpRequest httpRequest = requestBuilder.build();
        HttpClient.getInstance(AddAddressActivity.this).enqueue(httpRequest, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest request) {
                loadingView.dismiss();
                String responseString = request.getResult();

                MyAddressListBean bean = new Gson().fromJson(responseString, MyAddressListBean.class);
                // A null parse result or any code other than "0" shows a generic failure toast and
                // keeps the form.
                if (bean == null || !bean.getCode().equals("0"))
                    showToastSLong("获取数据失败");
                else {
                    showToastSLong("添加成功");
                    // On success the activity closes, returning to the previous screen.
                    finish();
                }
            }

            @Override
            public void onFailure(HttpRequest request) {
                loadingView.dismiss();
                String responseString = request.getResult();
                // The raw result text of the failed request is shown as the toast.
                showToastSLong(responseString);
            }
        });

    }
}

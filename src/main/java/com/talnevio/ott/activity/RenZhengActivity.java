/*
 * Collects five required text fields, checks them in order on submit, and posts them together with
 * the cached User_ID. A reply with code "0" sets RESULT_CODE as the activity result and closes the
 * screen, so a caller waiting for a result receives 101. Any other reply keeps the form open and
 * shows a message.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;

public class RenZhengActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Result code returned on success; callers compare against this field.
     */
    public static int RESULT_CODE = 101;
    private TextView titleText;
    private ImageView backImage;
    private EditText nameInput,companyInput,addressInput,departmentInput,jobInput;
    private RelativeLayout submitLayout;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ren_zheng);
        initViews();
        loadingView = new LoadingView(this);
    }

    private void initViews() {
        titleText = findViewById(R.id.title_text);
        backImage = findViewById(R.id.back_image);
        nameInput = findViewById(R.id.name);
        EditText text = findViewById(R.id.text_input);
        companyInput = findViewById(R.id.company_name);
        addressInput = findViewById(R.id.address);
        departmentInput = findViewById(R.id.department);
        submitLayout = findViewById(R.id.submit_layout);
        jobInput = findViewById(R.id.job);

        titleText.setText("身份认证");
        backImage.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_image://返回键
                finish();
                break;
            case R.id.submit_layout:
                // The first empty field wins and only its message shows; values are not trimmed,
                // so whitespace-only input passes.
                if(TextUtils.isEmpty(nameInput.getText().toString())){
                    showToastSLong("请填写姓名");
                }else if(TextUtils.isEmpty(companyInput.getText().toString())){
                    showToastSLong("请填写单位名称");
                }else if(TextUtils.isEmpty(addressInput.getText().toString())){
                    showToastSLong("请填写详细地址");
                }else if(TextUtils.isEmpty(departmentInput.getText().toString())){
                    showToastSLong("请填写所在部门");
                }else if(TextUtils.isEmpty(jobInput.getText().toString())){
                    showToastSLong("请填写职务");
                }else{
                    submitVerify();
                }
                break;
        }
    }

    private void submitVerify(){
        loadingView.showDialog();
        // One writer of User_ID is the registration flow, which stores it after a successful
        // register; the cast expects a String value.
        String userId = (String)CacheManager.getInstance(this).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId",userId);
        jsonObject.addProperty("name",nameInput.getText().toString());
        jsonObject.addProperty("companyName",companyInput.getText().toString());
        jsonObject.addProperty("department",departmentInput.getText().toString());
        jsonObject.addProperty("address",addressInput.getText().toString());
        jsonObject.addProperty("name",nameInput.getText().toString());
        jsonObject.addProperty("job",jobInput.getText().toString());

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/accountInterface/ownerVerify.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();

        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                loadingView.dismiss();
                BaseBean baseBean = new Gson().fromJson(httpRequest.getResult(), BaseBean.class);
                if(baseBean != null){
                    // setResult is called before finish so the caller receives RESULT_CODE when
                    // this screen closes.
                    if(baseBean.getCode().equals("0")){
                        setResult(RESULT_CODE);
                        finish();
                    }else{
                        showToastSLong(baseBean.getMsg());
                    }
                }else{
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                // Failure only dismisses the dialog and shows the raw result, leaving the form
                // filled for another try.
                loadingView.dismiss();
                String result = httpRequest.getResult();
                showToastSLong(result);
            }
        });
    }
}

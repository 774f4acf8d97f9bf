/*
 * Edits one saved delivery address, identified by the "id" extra. After the views are built it
 * requests that address's detail and fills the form, the default switch and the four region codes
 * from the reply. Saving checks the name, an 11-character phone and the detail address in turn,
 * then posts every field plus a "1" or "0" default flag, and closes the screen when the response
 * code is "0".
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
import com.talnevio.ott.bean.AddressDetailBean;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.bean.MyAddressListBean;
import com.talnevio.ott.view.LoadingView;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private EditText nameEdit, phoneEdit, addressEdit;
    private View saveButton;
    private Switch defaultSwitch;
    private LoadingView loadingView;
    /**
     * isDefault mirrors the switch through its listener, and modifyAddress sends it as "1" or "0".
     */
    private boolean isDefault = false;
    /**
     * The region codes start empty and are replaced when the detail arrives; saving before that
     * sends the empty strings.
     */
    private String provinceCode = "", cityCode = "", areaCode = "", streetCode = "";
    /**
     * addressId is -1 when the extra is missing; that value closes the screen in onCreate.
     */
    private int addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        // getIntExtra returns the -1 default only when the extra is absent; any other value,
        // including 0, is accepted as an id.
        addressId = getIntent().getIntExtra("id", -1);
        if (addressId == -1) {
            showToastSLong("未找到该地址信息");
            finish();
        } else {
            initViews();
            // The loading view is created after the views and before loadAddressDetail shows it.
            loadingView = new LoadingView(this);
            loadAddressDetail();
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        saveButton = findViewById(R.id.view_save);
        nameEdit = findViewById(R.id.et_name);
        phoneEdit = findViewById(R.id.et_phone);
        EditText regionEdit = findViewById(R.id.et_region);
        addressEdit = findViewById(R.id.et_address);
        defaultSwitch = findViewById(R.id.switch_button);
        titleText.setText("填写信息");
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The listener also fires when showAddress calls setChecked and the switch state changes,
        // which is how a loaded default flag reaches isDefault.
        defaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDefault = isChecked;
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure, which shows its own toast; the
     * request is sent only when all three pass.
     */
    private void checkInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            showToastSLong("请输入收货人姓名");
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString())
                || (phoneEdit.getText().toString().length() != 11)) {
            showToastSLong("请输入正确手机号");
        } else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            showToastSLong("请输入详细地址");
        } else {
            modifyAddress();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.view_save:
                checkInput();
                break;
        }
    }

    private void modifyAddress() {
        // Dismissed in both callbacks, so the dialog stays up for the whole request.
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", addressId);
        jsonObject.addProperty("name", nameEdit.getText().toString());
        jsonObject.addProperty("phone", phoneEdit.getText().toString());
        jsonObject.addProperty("address", addressEdit.getText().toString());
        jsonObject.addProperty("provinceCode", provinceCode);
        jsonObject.addProperty("cityCode", cityCode);
        jsonObject.addProperty("areaCode", areaCode);
        jsonObject.addProperty("streetCode", streetCode);
        // The switch state is sent as the same "1"/"0" string flag that showAddress reads back.
        if (isDefault)
            jsonObject.addProperty("isDefault", "1");
        else
            jsonObject.addProperty("isDefault", "0");

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/shopInterface/modifyAddress.html");
        builder.body(
                jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest build = builder.build();

        HttpClient.getInstance(this).enqueue(build,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(HttpRequest info) {
                        loadingView.dismiss();
                        BaseBean bean = new Gson().fromJson(info.getResult(), BaseBean.class);
                        // On code "0" a success toast is shown and the screen finishes. Otherwise
                        // a generic failure toast is shown and the form stays open for another
                        // try.
                        if (bean != null && bean.getCode().equals("0")) {
                            showToastSLong("修改成功");
                            finish();
                        } else {
                            showToastSLong("获取数据失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest info) {
                        loadingView.dismiss();
                        String result = info.getResult();
                        showToastSLong(result);
                    }
                });
    }

    private void loadAddressDetail() {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        // The id is sent as a JSON number, as in the save request.
        jsonObject.addProperty("id", addressId);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/shopInterface/findAddressDetail.html");
        builder.body(
                jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest build = builder.build();

        HttpClient.getInstance(this).enqueue(build,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(HttpRequest info) {
                        loadingView.dismiss();
                        AddressDetailBean bean = new Gson().fromJson(info.getResult(), AddressDetailBean.class);
                        // All four checks must pass before showAddress reads the address fields;
                        // otherwise the form stays empty and a failure toast is shown.
                        if (bean != null && bean.getCode().equals("0") && bean.getData() != null
                                && bean.getData().getAddress() != null) {
                            showAddress(bean.getData().getAddress());
                        } else {
                            showToastSLong("获取数据失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest info) {
                        loadingView.dismiss();
                        String result = info.getResult();
                        showToastSLong(result);
                    }
                });
    }

    private void showAddress(MyAddressListBean.MyAddressListDataBean address) {
        nameEdit.setText(address.getName());
        phoneEdit.setText(address.getPhone());
        addressEdit.setText(address.getAddress());
        // The form has no region picker, so the saved codes are sent back as they came.
        provinceCode = address.getProvinceCode();
        cityCode = address.getCityCode();
        areaCode = address.getAreaCode();
        streetCode = address.getStreetCode();
        // A flag of "1" checks the switch and any other value unchecks it. Unchecking an already
        // unchecked switch fires no callback, but isDefault is already false then.
        if (address.getIsDefault().equals("1")) {
            defaultSwitch.setChecked(true);
        } else {
            defaultSwitch.setChecked(false);
        }
    }
}

/*
 * Collects a device, a start and end time, a title and content, then posts them to the server as
 * an LED publish request. On creation it builds both date pickers and fetches the user's device
 * list into deviceList. That list is passed to DeviceListActivity whenever the device row or any
 * item in the device list is tapped. The chosen device returns through onActivityResult as a mac
 * string plus a name list, which swaps the device row for the RecyclerView. The submit button
 * checks the five inputs in a fixed order and only then calls submitPublish, which shows a toast
 * from the server reply.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.DeviceAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.bean.FindDeviceBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;
import com.talnevio.ott.view.MyLayoutManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * LED发布
 */
public class SendLedActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;

    private TextView titleView;
    private RelativeLayout startDateLayout, endDateLayout, deviceLayout, submitLayout;
    private TextView startDateText, endDateText;
    private TimePickerView startDatePicker, endDatePicker;
    private EditText contentEdit, titleEdit;

    private RecyclerView recyclerView;
    private DeviceAdapter deviceAdapter;

    /**
     * Holds the mac returned by DeviceListActivity. It stays null until a result arrives with a
     * non-empty "mac" extra, and it is set back to null when a result arrives without one; submit
     * refuses while it is empty.
     */
    private String selectedDevice;             //选择的设备Mac地址
    /**
     * Filled from the "nameList" result extra and handed to deviceAdapter at construction. It is
     * cleared and refilled in place rather than reassigned before notifyDataSetChanged is called.
     */
    private ArrayList<String> deviceAddresses = new ArrayList<>();   //设备地址列表

    private LoadingView loadingView;
    /**
     * Stays null until loadDeviceList succeeds with at least one device. It is sent as a
     * Serializable extra, so opening the selector before the load finishes sends null.
     */
    private List<FindDeviceBean.FindDeviceDataBean> deviceList;    //设备列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_led);

        initViews();
        initStartDatePicker();
        initEndDatePicker();

        // Must exist before loadDeviceList runs, because that method calls showDialog on it
        // straight away.
        loadingView = new LoadingView(this);
        loadDeviceList();

    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        TextView dateLabelView = findViewById(R.id.tv_date_label);
        startDateText = findViewById(R.id.tv_start_date);
        endDateText = findViewById(R.id.tv_end_date);
        startDateLayout = findViewById(R.id.rl_start_date);
        endDateLayout = findViewById(R.id.rl_end_date);
        submitLayout = findViewById(R.id.rl_submit);
        contentEdit = findViewById(R.id.et_content);
        titleEdit = findViewById(R.id.et_title);
        deviceLayout = findViewById(R.id.rl_device);
        recyclerView = findViewById(R.id.rl_device_list);

        titleView.setText("LED发布");
        backButton.setOnClickListener(this);
        deviceLayout.setOnClickListener(this);
        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);

        // Auto-measure is switched on so the RecyclerView can size itself to the selected device
        // names.
        MyLayoutManager layoutManager = new MyLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        deviceAdapter = new DeviceAdapter(SendLedActivity.this, deviceAddresses);
        recyclerView.setAdapter(deviceAdapter);

        // Tapping any device name reopens the selector with the same request code and extra as the
        // device row, so a re-selection goes through the same onActivityResult path.
        deviceAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                Intent intent = new Intent(SendLedActivity.this, DeviceListActivity.class);
                intent.putExtra("deviceList", (Serializable) deviceList);
                startActivityForResult(intent, 102);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_device:
                //选择设备
                Intent intent = new Intent(this, DeviceListActivity.class);
                intent.putExtra("deviceList", (Serializable) deviceList);
                startActivityForResult(intent, 102);

                break;

            case R.id.rl_end_date:
                //选择截至日期
                endDatePicker.show(endDateText);
                break;
            case R.id.rl_start_date:
                //选择开始日期
                startDatePicker.show(startDateText);
                break;
            case R.id.rl_submit:
                //提交审核

                //判断请选择,文件内容,提交审核
                if (TextUtils.isEmpty(selectedDevice)) {
                    showToastSLong("请选择设备");
                    return;
                }

                if (TextUtils.isEmpty(startDateText.getText().toString())) {
                    showToastSLong("请选择上刊日期");
                    return;
                }

                if (TextUtils.isEmpty(endDateText.getText().toString())) {
                    showToastSLong("请选择下刊日期");
                    return;
                }

                if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                    showToastSLong("请输入标题");
                    return;
                }

                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    showToastSLong("请输入内容");
                    return;
                }

                //提交审核
                submitPublish();
                break;
        }
    }


    /**
     * Builds a picker with year-to-second wheels, opened at the current time and limited to the
     * range between the two calendars set below. The chosen time is written into whatever view is
     * passed to show(), which here is endDateText.
     */
    private void initEndDatePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2039, 11, 28);

        TimePickerView.Builder endDateBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The cast relies on show() receiving a TextView, as both calls in onClick do.
                TextView tv = (TextView) v;
                tv.setText(formatDate(date));
            }

        });

        // The six flags enable the year, month, day, hour, minute and second wheels, matching the
        // six labels and the fields in formatDate's pattern.
        endDateBuilder.setType(new boolean[]{true, true, true, true, true, true});
        endDateBuilder.setLabel("年", "月", "日", "时", "分", "秒");
        // Cyclic wheels wrap around, so scrolling past the last value continues from the first.
        endDateBuilder.isCyclic(true);
        endDateBuilder.setDividerColor(0xFF444444);
        endDateBuilder.setSubCalSize(14);
        endDateBuilder.setContentSize(14);
        endDateBuilder.setDate(selectedDate);
        endDateBuilder.setRangDate(startDate, endDate);
        endDateBuilder.setDecorView(null);

        endDatePicker = endDateBuilder.build();
    }


    /**
     * Configured exactly like the end picker; only the target TextView passed to show() differs.
     */
    private void initStartDatePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2039, 11, 28);

        TimePickerView.Builder startDateBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView tv = (TextView) v;
                tv.setText(formatDate(date));
            }

        });

        startDateBuilder.setType(new boolean[]{true, true, true, true, true, true});
        startDateBuilder.setLabel("年", "月", "日", "时", "分", "秒");
        startDateBuilder.isCyclic(true);
        startDateBuilder.setDividerColor(0xFF444444);
        startDateBuilder.setSubCalSize(14);
        startDateBuilder.setContentSize(14);
        startDateBuilder.setDate(selectedDate);
        startDateBuilder.setRangDate(startDate, endDate);
        startDateBuilder.setDecorView(null);

        startDatePicker = startDateBuilder.build();
    }


    private String formatDate(Date date) {
        // A new formatter is created on each call and uses the default locale and time zone. HH is
        // the 24-hour field, so 3 pm is written as 15. The resulting text is sent unchanged as
        // startTime or endTime.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }


    //提交发布
    private void submitPublish() {

        // The dialog is shown before the request is queued, and each of the two callbacks
        // dismisses it first.
        loadingView.showDialog();
        // Reads the phone number stored under "PHONE_NUM" and casts it to String. The same value
        // is sent as mobilePhone.
        String phoneNumber = (String) CacheManager.getInstance(this).get("PHONE_NUM");


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone", phoneNumber);     //手机号码
        // selectedDevice is the mac string from DeviceListActivity, not a device name.
        jsonObject.addProperty("selectDeviceStr", selectedDevice);    //选择的设备
        jsonObject.addProperty("startTime", startDateText.getText().toString());   //上刊日期
        jsonObject.addProperty("endTime", endDateText.getText().toString());  //下刊日期
        jsonObject.addProperty("ledName", titleEdit.getText().toString());  //标题
        jsonObject.addProperty("ledContent", contentEdit.getText().toString());   //内容
        // A fixed submitType is sent with every LED publish.
        jsonObject.addProperty("submitType", "2");  //上传类型


        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/publishInterface/ledPublish.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();

        // The request is queued asynchronously, so this method returns before any reply is
        // received.
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                loadingView.dismiss();
                BaseBean baseBean = new Gson().fromJson(httpRequest.getResult(), BaseBean.class);
                if (baseBean != null) {
                    // A code of "0" counts as success: a toast is shown and the screen closes. Any
                    // other code shows the server's msg and keeps the form so the user can retry.
                    if (baseBean.getCode().equals("0")) {
                        showToastSLong("提交成功");
                        finish();
                    } else {
                        showToastSLong(baseBean.getMsg());
                    }
                } else {
                    // Gson returns null for an empty body, which lands here.
                    showToastSLong("提交失败");
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                loadingView.dismiss();
                // On failure, the request's raw result text is shown as the toast.
                String r = httpRequest.getResult();
                showToastSLong(r);
            }
        });
    }

    //加载设备列表
    private void loadDeviceList() {
        // Runs once from onCreate with only the phone number in the body.
        loadingView.showDialog();
        String phoneNumber = (String) CacheManager.getInstance(this).get("PHONE_NUM");


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone", phoneNumber);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/publishInterface/findDeviceList.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                loadingView.dismiss();
                FindDeviceBean findDeviceBean = new Gson().fromJson(httpRequest.getResult(), FindDeviceBean.class);
                if (findDeviceBean != null) {
                    // The list is kept only when the code is "0", data is present and the list has
                    // at least one entry. Otherwise the server msg is shown and deviceList keeps
                    // its previous value.
                    if (findDeviceBean.getCode().equals("0") && findDeviceBean.getData() != null && findDeviceBean.getData().getDeviceList() != null && findDeviceBean.getData().getDeviceList().size() > 0) {
                        deviceList = findDeviceBean.getData().getDeviceList();
                    } else {
                        showToastSLong(findDeviceBean.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                loadingView.dismiss();
                String r = httpRequest.getResult();
                showToastSLong(r);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 102 is handled; any other result leaves the current selection
        // unchanged.
        if (resultCode == 102) {
            // A non-empty mac replaces the selection and the displayed names, hides the device row
            // and shows the list. Without a mac, the selection is cleared and the row returns.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("mac"))) {
                selectedDevice = data.getStringExtra("mac");
                deviceAddresses.clear();
                deviceAddresses.addAll(data.getStringArrayListExtra("nameList"));

                deviceLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                deviceAdapter.notifyDataSetChanged();

            } else {

                // Clearing the mac makes submit demand a device again.
                selectedDevice = null;
                deviceAddresses.clear();
                deviceAddresses.clear();

                recyclerView.setVisibility(View.GONE);
                deviceLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}

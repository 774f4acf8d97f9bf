/*
 * Shows the read-only details of one LED publish entry and lets the user change its status.
 * onCreate reads publishType, publishId and publishStatus from the intent. If the status is
 * missing, the screen closes; otherwise it builds the views, two time pickers and a loading
 * dialog, then sends the detail request. The detail response fills the name, content, time fields
 * and device addresses through refreshView. The visible status buttons depend only on the status
 * that was passed in. Tapping one of them posts the new status and closes the screen on success.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.graphics.Color;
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
import com.talnevio.ott.bean.LedDetailBean;
import com.talnevio.ott.view.LoadingView;
import com.talnevio.ott.view.MyLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LedDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView, startTimeView, endTimeView;
    private ImageView backView;
    private RelativeLayout emptyDeviceLayout,stopLayout,startLayout,resumeLayout,revokeLayout;
    private RecyclerView deviceRecycler;
    private EditText contentEdit, nameEdit;
    private TimePickerView startTimePicker, endTimePicker;
    /**
     * Backing list shared with deviceAdapter. It is changed in place and each change is followed
     * by notifyDataSetChanged so the adapter redraws.
     */
    private ArrayList<String> deviceAddresses = new ArrayList<>();
    private DeviceAdapter deviceAdapter;
    private LoadingView loadingView;
    /**
     * Status passed by the caller; initView uses it to choose which action buttons are visible.
     */
    private int publishStatus;
    private String publishId;
    private String publishType;
    /**
     * Set from a successful detail response; refreshView reads it together with deviceList.
     */
    private LedDetailBean.LedPublishBean ledPublishBean;
    private List<FindDeviceBean.FindDeviceDataBean> deviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_detail);
        publishType = getIntent().getStringExtra("publishType");
        publishId = getIntent().getStringExtra("publishId");
        // -2 is the default when the extra is absent, and the check below treats it as a task that
        // cannot be found.
        publishStatus = getIntent().getIntExtra("publishStatus", -2);

        // finish() does not end onCreate early, so the else branch is what skips setup and the
        // network request for a missing task.
        if (publishStatus == -2) {
            showToastSLong("未找到该任务");
            finish();
        } else {
            initView();
            initStartTimePicker();
            initEndTimePicker();
            // The loading view must exist before loadPublishDetail runs, because that method shows
            // the dialog at once.
            loadingView = new LoadingView(this);
            loadPublishDetail();
        }

    }

    private void initView() {
        titleView = findViewById(R.id.tv_common_title);
        backView = findViewById(R.id.img_common_back);
        TextView stratTimeTitle = findViewById(R.id.tv_start_time_title);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        RelativeLayout startTimeLayout = findViewById(R.id.layout_start_time);
        RelativeLayout endTimeLayout = findViewById(R.id.layout_end_time);
        contentEdit = findViewById(R.id.edit_content);
        nameEdit = findViewById(R.id.edit_name);
        emptyDeviceLayout = findViewById(R.id.layout_empty);
        deviceRecycler = findViewById(R.id.recycler_device);
        stopLayout = findViewById(R.id.layout_pub_stop);
        startLayout = findViewById(R.id.layout_pub_start);
        resumeLayout = findViewById(R.id.layout_pub_resume);
        revokeLayout = findViewById(R.id.layout_pub_revoke);

        titleView.setText("LED发布详情");
        // Name and content are for display only; both are filled from the server response in
        // refreshView.
        contentEdit.setEnabled(false);
        nameEdit.setEnabled(false);
        backView.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        resumeLayout.setOnClickListener(this);
        revokeLayout.setOnClickListener(this);

        MyLayoutManager layoutManager = new MyLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        deviceRecycler.setLayoutManager(layoutManager);
        deviceAdapter = new DeviceAdapter(this, deviceAddresses);
        deviceRecycler.setAdapter(deviceAdapter);
        deviceAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });

        // 根据发布状态显示可用的操作按钮
        if (publishStatus==-1){
            // Status -1 and status 3 show only the resume button, 0 shows start and stop, and 1
            // shows only revoke. Any other value leaves each button as the layout defines it.
            startLayout.setVisibility(View.GONE);
            stopLayout.setVisibility(View.GONE);
            revokeLayout.setVisibility(View.GONE);
            resumeLayout.setVisibility(View.VISIBLE);
        }else if (publishStatus==0){
            startLayout.setVisibility(View.VISIBLE);
            stopLayout.setVisibility(View.VISIBLE);
            resumeLayout.setVisibility(View.GONE);
            revokeLayout.setVisibility(View.GONE);

        }else if (publishStatus==1){
            startLayout.setVisibility(View.GONE);
            stopLayout.setVisibility(View.GONE);
            resumeLayout.setVisibility(View.GONE);
            revokeLayout.setVisibility(View.VISIBLE);
        }else if (publishStatus==3){
            startLayout.setVisibility(View.GONE);
            stopLayout.setVisibility(View.GONE);
            revokeLayout.setVisibility(View.GONE);
            resumeLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Each action button sends a fixed status value: stop sends 3, start sends 1, resume sends
        // 0 and revoke sends -1.
        switch (v.getId()) {
            case R.id.img_common_back:
                finish();
                break;
            case R.id.layout_start_time:
                // 时间选择器
                startTimePicker.show(startTimeView);
                break;
            case R.id.layout_end_time:
                // 时间选择器
                endTimePicker.show(endTimeView);
                break;
            case R.id.layout_pub_stop:
                //暂停播放
                modifyPublishStatus(3);
                break;
            case R.id.layout_pub_start:
                //揭榜
                modifyPublishStatus(1);
                break;
            case R.id.layout_pub_resume:
                //继续播放
                modifyPublishStatus(0);
                break;
            case R.id.layout_pub_revoke:
                //撤榜
                modifyPublishStatus(-1);
                break;
        }
    }


    /**
     * Builds the end-time picker. Its settings match the start picker: all six wheels, cyclic
     * scrolling, the current time preselected, and a fixed selectable range.
     */
    private void initEndTimePicker() {
        // 时间选择器
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2039, 11, 28);
        TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picker passes back the view that was given to show(), so the chosen time is
                // written into that same field; the cast relies on a TextView being passed there.
                TextView btn = (TextView) v;
                btn.setText(formatDate(date) );
            }
        });
        builder.setType(new boolean[]{true, true, true, true, true, true})//默认全部显示
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCyclic(true)//是否循环滚动
                .setDividerColor(Color.DKGRAY)
                .setSubCalSize(14)//确定和取消文字大小
                .setContentSize(14)//滚轮文字大小
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)//起始终止年月日设定
                .setDecorView(null);
        endTimePicker = builder.build();
    }
    /**
     * Builds the start-time picker; it matches the end picker except that its result goes to
     * startTimeView.
     */
    private void initStartTimePicker() {
        // 时间选择器
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2039, 11, 28);
        TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(formatDate(date) );
            }
        });
        builder.setType(new boolean[]{true, true, true, true, true, true})//默认全部显示
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCyclic(true)//是否循环滚动
                .setDividerColor(Color.DKGRAY)
                .setSubCalSize(14)//确定和取消文字大小
                .setContentSize(14)//滚轮文字大小
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)//起始终止年月日设定
                .setDecorView(null);
        startTimePicker = builder.build();
    }

    /**
     * Formats to minute precision; for example, a time of 09:05:42 becomes "09:05" after the date
     * part, so any seconds chosen on the wheel are dropped.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * Posts the new status together with the stored publishId. The status goes out as a string, so
     * -1 is sent as "-1". publishType is sent as the fixed value "4" rather than the intent value
     * that the detail request uses.
     */
    private void modifyPublishStatus(int status) {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("publishId", publishId);
        jsonObject.addProperty("publishStatus", status+"");
        jsonObject.addProperty("publishType", "4");
        jsonObject.addProperty("phoneType", "1");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://service.example/mobileSubscribe/publishInterface/modifyPublishStatus.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient client = HttpClient.getInstance(this);
        client.enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // Dismissing first in each callback means the dialog closes on every response,
                // whether or not it can be parsed.
                loadingView.dismiss();
                String result = info.getResult();
                BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                if (baseBean != null) {
                    // Code "0" means success; any other code shows the server's message and leaves
                    // the screen open so the user can try again.
                    if (baseBean.getCode().equals("0")) {
                        showToastSLong("提交成功");
                        finish();
                    } else {
                        showToastSLong(baseBean.getMsg());
                    }
                } else {
                    showToastSLong("提交失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getResult();
                // On failure the raw result text is shown to the user as the toast message.
                showToastSLong(result);
            }
        });
    }

    /**
     * Requests the detail using the publishId and publishType from the intent. On code "0" it
     * stores the LED entry and the device list and calls refreshView; otherwise it shows the
     * server message, or a generic failure text when parsing returns null.
     */
    private void loadPublishDetail() {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("publishId", publishId);
        jsonObject.addProperty("publishType", publishType);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://service.example/mobileSubscribe/publishInterface/publishDetail.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient client = HttpClient.getInstance(this);
        client.enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getResult();
                LedDetailBean detailBean = new Gson().fromJson(result, LedDetailBean.class);
                if (detailBean != null) {
                    if (detailBean.getCode().equals("0")) {
                        ledPublishBean = detailBean.getData().getLedPublish();
                        deviceList = detailBean.getData().getDeviceList();
                        refreshView();
                    } else {
                        showToastSLong(detailBean.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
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

    /**
     * Each part is null-checked on its own, so a response without an LED entry can still fill the
     * device list, and the reverse. Addresses are appended to whatever deviceAddresses already
     * holds.
     */
    private void refreshView() {
        if (ledPublishBean != null) {
            startTimeView.setText(ledPublishBean.getStartTime());
            endTimeView.setText(ledPublishBean.getEndTime());
            nameEdit.setText(ledPublishBean.getLedName());
            contentEdit.setText(ledPublishBean.getLedContent());
        }
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                deviceAddresses.add(deviceList.get(i).getAddress());
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only on result code 102, and requestCode is not checked, so any activity that returns
     * 102 takes this path. A non-empty "mac" extra replaces the device list with the "nameList"
     * extra and shows it. Otherwise the list is cleared and the empty placeholder is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 102) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("mac"))) {
                String mac = data.getStringExtra("mac");
                deviceAddresses.clear();
                // The returning intent must also supply a "nameList" string list whenever "mac" is
                // set, because addAll throws on a null collection.
                deviceAddresses.addAll(data.getStringArrayListExtra("nameList"));
                emptyDeviceLayout.setVisibility(View.GONE);
                deviceRecycler.setVisibility(View.VISIBLE);
                deviceAdapter.notifyDataSetChanged();
            } else {
                deviceAddresses.clear();
                deviceAddresses.clear();
                deviceRecycler.setVisibility(View.GONE);
                emptyDeviceLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}

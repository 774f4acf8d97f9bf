/*
 * Shows the details of one poster publish task and lets the user move it to another publish
 * status. onCreate reads the task id, type and status from the launching Intent. The status
 * decides which of four action buttons is visible, and loadPublishDetail fetches the task, fills
 * deviceList and fileList and hands off to showPublishInfo to populate the screen. Each action
 * button calls changePublishStatus, which closes the screen once the server accepts the new
 * status. Tapping an image opens a full-screen ViewPager preview whose state is mirrored in
 * previewVisible so that back closes the preview first. uploadImages and onActivityResult take the
 * results of the image and device pickers.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.DeviceAdapter;
import com.talnevio.ott.adapter.HaiBaoDetailPicAdapter;
import com.talnevio.ott.adapter.ViewPagerAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.bean.FindDeviceBean;
import com.talnevio.ott.bean.HaiBaoDetailBean;
import com.talnevio.ott.bean.RequestParams;
import com.talnevio.ott.bean.UpLoadFileBean;
import com.talnevio.ott.bean.UpLoadFileListBean;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.FileUtils;
import com.talnevio.ott.view.LoadingView;
import com.talnevio.ott.view.MyLayoutManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * description: 海报详情
 */
public class HaiBaoDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;               //返回
    private TextView titleView;                 //标题
    private TextView startTimeView;             //展示开始时间
    private TextView endTimeView;               //展示结束时间
    private EditText showNameEdit;              //展示名称
    private EditText showSecondsEdit;           //图片播放时长
    private RelativeLayout deviceEmptyLayout;   //设备空布局
    private RecyclerView deviceRecyclerView;    //设备列表
    private RelativeLayout stopLayout;          //终止
    private RelativeLayout resumeLayout;        //恢复
    private RelativeLayout publishLayout;       //发布
    private RelativeLayout revokeLayout;        //撤销
    private TimePickerView endDatePicker;       //结束时间选择器
    private RecyclerView picRecyclerView;       //图片列表
    private HaiBaoDetailPicAdapter picAdapter;
    private LoadingView loadingView;
    /**
     * publishType, publishId and publishStatus come only from the launching Intent; publishStatus
     * only selects the visible buttons and is never updated on this screen.
     */
    private String publishType;
    private String publishId;
    private int publishStatus;
    /**
     * Backing list of deviceAdapter, filled either from the loaded detail in showPublishInfo or
     * from the device picker result in onActivityResult.
     */
    private ArrayList<String> deviceAddresses = new ArrayList<>();                                   //设备列表
    /**
     * Both upload lists are only appended to, after a successful upload in uploadImages.
     */
    private List<UpLoadFileListBean> uploadedFiles = new ArrayList<>();                             //已经上传的文件
    private List<String> uploadedPaths = new ArrayList<>();                                         //已经上传的文件的本地地址
    private List<FindDeviceBean.FindDeviceDataBean> deviceList = new ArrayList<>();                         //设备列表
    /**
     * picAdapter holds this same list object, so it must be changed in place; assigning a new list
     * to the field would leave the adapter showing the old one.
     */
    private List<UpLoadFileListBean> fileList = new ArrayList<>();                                //文件列表
    private DeviceAdapter deviceAdapter;
    private TimePickerView startDatePicker;     //开始时间选择器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hai_bao_detail);
        publishType = getIntent().getStringExtra("publishType");
        publishId = getIntent().getStringExtra("publishId");
        // -2 is the fallback when the extra is absent: a toast is shown and the activity finishes
        // before any view, picker or loader is set up.
        publishStatus = getIntent().getIntExtra("publishStatus", -2);
        if (publishStatus == -2) {
            showToastSLong("未找到该任务");
            finish();
        } else {
            initViews();
            initStartDatePicker();//初始化开始时间选择器
            initEndDatePicker();   //初始化结束时间选择器
            // The loader is created before loadPublishDetail because that call shows the dialog
            // straight away.
            loadingView = new LoadingView(this);
            loadPublishDetail();
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.title_name);
        backButton = findViewById(R.id.back);
        TextView tv_show_start_time = findViewById(R.id.tv_show_start_time);//展示开始时间
        startTimeView = findViewById(R.id.tv_start_time);//展示开始时间
        endTimeView = findViewById(R.id.tv_end_time);   //展示结束时间
        deviceEmptyLayout = findViewById(R.id.rl_device_empty);            //选择播放设备
        RelativeLayout rl_start_time = findViewById(R.id.rl_start_time);            //开始时间
        RelativeLayout rl_end_time = findViewById(R.id.rl_end_time);              //结束时间
        showNameEdit = findViewById(R.id.tv_video_name);            //展示名称
        showSecondsEdit = findViewById(R.id.tv_view_time);          //图片播放时长
        picRecyclerView = findViewById(R.id.recyclerView);
        deviceRecyclerView = findViewById(R.id.deviceRecyclerView);
        viewPager = findViewById(R.id.view_pager);//大图预览
        stopLayout = findViewById(R.id.rl_bottom_btn);
        resumeLayout = findViewById(R.id.rl_resume_publish);
        publishLayout = findViewById(R.id.rl_publish);
        revokeLayout = findViewById(R.id.rl_revoke_publish);
        // The name and duration fields only display loaded values here; they cannot be edited.
        showNameEdit.setEnabled(false);
        showSecondsEdit.setEnabled(false);
        titleView.setText("海报发布");
        backButton.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
        resumeLayout.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        revokeLayout.setOnClickListener(this);
        // The adapter gets fileList itself, so files added later by loadPublishDetail appear after
        // notifyDataSetChanged.
        picAdapter = new HaiBaoDetailPicAdapter(HaiBaoDetailActivity.this, fileList);
        // GridLayoutManager extends LinearLayoutManager, so setOrientation applies; the images lay
        // out in 4 columns and scroll vertically.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        picRecyclerView.setLayoutManager(layoutManager);
        picRecyclerView.setAdapter(picAdapter);
        picAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap at index fileList.size(), one past the last file, is ignored, as is any
                // tap while the list is empty, so showBigImage gets the index of a loaded file.
                if (position != fileList.size() && fileList.size() != 0) {
                    showBigImage(position);
                }
            }
        });
        picAdapter.setDeleteListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        MyLayoutManager myLayoutManager = new MyLayoutManager();
        // Auto-measure lets the device list size itself from its children.
        myLayoutManager.setAutoMeasureEnabled(true);
        deviceRecyclerView.setLayoutManager(myLayoutManager);
        deviceAdapter = new DeviceAdapter(this, deviceAddresses);
        deviceRecyclerView.setAdapter(deviceAdapter);
        deviceAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });

        // Status decides the actions offered: -1 and 3 show only Publish, 0 shows Resume and Stop,
        // 1 shows only Revoke; any other value leaves the layout's own visibility untouched.
        if (publishStatus == -1) {
            resumeLayout.setVisibility(View.GONE);
            stopLayout.setVisibility(View.GONE);
            revokeLayout.setVisibility(View.GONE);
            publishLayout.setVisibility(View.VISIBLE);
        } else if (publishStatus == 0) {
            resumeLayout.setVisibility(View.VISIBLE);
            stopLayout.setVisibility(View.VISIBLE);
            publishLayout.setVisibility(View.GONE);
            revokeLayout.setVisibility(View.GONE);
        } else if (publishStatus == 1) {
            resumeLayout.setVisibility(View.GONE);
            stopLayout.setVisibility(View.GONE);
            publishLayout.setVisibility(View.GONE);
            revokeLayout.setVisibility(View.VISIBLE);
        } else if (publishStatus == 3) {
            resumeLayout.setVisibility(View.GONE);
            stopLayout.setVisibility(View.GONE);
            revokeLayout.setVisibility(View.GONE);
            publishLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each action sends a target status: Stop sends 3, Resume 1, Publish 0 and Revoke -1. With
        // the visibility rules above, a task at status 1 can therefore only be moved to -1.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_start_time://开始时间
                startDatePicker.show(startTimeView);
                break;
            case R.id.rl_end_time://结束时间
                endDatePicker.show(endTimeView);
                break;
            case R.id.rl_bottom_btn://终止
                changePublishStatus(3);
                break;
            case R.id.rl_resume_publish://恢复
                changePublishStatus(1);
                break;
            case R.id.rl_publish://发布
                changePublishStatus(0);
                break;
            case R.id.rl_revoke_publish://撤销
                changePublishStatus(-1);
                break;
            default:
                break;
        }
    }

    //改变发布状态
    private void changePublishStatus(int publishStatus) {
        // The dialog is dismissed in both callbacks, so every finished request hides it.
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("publishId", publishId);
        jsonObject.addProperty("publishStatus", publishStatus + "");
        jsonObject.addProperty("publishType", "4");
        jsonObject.addProperty("phoneType", "1");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://service.example/mobileSubscribe/publishInterface/modifyPublishStatus.html");
        builder.body(String.valueOf(jsonObject));
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this)
                .enqueue(request, new ResponseCallback() {
                    @Override
                    public void onSuccess(HttpRequest info) {
                        loadingView.dismiss();
                        Gson gson = new Gson();
                        BaseBean baseBean = gson.fromJson(info.getResult(), BaseBean.class);
                        if (baseBean != null) {
                            // Only code "0" counts as accepted: the screen finishes so the caller
                            // sees the new state; any other code shows the server's message, and
                            // an unparsable body shows a generic failure toast.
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
                        String content = info.getResult();
                        // On failure the raw result text is shown as the toast.
                        showToastSLong(content);
                    }
                });
    }

    /**
     * Uploads every path in localPath as one multipart POST on a new thread, then applies the
     * result on the UI thread. The token is read here on the calling thread and replaced by an
     * empty string when missing, so the header is always set.
     */
    public void uploadImages(final List<String> localPath) {

        //显示dialog
        loadingView.showDialog();
        String token = (String) CacheManager.getInstance(this).get("token");
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        // The token is reassigned above, so a separate final copy is needed for the anonymous
        // Runnable to capture it.
        String finalToken = token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("*/*");
                OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
                // Only the connect (25 s) and write (20 s) timeouts are set; the read timeout
                // keeps the OkHttp default.
                httpBuilder.connectTimeout(25, TimeUnit.SECONDS);
                httpBuilder.writeTimeout(20, TimeUnit.SECONDS);
                OkHttpClient httpClient = httpBuilder.build();
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                //遍历图片数组
                for (int img = 0; img < localPath.size(); img++) {
                    File file = new File(localPath.get(img));
                    //压缩图片
                    Bitmap bitmap = BitmapFactory.decodeFile(localPath.get(img));
                    byte[] imgByte = FileUtils.compressImage(bitmap);
                    builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_MARKDOWN, imgByte));
                }
                //追加参数，把其它参数放进请求体中
                for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
                //创建上传请求体
                MultipartBody requestBody = builder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://files.example/information/interface/uploadFiles.html");//请求的url;
                requestBuilder.header("phoneType", "1");
                requestBuilder.header("token", finalToken);
                requestBuilder.post(requestBody);
                Request request = requestBuilder.build();  // 生成请求
                httpClient.newCall(request).enqueue(new Callback()//发送请求
                {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.dismiss();
                                Log.e("testtest", e.toString());
                                showToastSLong("上传失败,请重试" + e.toString());
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Gson gson = new Gson();
                        UpLoadFileBean upLoadFileBean = null;
                        try {
                            // The body is read on OkHttp's callback thread. A JsonParseException
                            // is only logged and leaves the bean null, which leads to the "request
                            // failed" toast below; an IOException from reading the body escapes
                            // onResponse.
                            upLoadFileBean = gson.fromJson(response.body().string(), UpLoadFileBean.class);
                        } catch (JsonParseException e) {
                            Log.e("testtest", e.toString());
                        }
                        UpLoadFileBean finalUpLoadFileBean = upLoadFileBean;
                        // Views and adapters may only be touched on the main thread, so all result
                        // handling is posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.dismiss();
                                if (finalUpLoadFileBean != null) {
                                    if (finalUpLoadFileBean.getRes().equals("success")) {//上传成功
                                        // jsonStr holds a JSON array inside a string field, so it
                                        // is parsed a second time; the TypeToken keeps the generic
                                        // element type UpLoadFileListBean.
                                        uploadedFiles.addAll(gson.fromJson(finalUpLoadFileBean.getJsonStr(), new TypeToken<List<UpLoadFileListBean>>() {
                                        }.getType()));
                                        uploadedPaths.addAll(localPath);
                                        picAdapter.notifyDataSetChanged();
                                    } else {
                                        showToastSLong(finalUpLoadFileBean.getErrMessage());
                                    }
                                } else {
                                    showToastSLong("请求失败");
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the end-time picker; it is configured exactly like the start picker and differs only
     * in the field it is stored in.
     */
    private void initEndDatePicker() {
        //获取当前时间
        Calendar selectedDate = Calendar.getInstance();
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so months 0 and 11 here are the first and last month of
        // the year. set(year, month, day) leaves the time-of-day fields at the current time.
        startDate.set(2013, 0, 23);
        //时间选择器
        Calendar endDate = Calendar.getInstance();
        endDate.set(2039, 11, 28);
        TimePickerView.Builder pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // v is the view passed to show(), so the chosen time is written into that
                // TextView.
                TextView btn = (TextView) v;
                btn.setText(formatDate(date));
            }
        });

        //年月日时分秒 的显示与否
        boolean[] type = {true, true, true, true, true, true};
        // All six wheels (year to second) are shown and wrap around, and the selection starts at
        // the current time.
        TimePickerView pvTime1 = pvTime.setType(type)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCyclic(true)
                .setDividerColor(0xFF444444)
                .setSubCalSize(14)
                .setContentSize(14)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null).build();
        endDatePicker = pvTime1;
    }

    /**
     * Builds the start-time picker the same way; the chosen value is written into whichever
     * TextView is passed to show().
     */
    private void initStartDatePicker() {
        //获取当前时间
        Calendar selectedDate = Calendar.getInstance();
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        //时间选择器
        Calendar endDate = Calendar.getInstance();
        endDate.set(2039, 11, 28);
        TimePickerView.Builder pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView btn = (TextView) v;
                btn.setText(formatDate(date));
            }
        });

        //年月日时分秒 的显示与否
        boolean[] type = {true, true, true, true, true, true};
        TimePickerView pvTime1 = pvTime.setType(type)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCyclic(true)
                .setDividerColor(0xFF444444)
                .setSubCalSize(14)
                .setContentSize(14)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null).build();
        startDatePicker = pvTime1;
    }

    //格式化日期
    private String formatDate(Date date) {
        // Uses a 24-hour clock with zero padding, so 9:05:07 in the evening becomes "21:05:07"
        // after the date part.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 401 returns the picked image paths under "select_result"; only a non-empty
        // list starts an upload, but the picture grid is refreshed in either case.
        if (requestCode == 401 && data != null) {
            //获取返回参数
            ArrayList<String> path = data.getStringArrayListExtra("select_result");
            if (path != null && path.size() > 0) {
                //上传
                uploadImages(path);
            }
            picAdapter.notifyDataSetChanged();
        }
        //拿到需要发布的设备列表
        if (resultCode == 102) {
            if (data == null || TextUtils.isEmpty(data.getStringExtra("mac"))) {
                deviceAddresses.clear();
                deviceAddresses.clear();
                deviceRecyclerView.setVisibility(View.GONE);
                deviceEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                String macName = data.getStringExtra("mac");
                deviceAddresses.clear();
                deviceAddresses.addAll(data.getStringArrayListExtra("nameList"));
                deviceEmptyLayout.setVisibility(View.GONE);
                deviceRecyclerView.setVisibility(View.VISIBLE);
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }

    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Page views are rebuilt from fileList on every showBigImage call.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Mirrors the pager's visibility so onBackPressed knows whether to close the preview or the
     * screen.
     */
    private boolean previewVisible = false;

    //加载详情信息
    private void loadPublishDetail() {
        // Requests the task by the type and id from the Intent. On code "0" the device and file
        // lists are appended to, not replaced, before showPublishInfo updates the views.
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("publishType", publishType);
        jsonObject.addProperty("publishId", publishId);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://service.example/mobileSubscribe/publishInterface/publishDetail.html");
        builder.body(String.valueOf(jsonObject));
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this)
                .enqueue(request, new ResponseCallback() {
                    @Override
                    public void onSuccess(HttpRequest info) {
                        loadingView.dismiss();
                        Gson gson = new Gson();
                        HaiBaoDetailBean haiBaoDetailBean = gson.fromJson(info.getResult(), HaiBaoDetailBean.class);
                        if (haiBaoDetailBean != null) {
                            if (haiBaoDetailBean.getCode().equals("0")) {
                                deviceList.addAll(haiBaoDetailBean.getData().getDeviceList());
                                fileList.addAll(haiBaoDetailBean.getData().getFileList());
                                showPublishInfo(haiBaoDetailBean.getData().getShowPublish());
                            } else {
                                showToastSLong(haiBaoDetailBean.getMsg());
                            }
                        } else {
                            showToastSLong("请求失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest info) {
                        loadingView.dismiss();
                        String content = info.getResult();
                        showToastSLong(content);
                    }
                });
    }

    /**
     * Text fields are filled only when the publish block is present. Each device's address is then
     * appended to the adapter list, and both adapters are refreshed because fileList was already
     * filled by the caller.
     */
    private void showPublishInfo(HaiBaoDetailBean.ShowPublishBean showPublishBean) {
        if (showPublishBean != null) {
            startTimeView.setText(showPublishBean.getStartTime());
            endTimeView.setText(showPublishBean.getEndTime());
            showNameEdit.setText(showPublishBean.getShowName());
            showSecondsEdit.setText(showPublishBean.getShowSeconds());
        }
        if (deviceList != null && deviceList.size() > 0) {
            for (int index = 0; index < deviceList.size(); index++) {
                deviceAddresses.add(deviceList.get(index).getAddress());
            }
        }
        deviceAdapter.notifyDataSetChanged();
        picAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one page per file, each loading the image from the fixed file base URL plus the
     * file's path with a 1000 ms cross-fade. Tapping any page hides the pager, and the pager opens
     * on the tapped position.
     */
    private void showBigImage(int position) {
        pageViews = new ArrayList<>();
        for (int index = 0; index < fileList.size(); index++) {
            View view = LayoutInflater.from(this).inflate(R.layout.pager_big_pic, null);
            RelativeLayout rl_parent_big_img = view.findViewById(R.id.rl_parent_big_img);
            ImageView iv_pager_big_img = view.findViewById(R.id.iv_pager_big_img);
            Glide.with(this)
                    .load("https://files.example/information/" + fileList.get(index).getPath()).transition(DrawableTransitionOptions.withCrossFade(1000))
                    .into(iv_pager_big_img);
            rl_parent_big_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setVisibility(View.GONE);
                    previewVisible = false;
                }
            });
            pageViews.add(view);
        }
        viewPagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(position);
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setVisibility(View.VISIBLE);
        previewVisible = true;
    }

    @Override
    public void onBackPressed() {
        // While the preview is open, back only hides it; otherwise it closes the screen.
        if (previewVisible) {
            viewPager.setVisibility(View.GONE);
            previewVisible = false;
        } else {
            finish();
        }
    }
}

/*
 * Lets a user compose and publish a poster: pick up to four images, which are compressed and
 * uploaded as soon as they are picked, choose target devices on a separate screen, set start and
 * end times with two date-time pickers, enter a title and a display duration, then submit
 * everything as one JSON request. onCreate builds the views and pickers and fetches the device
 * list that the device screen is handed. onActivityResult takes picked images (request 401) and
 * the device selection (result 102). Upload descriptors collect in fileList and local paths in
 * selectImage; the submit branch serializes fileList into fileJson just before submitPublish reads
 * it. A ViewPager overlay previews the images, and showPic tells the back key whether to close
 * that overlay or the screen.
 */
package com.talnevio.ott.activity;

import net.http.HttpRequest;
import net.http.HttpClient;
import net.http.callback.ResponseCallback;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.DeviceAdapter;
import com.talnevio.ott.adapter.SendAddPicAdapter;
import com.talnevio.ott.adapter.ViewPagerAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.bean.FindDeviceBean;
import com.talnevio.ott.bean.RequestParams;
import com.talnevio.ott.bean.UpLoadFileBean;
import com.talnevio.ott.bean.UpLoadFileListBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.listener.ItemClickListener;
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
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SendHaiBaoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private RelativeLayout rlDevice, rlStarttime, rlEndTime, rlSubmit;
    private EditText etTitle, etDuration;
    private RecyclerView recyPic, recyDeviceList;
    private TimePickerView pvStarTime, pvEndTime;
    private SendAddPicAdapter picAdapter;
    private TextView tvStarDate, tvEndDate;
    private String selectDevice;//选择的设备MAC地址
    private DeviceAdapter deviceAdapter;
    private LoadingView loadingView;
    /**
     * Assigned only by loadDeviceList when the server reports code "0" with a non-empty list;
     * until then it is null and is passed to the device screen as it is.
     */
    private List<FindDeviceBean.FindDeviceDataBean> deviceList;
    /**
     * Device names returned under "nameList" and shown by deviceAdapter, which holds this same
     * instance, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<String> deviceAddresses = new ArrayList<>();
    /**
     * Server-side descriptors of uploaded images, appended in the same upload success handler that
     * appends to selectImage.
     */
    private List<UpLoadFileListBean> fileList = new ArrayList<>();
    /**
     * Assigned only in the submit branch of onClick, immediately before submitPublish sends it.
     */
    private String fileJson;
    /**
     * Local paths of images whose upload succeeded; picAdapter holds this same list, so changes
     * here show up after notifyDataSetChanged.
     */
    private List<String> selectImage = new ArrayList<>();
    private ViewPager viewpager;
    private ViewPagerAdapter pagerAdapter;
    private List<View> imgList = new ArrayList<>();
    /**
     * True while the image preview overlay is visible.
     */
    private boolean showPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_hai_bao);
        initViews();
        initStartDate();
        initEndDate();
        // Must exist before loadDeviceList runs, since that method calls showDialog on it straight
        // away.
        loadingView = new LoadingView(this);
        loadDeviceList();
    }

    private void initViews() {
        titleView = findViewById(R.id.common_toolbar_title);
        backButton = findViewById(R.id.common_toolbar_left);
        TextView tv_date_title = findViewById(R.id.tv_date_title);
        tvStarDate = findViewById(R.id.tv_star_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        rlDevice = findViewById(R.id.rl_select_device);
        rlStarttime = findViewById(R.id.rl_select_start_time);
        rlEndTime = findViewById(R.id.rl_select_end_time);
        rlSubmit = findViewById(R.id.rl_select_submit);
        etTitle = findViewById(R.id.et_sendhaibao_titile);
        etDuration = findViewById(R.id.et_sendbaibao_display_duration);
        recyPic = findViewById(R.id.recy_sendhaibao_pic);
        recyDeviceList = findViewById(R.id.recy_sendhaibao_deivicelist);
        viewpager = findViewById(R.id.yz_activityset_viewpager);

        titleView.setText("海报发布");
        backButton.setOnClickListener(this);
        rlDevice.setOnClickListener(this);
        rlStarttime.setOnClickListener(this);
        rlEndTime.setOnClickListener(this);
        rlSubmit.setOnClickListener(this);

        // The adapter shares selectImage rather than a copy, so every later change to that list is
        // followed by a notifyDataSetChanged call.
        picAdapter = new SendAddPicAdapter(this, selectImage);
        GridLayoutManager picManager = new GridLayoutManager(this, 4);
        picManager.setOrientation(GridLayoutManager.VERTICAL);
        recyPic.setLayoutManager(picManager);
        recyPic.setAdapter(picAdapter);
        picAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The cell after the last image is the add slot, and an empty grid also counts as
                // add. With two images, tapping position 2 opens the selector, while position 0 or
                // 1 opens the preview.
                if (position == selectImage.size() || selectImage.size() == 0) {
                    //添加图片
                    if (selectImage.size() == 4){
                        showToastSLong("最多选择4张图片");
                        return;
                    }
                    // The selector's limit is whatever is left of four, so with one image already
                    // present at most three more can be chosen; the result arrives in
                    // onActivityResult under request code 401.
                    ImageSelector.ImageSelectorBuilder builder = ImageSelector.builder();
                    builder.useCamera(true);
                    builder.setSingle(false);
                    builder.setMaxSelectCount(4 - selectImage.size());
                    builder.canPreview(true);
                    builder.start(SendHaiBaoActivity.this, 401);
                } else {
                    showBigPiC(position);
                }
            }
        });
        picAdapter.setDeleteClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Dropping the entry from fileList keeps the deleted image out of fileJson, which
                // is built from fileList only when the user submits.
                fileList.remove(position);
                selectImage.remove(position);
                picAdapter.notifyDataSetChanged();
            }
        });

        // Auto-measure lets this RecyclerView size itself to the chosen device names instead of a
        // fixed height.
        MyLayoutManager myLayoutManager = new MyLayoutManager();
        myLayoutManager.setAutoMeasureEnabled(true);
        recyDeviceList.setLayoutManager(myLayoutManager);
        deviceAdapter = new DeviceAdapter(this, deviceAddresses);
        recyDeviceList.setAdapter(deviceAdapter);
        // Tapping any listed device reopens the device screen with request code 102, the same as
        // tapping the device row.
        deviceAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(SendHaiBaoActivity.this, DeviceListActivity.class);
                intent.putExtra("deviceList", (Serializable) deviceList);
                startActivityForResult(intent, 102);
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_toolbar_left:
                finish();
                break;
            case R.id.rl_select_device://设备列表
                Intent intent = new Intent(SendHaiBaoActivity.this, DeviceListActivity.class);
                intent.putExtra("deviceList", (Serializable) deviceList);
                startActivityForResult(intent, 102);
                break;
            case R.id.rl_select_start_time://上刊时间
                // The TextView passed to show() comes back as the view argument of onTimeSelect,
                // which writes the formatted date into it.
                pvStarTime.show(tvStarDate);
                break;
            case R.id.rl_select_end_time://下刊时间
                pvEndTime.show(tvEndDate);
                break;
            case R.id.rl_select_submit:
                //提交数据
                if (TextUtils.isEmpty(selectDevice)) {
                    showToastSLong("请选择设备");
                } else if (TextUtils.isEmpty(tvStarDate.getText().toString())) {
                    showToastSLong("请选择上刊日期");
                } else if (TextUtils.isEmpty(tvEndDate.getText().toString())) {
                    showToastSLong("请选择下刊日期");
                } else if (TextUtils.isEmpty(etTitle.getText().toString())) {
                    showToastSLong("请输入标题");
                } else if (TextUtils.isEmpty(etDuration.getText().toString())) {
                    showToastSLong("请输入显示时间");
                } else if (fileList == null || fileList.size() == 0) {
                    showToastSLong("请上传图片");
                } else {
                    //提交数据
                    fileJson = new Gson().toJson(fileList);
                    // fileJson is built here, after any deletions, because submitPublish reads the
                    // field rather than taking a parameter.
                    Log.e("testtest",fileJson);
                    submitPublish();
                }
                break;
        }
    }

    /**
     * Shows the loading dialog, builds the JSON body from cached user values, the form fields and
     * fixed type values, and posts it through HttpClient with the headers from getHeadMap. Both
     * callbacks dismiss the dialog first.
     */
    private void submitPublish() {
        loadingView.showDialog();
        String userID = (String) CacheManager.getInstance(this).get("User_ID");
        String phone = (String) CacheManager.getInstance(this).get("PHONE_NUM");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userID);
        jsonObject.addProperty("mobilePhone", phone);
        jsonObject.addProperty("selectDeviceStr", selectDevice);
        jsonObject.addProperty("startTime", tvStarDate.getText().toString());
        jsonObject.addProperty("endTime", tvEndDate.getText().toString());
        jsonObject.addProperty("showType", "1");
        jsonObject.addProperty("showName", etTitle.getText().toString());
        jsonObject.addProperty("submitType", "2");
        jsonObject.addProperty("showSeconds", etDuration.getText().toString());
        jsonObject.addProperty("advertType", "1");
        jsonObject.addProperty("position", "17");
        // fileJson is already JSON text, so it is sent as an escaped string value inside the body,
        // not as a nested array.
        jsonObject.addProperty("fileJsonStr", fileJson);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.service.example/mobileSubscribe/publishInterface/showPublish.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest iRequest) {
                //上传成功
                loadingView.dismiss();
                // Gson returns null for a null or empty result, which leads to the generic failure
                // toast. Code "0" counts as success and closes the screen; any other code shows
                // the server's message.
                BaseBean bean = new Gson().fromJson(iRequest.getResult(), BaseBean.class);
                if (bean != null) {
                    if (bean.getCode().equals("0")) {
                        showToastSLong("提交成功");
                        finish();
                    } else {
                        showToastSLong(bean.getMsg());
                    }
                } else {
                    showToastSLong("提交失败");
                }
            }

            @Override
            public void onFailure(HttpRequest iRequest) {
                //上传失败
                loadingView.dismiss();
                // On failure the raw result text is shown to the user as it is.
                String result = iRequest.getResult();
                showToastSLong(result);

            }
        });
    }

    /**
     * 上传图片
     */
    public void uploadImages(List<String> selectList) {
        // Shows the loading dialog, then on a worker thread builds a multipart request of
        // compressed images and posts it with OkHttp. Callbacks switch back to the UI thread
        // before they touch views or the shared lists.
        loadingView.showDialog();
        String token = (String) CacheManager.getInstance(this).get("token");
        if (TextUtils.isEmpty(token)) {
            // An absent token becomes an empty string because OkHttp's header() does not accept a
            // null value.
            token = "";
        }
        String finalToken = token;
        // Decoding and compressing bitmaps happens on this thread rather than the UI thread; the
        // thread ends once enqueue hands the call to OkHttp's own threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Whatever a fresh RequestParams holds in urlParams is appended below as plain
                // form fields after the files.
                RequestParams requestParams = new RequestParams();
                MediaType mediaType = MediaType.parse("*/*");
                // A new client is built for each upload, with a 25 s connect and 20 s write
                // timeout; the read timeout keeps OkHttp's default.
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(25, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).build();
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // Each path becomes a part under the same key "file", named after the file on disk
                // but carrying the bytes FileUtils.compressImage produces from the decoded bitmap,
                // so three selections give three "file" parts.
                for (int i = 0; i < selectList.size(); i++) {
                    File file = new File(selectList.get(i));
                    Bitmap bitmap = BitmapFactory.decodeFile(selectList.get(i));
                    byte[] bytes = FileUtils.compressImage(bitmap);
                    //这里是创建RequestBody
                    builder.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, bytes));
                }

                //这一步是拼接除了文件以外的请求参数
                for (Map.Entry<String, String> entry : requestParams.urlParams.entrySet()) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
                MultipartBody body = builder.build();
                // 设置请求头，填入请求网址和请求方法
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://api.service.example/information/interface/uploadFiles.html");
                requestBuilder.header("phoneType", "1");
                requestBuilder.header("token", finalToken);
                requestBuilder.post(body);// 设置参数
                Request request = requestBuilder.build();

                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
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
                        // Only HTTP 200 is parsed; any other status closes the response and shows
                        // the generic failure toast.
                        if (response.code() == 200) {
                            UpLoadFileBean parsed;
                            try {
                                // string() reads the whole body and closes it. A body that is not
                                // valid JSON is caught and turned into null, which later shows the
                                // failure toast.
                                parsed = gson.fromJson(response.body().string(), UpLoadFileBean.class);
                            } catch (JsonParseException e) {
                                parsed = null;
                            }
                            UpLoadFileBean finalUpLoadFileBean = parsed;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.dismiss();
                                    if (finalUpLoadFileBean != null) {
                                        if (finalUpLoadFileBean.getRes().equals("success")) {
                                            // getJsonStr is itself JSON text, parsed into the
                                            // descriptor list through a TypeToken because the
                                            // target type is generic. The local paths are added to
                                            // selectImage only here, so thumbnails appear only
                                            // after the server accepts the upload.
                                            fileList.addAll(gson.fromJson(finalUpLoadFileBean.getJsonStr(), new TypeToken<List<UpLoadFileListBean>>() {
                                            }.getType()));
                                            selectImage.addAll(selectList);
                                            picAdapter.notifyDataSetChanged();
                                        } else {
                                            showToastSLong(finalUpLoadFileBean.getErrMessage());
                                        }
                                    } else {
                                        showToastSLong("请求失败");
                                    }
                                }
                            });
                        } else {
                            // The body is never read in this branch, so the response is closed
                            // explicitly to release its connection.
                            response.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.dismiss();
                                    showToastSLong("请求失败");
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Builds the end-time picker. Its range bounds come from Calendar.getInstance() with only
     * year, month and day overwritten, so they keep the current hour, minute and second.
     */
    private void initEndDate() {
        //控制时间范围
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2039, 11, 28);
        TimePickerView.Builder timePickerBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // v is the view given to show(), which lets the listener write into whichever
                // TextView opened the picker.
                TextView btn = (TextView) v;
                btn.setText(formatDate(date));
            }
        });
        // All six wheels are on, from year down to second, matching the fields formatDate prints.
        // Cyclic wheels wrap past their ends, and the picker opens at the current time.
        timePickerBuilder.setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCyclic(true)
                .setDividerColor(0xFF444444)
                .setSubCalSize(14)
                .setContentSize(14)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null);
        pvEndTime = timePickerBuilder.build();
    }

    /**
     * Builds the start-time picker with the same settings as the end picker, as a separate
     * instance so each keeps its own wheel position.
     */
    private void initStartDate() {
        //控制时间范围
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2039, 11, 28);
        TimePickerView.Builder timePickerBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(formatDate(date));
            }
        });
        timePickerBuilder.setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCyclic(true)
                .setDividerColor(0xFF444444)
                .setSubCalSize(14)
                .setContentSize(14)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null);
        pvStarTime = timePickerBuilder.build();
    }


    /**
     * Produces 24-hour year-month-day hour:minute:second text in the default time zone, the exact
     * string later sent as startTime or endTime. A new SimpleDateFormat is made on each call, so
     * no instance of that class is shared.
     */
    private String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }


    /**
     * Posts the cached phone number and stores the returned devices for the device screen. A
     * response with code "0" but an empty or absent list is treated like an error, so the server
     * message is toasted.
     */
    private void loadDeviceList() {
        loadingView.showDialog();
        String phone = (String) CacheManager.getInstance(this).get("PHONE_NUM");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone", phone);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.service.example/mobileSubscribe/publishInterface/findDeviceList.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest iRequest) {
                //请求成功
                loadingView.dismiss();
                FindDeviceBean bean = new Gson().fromJson(iRequest.getResult(), FindDeviceBean.class);
                if (bean != null) {
                    if (bean.getCode().equals("0") && bean.getData() != null
                            && bean.getData().getDeviceList() != null
                            && bean.getData().getDeviceList().size() > 0) {
                        // The only place deviceList is assigned.
                        deviceList = bean.getData().getDeviceList();
                    } else {
                        showToastSLong(bean.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest iRequest) {
                //请求失败
                loadingView.dismiss();
                String result = iRequest.getResult();
                showToastSLong(result);

            }
        });

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Images picked under request 401 are uploaded, and the grid changes later, in the upload
        // success handler, not at this refresh.
        if (requestCode == 401 && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null && images.size() > 0) {
                uploadImages(images);
            }
            picAdapter.notifyDataSetChanged();
        }
        // The device branch is keyed on the result code 102 that the device screen returns, not on
        // the request code.
        if (resultCode == 102) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("mac"))) {
                // The "mac" extra becomes the value sent as selectDeviceStr, and the name list
                // replaces the displayed devices, swapping the device row for the list.
                selectDevice = data.getStringExtra("mac");
                deviceAddresses.clear();
                deviceAddresses.addAll(data.getStringArrayListExtra("nameList"));
                rlDevice.setVisibility(View.GONE);
                recyDeviceList.setVisibility(View.VISIBLE);
                deviceAdapter.notifyDataSetChanged();
            } else {
                // Clearing selectDevice and restoring the row means the submit check asks for a
                // device again.
                selectDevice = null;
                deviceAddresses.clear();
                deviceAddresses.clear();
                recyDeviceList.setVisibility(View.GONE);
                rlDevice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds one page per selected image each time it is called, loads each image with Glide
     * using a 1000 ms cross-fade, and opens the pager at the tapped position. Tapping a page hides
     * the overlay.
     */
    private void showBigPiC(int position) {
        imgList = new ArrayList<>();
        for (int i = 0; i < selectImage.size(); i++) {
            View imgView = LayoutInflater.from(this).inflate(R.layout.view_pic_pager_img, null);
            RelativeLayout parentBigImage = imgView.findViewById(R.id.rl_parent_bighaibao);
            ImageView img = imgView.findViewById(R.id.iv_pager_bighaibao_img);
            Glide.with(this)
                    .load(selectImage.get(i))
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .into(img);
            parentBigImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewpager.setVisibility(View.GONE);
                    showPic = false;
                }
            });
            //把View添加到ViewPager的数据源里
            imgList.add(imgView);

        }
        pagerAdapter = new ViewPagerAdapter(imgList);
        viewpager.setAdapter(pagerAdapter);
        viewpager.setCurrentItem(position);
        viewpager.setOffscreenPageLimit(0);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Visibility and showPic are set together so onBackPressed can tell that the overlay is
        // open.
        viewpager.setVisibility(View.VISIBLE);
        showPic = true;
    }


    /**
     * The first back press closes an open preview; only when no preview is showing does back close
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (showPic) {
            viewpager.setVisibility(View.GONE);
            showPic = false;
        } else {
            finish();
        }
    }
}

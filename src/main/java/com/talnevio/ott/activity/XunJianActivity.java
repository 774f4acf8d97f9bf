/*
 * Records one inspection entry on a single screen. It takes a one-shot location fix on a Baidu
 * map, or a point returned from a map picker, plus a device code that is typed or scanned,
 * remarks, and up to four photos, then posts them all as JSON. Photos are compressed and uploaded
 * as soon as they are selected. The records the server returns are kept in uploadData, which backs
 * both the thumbnail grid and the full-screen pager and is later serialized into the submission.
 * Replies from other activities are routed in onActivityResult by request code 401 for the image
 * selector, by ZXing's request code for scans, and by a result code of 201 for the map picker.
 */
package com.talnevio.ott.activity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.ViewPagerAdapter;
import com.talnevio.ott.adapter.XjJbAddPicAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaseYunWeiBean;
import com.talnevio.ott.bean.RequestParams;
import com.talnevio.ott.bean.XunJianUpLoadBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.tool.DateUtil;
import com.talnevio.ott.tool.FileUtils;
import com.talnevio.ott.tool.PermissionsConfiguration;
import com.talnevio.ott.tool.Tool;
import com.talnevio.ott.view.LoadingView;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 设备巡检
 */
public class XunJianActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private EditText deviceCodeEdit, remarksEdit;
    private TextView popupTrigger, addressView, timeView;
    private TextView titleView, locationView;
    private RecyclerView picRecyclerView;
    private XjJbAddPicAdapter picAdapter;
    /**
     * Server file URLs of uploaded photos, kept index-aligned with uploadData. Both lists grow
     * together in the upload response and shrink together on delete, so its size is the photo
     * count that the grid click logic tests.
     */
    private List<String> imagePaths = new ArrayList<>();
    private LoadingView loadingView;
    /**
     * Shared by every launch in onClick and onRequestPermissionsResult; it is overwritten each
     * time and holds only the most recent Intent.
     */
    private Intent intent;
    private ImageView scanView;
    private View submitView, feedbackView;
    /**
     * Read from the launching Intent's xj_code extra and sent unchanged as xj_code on submit; it
     * is null if the extra is absent.
     */
    private String xjCode;
    private ViewPager viewPager;
    private List<View> pagerViews = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * True while the full-screen pager covers the form, so onBackPressed closes the preview
     * instead of the screen.
     */
    private boolean isPreviewShowing = false;
    /**
     * Records returned by the upload endpoint. The same list instance is handed to the adapter, so
     * mutating it and calling notifyDataSetChanged is how the grid refreshes, and it is what
     * submitData serializes.
     */
    private List<XunJianUpLoadBean.YunWeiUploadDataBean> uploadData = new ArrayList<>();
    private LocationClient locationClient;
    private MapView mapView;
    private BaiduMap baiduMap;
    private UiSettings uiSettings;
    /**
     * Stays null until a location fix or a map-picker result arrives. checkAndSubmit refuses to
     * submit while it is null, which also keeps submitData from dereferencing it.
     */
    private LatLng currentLatLng;
    private View successView, popupView;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xun_jian);
        xjCode = getIntent().getStringExtra("xj_code");
        Log.e("testtest", "xj_code===" + xjCode);
        // Views must be bound first, because initMap, initPicList and the time text below all
        // touch them.
        initView();
        loadingView = new LoadingView(this);
        initMap();
        initPicList();
        initPopupWindow();
        // The inspection time is fixed once, when the screen opens; submitData later sends this
        // displayed text as xj_time.
        timeView.setText(DateUtil.xunJianstampToDateHhMM(System.currentTimeMillis()));
    }

    /**
     * Binds the views; each view given this activity as listener is dispatched by its id in
     * onClick.
     */
    private void initView() {
        titleView = findViewById(R.id.title_tv);
        backView = findViewById(R.id.back_img);
        deviceCodeEdit = findViewById(R.id.et_device_code);
        remarksEdit = findViewById(R.id.et_remark);
        submitView = findViewById(R.id.tv_add);
        popupTrigger = findViewById(R.id.tv_time);
        addressView = findViewById(R.id.tv_address);
        timeView = findViewById(R.id.tv_time2);
        scanView = findViewById(R.id.iv_scan);
        picRecyclerView = findViewById(R.id.img_rv);
        locationView = findViewById(R.id.tv_select_address);
        viewPager = findViewById(R.id.viewpager);
        feedbackView = findViewById(R.id.fankui_view);
        successView = findViewById(R.id.success_view);
        NestedScrollView scrollView = findViewById(com.google.android.material.R.id.scrollView);
        titleView.setText("设备巡检");
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        popupTrigger.setOnClickListener(this);
        addressView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
    }

    /**
     * Four grid columns match the four-photo limit enforced in the click handler.
     */
    private void initPicList() {
        picAdapter = new XjJbAddPicAdapter(this, uploadData);
        LinearLayoutManager layoutManager2 = new GridLayoutManager(this, 4);
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
        picRecyclerView.setLayoutManager(layoutManager2);
        picRecyclerView.setAdapter(picAdapter);
        picAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap at position equal to imagePaths.size() is the cell past the last photo, or
                // any tap when there are none, and it opens the selector. Example: with 2 photos,
                // tapping position 2 allows 4 - 2 = 2 more, while tapping 0 or 1 opens the preview
                // at that photo.
                if (position == imagePaths.size() || imagePaths.size() == 0) {
                    // With four photos already present, the limit toast is shown instead of the
                    // selector.
                    if (imagePaths.size() == 4) {
                        showToastSLong("最多选择4张图片");
                    } else {
                        ImageSelector.ImageSelectorBuilder selector = ImageSelector.builder();
                        selector.useCamera(true);
                        selector.setSingle(false);
                        selector.setMaxSelectCount(4 - imagePaths.size());
                        selector.canPreview(true);
                        // 401 is the request code that onActivityResult checks before handing the
                        // selected paths to uploadImages.
                        selector.start(XunJianActivity.this, 401);
                    }
                } else {
                    showBigImage(position);
                }
            }
        });

        picAdapter.setOnDeleteClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Both lists are removed at the same index to keep them aligned; otherwise the
                // click test above and the preview index would disagree.
                uploadData.remove(position);
                imagePaths.remove(position);
                picAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets up a static map with no zoom or scale controls and all gestures off, then starts a
     * location request whose result arrives in LocationListener.
     */
    private void initMap() {
        mapView = findViewById(R.id.bmapView);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        uiSettings = baiduMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(false);
        baiduMap.setMyLocationEnabled(false);
        try {
            locationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // Coordinates requested as bd09ll are placed directly into LatLng and into the
            // submitted lat and lng.
            option.setCoorType("bd09ll");
            option.setLocationNotify(false);
            option.setScanSpan(0);
            // The POI list and the address are requested because onReceiveLocation builds the
            // address text from them.
            option.setIsNeedLocationPoiList(true);
            option.setIsNeedAddress(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locationClient.setLocOption(option);
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.current_localtion);
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
            baiduMap.setMyLocationConfiguration(config);
            LocationListener myLocationListener = new LocationListener();
            locationClient.registerLocationListener(myLocationListener);
            locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives fixes from locationClient; the first usable one is shown on the map, stored as
     * currentLatLng and turned into address text.
     */
    public class LocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView is null after onDestroy, so a fix that arrives late is ignored.
            if (location == null || mapView == null) {
                return;
            }
            Log.e("testtest", "巡检location.getLatitude()===" + location.getLatitude() + "    location.getLongitude()===" + location.getLongitude());
            // Stopping after the first fix makes this a one-shot location. Later movement is not
            // tracked, and the picker is the way to change the point.
            locationClient.stop();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locData);
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            moveToLocation();
            // Prefers the first nearby POI, joining its address and name with three spaces;
            // otherwise it uses the plain address from the fix.
            if (location.getPoiList() != null && location.getPoiList().size() > 0) {
                addressView.setText(location.getPoiList().get(0).getAddr() + "   " + location.getPoiList().get(0).getName());
            } else {
                addressView.setText(location.getAddress().address);
            }
        }
    }

    /**
     * Animates the map to currentLatLng at zoom 16; with a null point the map stays where it is,
     * so callers may run this before any fix.
     */
    private void moveToLocation() {
        if (currentLatLng != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(currentLatLng).zoom(16.0f);
            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        // Location is stopped here and not restarted in onResume, so returning to the screen keeps
        // the earlier point.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
            // Nulling mapView is what makes LocationListener drop fixes that arrive after
            // destruction.
            mapView = null;
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        super.onDestroy();
    }

    /**
     * Checks the fields in a fixed order and shows only the first failing message: point, device
     * code, remarks, then at least one uploaded photo. Example: with address text but no fix and
     * no photos, only the point message appears. Photos are counted from uploadData, so only
     * server-confirmed uploads satisfy the last check.
     */
    private void checkAndSubmit() {
        if (TextUtils.isEmpty(addressView.getText().toString()) || currentLatLng == null) {
            showToastSLong("请选择点位");
        } else if (TextUtils.isEmpty(deviceCodeEdit.getText().toString())) {
            showToastSLong("请扫码或输入设备编码");
        } else if (TextUtils.isEmpty(remarksEdit.getText().toString())) {
            showToastSLong("请输入备注信息");
        } else if (uploadData == null || uploadData.size() == 0) {
            showToastSLong("请上传照片");
        } else {
            submitData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_add:
                checkAndSubmit();
                break;
            case R.id.tv_time:
                showPopupWindow();
                break;
            case R.id.tv_select_address:
                // The picker's answer comes back to onActivityResult, where it is matched on a
                // result code of 201.
                intent = new Intent(this, SelectMapActivity.class);
                startActivityForResult(intent, 201);
                break;
            case R.id.iv_scan:
                // Scanning needs every permission in CameraPermission. If any is missing, they are
                // requested with code 10, and the scan then starts from onRequestPermissionsResult
                // instead.
                String[] permissions = PermissionsConfiguration.CameraPermission;
                if (allPermissionsGranted(permissions)) {
                    intent = new Intent(this, ScanActivity.class);
                    // ZXing's REQUEST_CODE lets onActivityResult parse the reply with
                    // IntentIntegrator.
                    startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
                } else {
                    ActivityCompat.requestPermissions(this, permissions, 10);
                }
                break;
            case R.id.fankui_view:
                // Opens the feedback screen with index 1 and finishes this one, discarding
                // anything entered here.
                intent = new Intent(this, JinDUFanKuiActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 10 is handled. The permissions are re-checked as a whole rather than by
        // reading grantResults, so a partial grant still shows the denial toast.
        if (requestCode == 10) {
            String[] PERMISSION = PermissionsConfiguration.CameraPermission;
            if (allPermissionsGranted(PERMISSION)) {
                intent = new Intent(this, ScanActivity.class);
                startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
            } else {
                Toast.makeText(this, "权限被拒绝，无法使用相机功能", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Rebuilds the whole preview from uploadData on each call, with one page per uploaded photo
     * loaded by URL. It then shows the pager at index, which matches the grid position because the
     * two lists are aligned.
     */
    private void showBigImage(int index) {
        pagerViews = new ArrayList<>();
        for (int a = 0; a < uploadData.size(); a++) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_zoom_photo, null);
            final RelativeLayout rl_parent_big_img = inflate.findViewById(R.id.rl_parent_big_img);
            final ImageView iv_pager_big_img = inflate.findViewById(R.id.iv_pager_big_img);
            Glide.with(this).load(uploadData.get(a).getFile_url())
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .into(iv_pager_big_img);
            // Tapping any page hides the pager and clears isPreviewShowing, which has the same
            // effect as Back.
            rl_parent_big_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setVisibility(View.GONE);
                    isPreviewShowing = false;
                }
            });
            pagerViews.add(inflate);
        }
        viewPagerAdapter = new ViewPagerAdapter(pagerViews);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(index);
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
        isPreviewShowing = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a selector result, the chosen local paths are uploaded; the grid gains them only when
        // the upload response adds the server records.
        if (requestCode == 401 && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null && images.size() > 0) {
                uploadImages(images);
            }
            picAdapter.notifyDataSetChanged();
        } else if (resultCode == 201 && data != null) {
            addressView.setText(data.getStringExtra("address"));
            currentLatLng = new LatLng(data.getDoubleExtra("lat", 0.0), data.getDoubleExtra("lng", 0.0));
            moveToLocation();
        } else {
            // Any other reply is treated as a scan only when it carries ZXing's request code.
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanResult != null && scanResult.getContents() != null) {
                    String result = scanResult.getContents();
                    Log.e("texttext", "扫码返回===" + result);
                    try {
                        // Two known prefixes are accepted, and the rest of the text after the
                        // prefix becomes the device code. Example: the first prefix followed by
                        // 123 fills the field with 123. replace removes every occurrence of the
                        // prefix, not only a leading one. Any other text shows the hint toast.
                        if (result.indexOf("https://portal.example/html/yunweiph/saorepair.html?id=") != -1) {
                            String baoxiuId = result.replace("https://portal.example/html/yunweiph/saorepair.html?id=", "");
                            deviceCodeEdit.setText(baoxiuId);
                        } else if (result.indexOf("http://qr.example/to?id=") != -1) {
                            String baoxiuId = result.replace("http://qr.example/to?id=", "");
                            deviceCodeEdit.setText(baoxiuId);
                        } else {
                            showToastSLong("请扫描阅报栏中的报修二维码");
                        }
                    } catch (Exception e) {
                        showToastSLong("请扫描阅报栏中的报修二维码");
                        e.printStackTrace();
                    }
                } else {
                    // A cancelled scan, or one with no contents, shows the same hint as an
                    // unrecognised code.
                    showToastSLong("请扫描阅报栏中的报修二维码");
                }
            }
        }
    }

    /**
     * Uploads the given local images in one multipart POST; on success it appends the returned
     * records to uploadData and their URLs to imagePaths. Decoding and compression run on a new
     * thread, and OkHttp delivers its callbacks on its own thread, so every UI change is posted
     * with runOnUiThread.
     */
    public void uploadImages(List<String> localPath) {
        loadingView.showDialog();
        String token = (String) CacheManager.getInstance(this).get("token");
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        // A separate variable is needed because token is reassigned above, and the anonymous
        // Runnable may only capture effectively final locals.
        String finalToken = token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                MediaType videoType = MediaType.parse("*/*");
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(35, TimeUnit.SECONDS);
                builder.writeTimeout(35, TimeUnit.SECONDS);
                OkHttpClient okHttpClient = builder.build();
                MultipartBody.Builder requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                // Each image is decoded and re-encoded by FileUtils.compressImage, so the bytes
                // sent are the compressed ones while the part keeps the original file name. All
                // parts share the field name file.
                for (int a = 0; a < localPath.size(); a++) {
                    File picFile = new File(localPath.get(a));
                    Bitmap bitmap = BitmapFactory.decodeFile(localPath.get(a));
                    byte[] picBytes = FileUtils.compressImage(bitmap);
                    requestBody.addFormDataPart("file", picFile.getName(), RequestBody.create(videoType, picBytes));
                }
                // Adds whatever entries a freshly built RequestParams holds as plain form fields.
                for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                    requestBody.addFormDataPart(entry.getKey(), entry.getValue());
                }
                RequestBody formbody = requestBody.build();
                Request.Builder builder2 = new Request.Builder();
                builder2.url("https://portal.example/Dwgz/api/uploadXjImage");
                builder2.header("phoneType", "android");
                // The header is an empty string when no token is cached.
                builder2.header("token", finalToken);
                builder2.post(formbody);
                Request request = builder2.build();
                okHttpClient.newCall(request).enqueue(new Callback() {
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
                        if (response.code() == 200) {
                            XunJianUpLoadBean parsed;
                            try {
                                // The body is read here, on the callback thread. Malformed JSON
                                // becomes null and is reported as an upload failure on the UI
                                // thread.
                                parsed = gson.fromJson(response.body().string(), XunJianUpLoadBean.class);
                            } catch (JsonParseException e) {
                                parsed = null;
                            }
                            XunJianUpLoadBean upLoadFileBean = parsed;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.dismiss();
                                    if (upLoadFileBean != null) {
                                        // Code 0 means success, and any other code shows the
                                        // server's message. A successful reply with an empty data
                                        // list changes nothing.
                                        if (upLoadFileBean.getCode() == 0) {
                                            if (upLoadFileBean.getData() != null && upLoadFileBean.getData().size() > 0) {
                                                for (int a = 0; a < upLoadFileBean.getData().size(); a++) {
                                                    // URLs are added in response order before the
                                                    // records are appended, so index i in both lists
                                                    // refers to the same photo.
                                                    imagePaths.add(upLoadFileBean.getData().get(a).getFile_url());
                                                }
                                                uploadData.addAll(upLoadFileBean.getData());
                                                picAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            showToastSLong(upLoadFileBean.getMessage());
                                        }
                                    } else {
                                        showToastSLong("上传失败");
                                    }
                                }
                            });
                        } else {
                            // Non-200 responses are closed without reading the body.
                            response.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.dismiss();
                                    showToastSLong("上传失败");
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview; only a press with no preview showing leaves the
        // screen.
        if (isPreviewShowing) {
            viewPager.setVisibility(View.GONE);
            isPreviewShowing = false;
        } else {
            finish();
        }
    }

    /**
     * Builds the popup once, full width and Tool.dip2px(this, 550.0f) tall. Because it is
     * focusable and outside-touchable, outside taps and Back dismiss it, and the dismiss listener
     * restores the window alpha in those cases too.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.layout_gzxq_selectgz_time, null, false);
        ImageView iv_pop_close = popupView.findViewById(R.id.iv_close);
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, Tool.dip2px(this, 550.0f));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimationFade_0_3);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        iv_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
    }

    private void showPopupWindow() {
        View rootView = getWindow().getDecorView();
        // Anchored to the decor view at the bottom; the window stays dimmed to 0.7 until the popup
        // goes away.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.7f);
    }

    private void dismissPopupWindow() {
        popupWindow.dismiss();
        setBackgroundAlpha(1f);
    }

    /**
     * Changes the alpha of this activity's whole window, which is what dims the form behind the
     * popup.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Posts the form as one JSON object through HttpClient and reveals successView when the server
     * answers with code 0.
     */
    private void submitData() {
        loadingView.showDialog();
        Gson gson = new Gson();
        // xj_image is the JSON text of uploadData stored as a string property, so it arrives
        // nested as an escaped string rather than as an array.
        String xj_image = gson.toJson(uploadData);
        JsonObject obj = new JsonObject();
        obj.addProperty("xj_code", xjCode);
        obj.addProperty("xj_image", xj_image);
        obj.addProperty("unique_code", deviceCodeEdit.getText().toString());
        obj.addProperty("xj_time", timeView.getText().toString());
        obj.addProperty("location", addressView.getText().toString());
        obj.addProperty("xj_remarks", remarksEdit.getText().toString());
        // Coordinates are sent as strings produced by string concatenation.
        obj.addProperty("lng", currentLatLng.longitude + "");
        obj.addProperty("lat", currentLatLng.latitude + "");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://portal.example/Dwgz/api/submitXjData");
        builder.body(obj.toString());
        // Headers come from getYunWeiHeadMap.
        builder.headers(getYunWeiHeadMap());
        HttpRequest info = builder.build();
        HttpClient.getInstance(this).enqueue(info, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // If Gson returns null, for example for an empty result, the request-failed toast
                // is shown.
                BaseYunWeiBean baseYunWeiBean = new Gson().fromJson(info.getResult(), BaseYunWeiBean.class);
                Log.e("testtest", "findLabelList====" + info.getResult());
                if (baseYunWeiBean != null) {
                    loadingView.dismiss();
                    if (baseYunWeiBean.getCode() == 0) {
                        // Success only reveals successView; the filled form stays behind it.
                        successView.setVisibility(View.VISIBLE);
                    } else {
                        showToastSLong(baseYunWeiBean.getMessage());
                    }
                } else {
                    loadingView.dismiss();
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getResult();
                // On failure, the request's raw result text is shown as the toast.
                showToastSLong(result);
            }
        });
    }
}

/*
 * Builds a report screen that pairs a received image with the device's position, up to four
 * uploaded pictures and a remark, then posts them as one JSON request. onCreate reads the codes,
 * type and image address from intent extras, then sets up views, a map that cannot be touched, and
 * a one-shot location request. The location listener or a returned map-picking result fills
 * currentLatLng and the location label. Each picked batch of pictures is compressed and uploaded
 * at once, and the server's records are appended to uploadedPics and picUrls in the same order.
 * checkInput gates submitReport, and a server code of 0 reveals the success layout.
 */
package com.talnevio.ott.activity;

import net.http.HttpRequest;
import net.http.HttpClient;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.ViewPagerAdapter;
import com.talnevio.ott.adapter.XjJbAddPicAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaseYunWeiBean;
import com.talnevio.ott.bean.RequestParams;
import com.talnevio.ott.bean.XunJianUpLoadBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.DateUtil;
import com.talnevio.ott.tool.FileUtils;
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
 * 拍监播
 */
public class JianBoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle, tvPopupTrigger;
    private View btnSubmit;
    private View btnFeedback;
    private View layoutSuccess, layoutBigImage;
    private TextView tvTime, tvLocation, tvType;
    private TextView tvChooseLocation;
    private EditText etRemarks;
    private ImageView ivPhoto, ivBigImage;
    // popup
    private PopupWindow popupWindow;
    private View popupView;
    //数据
    private String jbCode, uniqueCode, jbType, imageContent;
    /**
     * Shared by the two onClick branches that start another screen; each branch overwrites it
     * before use.
     */
    private Intent intent;
    // 地图
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * Set either by the location listener or by a returned map pick, whichever runs last; while it
     * is null, checkInput refuses to submit and moveMapToCurrent does nothing.
     */
    private LatLng currentLatLng;
    private UiSettings uiSettings;
    // 图片
    private List<String> picUrls = new ArrayList<>();
    //查看大图
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private List<View> pageViews = new ArrayList<>();
    /**
     * True only while the picture ViewPager is shown; onBackPressed reads it to hide the pager
     * instead of finishing. The iv_photo overlay does not set it.
     */
    private boolean bigImageShowing = false;
    // recycler 图片
    private XjJbAddPicAdapter picAdapter;
    private RecyclerView recyclerPics;
    /**
     * Server records for pictures already uploaded, kept index-aligned with picUrls; the grid
     * adapter is built on this same list object, and submitReport serialises it.
     */
    private List<XunJianUpLoadBean.YunWeiUploadDataBean> uploadedPics = new ArrayList<>();
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jian_bo);
        // Extras must be read before initViews, because initViews starts the Glide load of
        // imageContent into the thumbnail.
        jbCode = getIntent().getStringExtra("jb_code");
        uniqueCode = getIntent().getStringExtra("unique_code");
        jbType = getIntent().getStringExtra("jb_type");
        imageContent = getIntent().getStringExtra("image_content");
        initViews();
        loadingView = new LoadingView(this);
        initMap();
        initPicRecycler();
        initPopup();
        // The time is formatted once when the screen opens, and that label text is what
        // submitReport sends as jb_time.
        tvTime.setText(DateUtil.xunJianstampToDateHhMM(System.currentTimeMillis()));
        tvType.setText(jbType);
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        NestedScrollView scrollView = findViewById(com.google.android.material.R.id.scrollView);

        ivBack = findViewById(R.id.iv_back);
        tvTime = findViewById(R.id.tv_time);
        tvLocation = findViewById(R.id.tv_location);
        tvPopupTrigger = findViewById(R.id.tv_popup_trigger);
        tvType = findViewById(R.id.type);
        etRemarks = findViewById(R.id.et_remarks);
        btnSubmit = findViewById(R.id.btn_submit);
        tvChooseLocation = findViewById(R.id.tv_choose_location);
        recyclerPics = findViewById(R.id.recycler_pics);
        viewPager = findViewById(R.id.viewPager);
        btnFeedback = findViewById(R.id.btn_feedback);
        layoutSuccess = findViewById(R.id.layout_success);
        ivPhoto = findViewById(R.id.iv_photo);
        layoutBigImage = findViewById(R.id.layout_big_image);
        ivBigImage = findViewById(R.id.iv_big_image);

        tvTitle.setText("拍监播");
        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvPopupTrigger.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvChooseLocation.setOnClickListener(this);
        btnFeedback.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        layoutBigImage.setOnClickListener(this);
        // Shows the placeholder until imageContent loads, then fades the image in over 1000 ms.
        Glide.with(this).load(imageContent).placeholder(R.mipmap.ic_yun_wei_load).transition(DrawableTransitionOptions.withCrossFade(1000)).into(ivPhoto);
    }

    private void initPicRecycler() {
        picAdapter = new XjJbAddPicAdapter(this, uploadedPics);

        // Four columns, the same number as the four-picture limit enforced in the click listener.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4);
        ((GridLayoutManager) layoutManager).setOrientation(GridLayoutManager.VERTICAL);
        recyclerPics.setLayoutManager(layoutManager);
        recyclerPics.setAdapter(picAdapter);

        picAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // An index equal to picUrls.size() is one past the last uploaded picture and is
                // handled as a request to add more. A smaller index opens the viewer, except when
                // nothing is uploaded yet. For example, with two pictures, index 2 adds and index
                // 0 or 1 shows the viewer.
                if (position != picUrls.size()) {
                    // With no pictures uploaded, any index other than 0 also opens the selector.
                    if (picUrls.size() == 0) {
                        com.donkingliang.imageselector.utils.ImageSelector.ImageSelectorBuilder selector = com.donkingliang.imageselector.utils.ImageSelector.builder();
                        selector.useCamera(true);
                        selector.setSingle(false);
                        // Caps the selection at the remaining free slots, so with one picture
                        // uploaded, at most 3 can be picked.
                        selector.setMaxSelectCount(4 - picUrls.size());
                        selector.canPreview(true);
                        // Request code 401 is the value onActivityResult matches to receive the
                        // chosen file paths.
                        selector.start(JianBoActivity.this, 401);
                    } else {
                        showBigImages(position);
                    }
                } else {
                    // Index 4 can only be reached when four pictures are already held, so the user
                    // gets a toast instead of the selector.
                    if (picUrls.size() == 4) {
                        showToastSLong("最多选择4张图片");
                    } else {
                        com.donkingliang.imageselector.utils.ImageSelector.ImageSelectorBuilder selector = com.donkingliang.imageselector.utils.ImageSelector.builder();
                        selector.useCamera(true);
                        selector.setSingle(false);
                        selector.setMaxSelectCount(4 - picUrls.size());
                        selector.canPreview(true);
                        selector.start(JianBoActivity.this, 401);
                    }
                }
            }

        });

        picAdapter.setOnDeleteClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Removes the same index from both lists so they stay aligned; the click listener
                // compares positions against picUrls.size() while the adapter draws uploadedPics.
                uploadedPics.remove(position);
                picUrls.remove(position);
                picAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initMap() {
        mapView = findViewById(R.id.mapView);
        mapView.showScaleControl(false);// 隐藏比例尺
        mapView.showZoomControls(false);// 隐藏缩放控件

        baiduMap = mapView.getMap();
        uiSettings = baiduMap.getUiSettings();
        // With all gestures off, the map moves only through moveMapToCurrent.
        uiSettings.setAllGesturesEnabled(false);

        // The user's position dot is not drawn, even though a marker configuration and location
        // data are set later.
        baiduMap.setMyLocationEnabled(false);// 不显示用户位置

        try {
            locationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // bd09ll coordinates are what the listener stores in currentLatLng, and they are sent
            // as lat and lng on submit.
            option.setCoorType("bd09ll");
            option.setLocationNotify(false);
            // A scan span of 0 asks the client for a single fix rather than periodic updates.
            option.setScanSpan(0);
            // The POI list and the address are both requested because the listener builds the
            // location label from one or the other.
            option.setIsNeedLocationPoiList(true);
            option.setIsNeedAddress(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locationClient.setLocOption(option);

            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_red_center);
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
            baiduMap.setMyLocationConfiguration(config);

            MyLocationListener myLocationListener = new MyLocationListener();
            locationClient.registerLocationListener(myLocationListener);
            // Results arrive in MyLocationListener.onReceiveLocation.
            locationClient.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres the map on currentLatLng at zoom 16 with an animation; it does nothing while no
     * position is known.
     */
    private void moveMapToCurrent() {
        if (currentLatLng != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(currentLatLng).zoom(16.0f);
            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @Override
    protected void onResume() {
        // The MapView has to receive the activity's lifecycle calls. The location client stopped
        // in onPause is not started again here.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mapView != null) mapView.onPause();
        if (locationClient != null) locationClient.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
            // Clearing mapView makes any later location callback return early, because the
            // listener checks it for null.
            mapView = null;
        }
        if (locationClient != null) locationClient.stop();
        if (baiduMap != null) baiduMap.setMyLocationEnabled(false);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_popup_trigger:
                showPopup();
                break;
            case R.id.tv_choose_location:
                intent = new Intent(this, SelectMapActivity.class);
                // Starts the map-picking screen with request code 201.
                startActivityForResult(intent, 201);
                break;
            case R.id.btn_submit:
                checkInput();
                break;
            case R.id.btn_feedback:
                intent = new Intent(this, JinDUFanKuiActivity.class);
                // Passes index 2 to the feedback screen and finishes this one, so going back does
                // not return here.
                intent.putExtra("index", 2);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_photo:
                // Loads the received image into the full-screen overlay; tapping the overlay
                // layout hides it again.
                Glide.with(this).load(imageContent).placeholder(R.mipmap.ic_yun_wei_load).transition(DrawableTransitionOptions.withCrossFade(1000)).into(ivBigImage);
                layoutBigImage.setVisibility(View.VISIBLE);
                ivBigImage.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_big_image:
                ivBigImage.setVisibility(View.GONE);
                layoutBigImage.setVisibility(View.GONE);
                break;
        }
    }

    private void checkInput() {
        // Both a non-empty label and coordinates are required, so an address typed or set without
        // coordinates still fails this check.
        if (TextUtils.isEmpty(tvLocation.getText().toString()) || currentLatLng == null) {
            showToastSLong("请选择点位");
            return;
        }
        if (TextUtils.isEmpty(etRemarks.getText().toString())) {
            showToastSLong("请输入备注信息");
            return;
        }
        // Requires at least one picture the server has accepted; pictures that are still uploading
        // do not count yet.
        if (uploadedPics == null || uploadedPics.size() == 0) {
            showToastSLong("请上传照片");
            return;
        }
        submitReport();
    }

    // ==================== 提交 ====================

    private void submitReport() {
        loadingView.showDialog();
        Gson gson = new Gson();
        // The picture records become a JSON array string, which is then added as a string
        // property. The body therefore carries jb_image as an escaped string rather than a nested
        // array.
        String jb_image = gson.toJson(uploadedPics);
        JsonObject paramsObject = new JsonObject();
        paramsObject.addProperty("jb_code", jbCode);
        paramsObject.addProperty("unique_code", uniqueCode);
        paramsObject.addProperty("jb_time", tvTime.getText().toString());
        paramsObject.addProperty("location", tvLocation.getText().toString());
        paramsObject.addProperty("jb_image", jb_image);
        paramsObject.addProperty("jb_remarks", etRemarks.getText().toString());
        // Coordinates are sent as decimal strings, built by concatenating them with an empty
        // string.
        paramsObject.addProperty("lng", currentLatLng.longitude + "");
        paramsObject.addProperty("lat", currentLatLng.latitude + "");
        // The headers come from getYunWeiHeadMap in the base activity; the body is the JSON
        // object's text.
        HttpRequest httpInfo = HttpRequest.newBuilder().url("https://ops.example/Dwgz/api/submitJbData").body(paramsObject.toString()).headers(getYunWeiHeadMap()).build();
        HttpClient.getInstance(JianBoActivity.this).enqueue(httpInfo, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // When the result is empty, Gson returns null, and that case takes the else branch
                // with a generic failure toast.
                BaseYunWeiBean baseYunWeiBean = new Gson().fromJson(info.getResult(), BaseYunWeiBean.class);
                Log.e("testtest", "findLabelList====" + info.getResult());
                if (baseYunWeiBean != null) {
                    loadingView.dismiss();
                    // Code 0 is the only success value; any other code shows the server's message
                    // and leaves the form as it is for another try.
                    if (baseYunWeiBean.getCode() == 0) {
                        layoutSuccess.setVisibility(View.VISIBLE);
                    } else {
                        showToastSLong(baseYunWeiBean.getMessage());
                    }
                } else {
                    loadingView.dismiss();
                    showToastSLong("请求失败" );
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getResult();
                // On transport failure, the callback's raw result text is shown directly as the
                // toast.
                showToastSLong(result );
            }
        });
    }

    /**
     * Rebuilds one pager page per uploaded picture on every call and opens it at the tapped index,
     * which lines up because uploadedPics and picUrls share indexes. Tapping a page's background
     * hides the pager and clears bigImageShowing.
     */
    private void showBigImages(int position) {
        //view
        pageViews = new ArrayList<View>();
        for (int i = 0; i < uploadedPics.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.pager_home_big_img, null);
            RelativeLayout rl_parent_big_img = view.findViewById(R.id.rl_parent_big_img);
            ImageView iv_pager_big_img = view.findViewById(R.id.iv_pager_big_img);
            Glide.with(this).load(uploadedPics.get(i).getFile_url()).transition(DrawableTransitionOptions.withCrossFade(1000)).into(iv_pager_big_img);
            rl_parent_big_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setVisibility(View.GONE);
                    bigImageShowing = false;
                }
            });
            pageViews.add(view);
        }
        //adapter
        pagerAdapter = new ViewPagerAdapter(pageViews);
        //viewpager
        viewPager.setAdapter(pagerAdapter);
        // The current item is set only after the adapter is attached, so the index points into the
        // new page list.
        viewPager.setCurrentItem(position);
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The pager becomes visible only after it is fully populated, and the flag is set to
        // match.
        viewPager.setVisibility(View.VISIBLE);
        bigImageShowing = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);//获取图片路径
        // Handles the picture selector: the select_result extra holds local file paths, which are
        // handed to uploadImages. The refresh here runs before the upload finishes, and the upload
        // callback refreshes the adapter again.
        if (requestCode == 401 && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null && images.size() > 0) {
                uploadImages(images);
            }
            picAdapter.notifyDataSetChanged();
        } else if (resultCode == 201 && data != null) {
            String address = data.getStringExtra("address");
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            tvLocation.setText(address);
            currentLatLng = new LatLng(lat, lng);
            moveMapToCurrent();
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            //处理扫描结果
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null && scanResult.getContents() != null) {
                String barcode = scanResult.getContents();
                Log.e("texttext", "扫码返回===" + barcode);
                try {
                    if (barcode.indexOf("https://ops.example/html/yunweiph/saorepair.html?id=") != -1) {
                        barcode = barcode.replace("https://ops.example/html/yunweiph/saorepair.html?id=", "");
                    } else if (barcode.indexOf("http://portal.example/to?id=") != -1) {
                        barcode = barcode.replace("http://portal.example/to?id=", "");
                    } else {
                        showToastSLong("请扫描阅报栏中的报修二维码");
                    }
                } catch (Exception e) {
                    showToastSLong("请扫描阅报栏中的报修二维码");
                    e.printStackTrace();
                }
            } else {
                showToastSLong("请扫描阅报栏中的报修二维码");
            }
        }
    }

    /**
     * Reads the cached token on the UI thread, using an empty string when it is absent, and
     * captures it for the worker thread. The worker builds a multipart form with one "file" part
     * per path and enqueues it with OkHttp. Callbacks run off the UI thread, so every view or list
     * change is posted with runOnUiThread.
     */
    public void uploadImages(final List<String> localPath) {
        loadingView.showDialog();
        String tokens = "";
        String token = (String) CacheManager.getInstance(this).get("token");
        if (!TextUtils.isEmpty(token)) {
            tokens = token;
        }
        final String finalToken = tokens;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams uploadParm = new RequestParams();
                MediaType MEDIA_TYPE_IMG = MediaType.parse("*/*");
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(35, TimeUnit.SECONDS)
                        .writeTimeout(35, TimeUnit.SECONDS)
                        .build();
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                for (int i = 0; i < localPath.size(); i++) {
                    File f = new File(localPath.get(i));
                    // Each image is decoded and recompressed in memory, and the part is named
                    // after the original file name.
                    Bitmap bm = BitmapFactory.decodeFile(localPath.get(i));
                    byte[] bt = FileUtils.compressImage(bm);

                    builder.addFormDataPart("file", f.getName(), RequestBody.create(MEDIA_TYPE_IMG, bt));
                }
                // Adds every entry of a newly created RequestParams's urlParams map as a plain
                // text form field.
                for (Map.Entry<String, String> entry : uploadParm.urlParams.entrySet()) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
                RequestBody body = builder.build();
                Request.Builder reqBuilder = new Request.Builder();
                reqBuilder.url("https://ops.example/Dwgz/api/uploadJbImage");
                reqBuilder.header("phoneType", "android");
                reqBuilder.header("token", finalToken);
                reqBuilder.post(body);
                Request request = reqBuilder.build();
                // enqueue runs the call on OkHttp's own dispatcher, so the raw thread only
                // prepares the request.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.dismiss();
                                Log.e("testtest",e.toString());
                                showToastSLong("上传失败,请重试" + e.toString());
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Gson gson = new Gson();
                        // Only HTTP 200 is parsed. Any other status closes the response and shows
                        // a generic upload-failure toast.
                        if (response.code() == 200) {
                            final XunJianUpLoadBean upLoadFileBean;
                            XunJianUpLoadBean parsed;
                            try {
                                // string() reads and closes the body. A malformed JSON reply
                                // becomes null here and leads to the generic failure toast on the
                                // UI thread.
                                parsed = gson.fromJson(response.body().string(), XunJianUpLoadBean.class);
                            } catch (JsonParseException e) {
                                parsed = null;
                            }
                            upLoadFileBean = parsed;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.dismiss();
                                    if (upLoadFileBean != null) {
                                        if (upLoadFileBean.getCode() == 0) {
                                            if (upLoadFileBean.getData() != null && upLoadFileBean.getData().size() > 0) {
                                                for (int i = 0; i < upLoadFileBean.getData().size(); i++) {
                                                    // URLs and records are appended in the same response
                                                    // order, keeping picUrls and uploadedPics
                                                    // index-aligned for deletion and the viewer.
                                                    picUrls.add(upLoadFileBean.getData().get(i).getFile_url());
                                                }
                                                uploadedPics.addAll(upLoadFileBean.getData());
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
                            response.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.dismiss();
                                    showToastSLong("上传失败" );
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
        // When the picture pager is open, Back only hides it; otherwise it closes the screen.
        if (bigImageShowing) {
            viewPager.setVisibility(View.GONE);
            bigImageShowing = false;
        } else {
            finish();
        }
    }

    // ================= 百度地图当前位置监听 =================

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores empty fixes and does nothing after onDestroy has cleared mapView.
            if (location == null || mapView == null) {
                return;
            }
            Log.e("testtest","巡检location.getLatitude()==="+location.getLatitude()+"    location.getLongitude()==="+location.getLongitude());
            // Stops the client after the first usable fix, so no further callbacks update the
            // position.
            locationClient.stop();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // This fix replaces whatever currentLatLng held, including a position picked earlier
            // on the map screen.
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            moveMapToCurrent();
            //回显当前位置
            if (location.getPoiList() != null && location.getPoiList().size() > 0) {
                tvLocation.setText(location.getPoiList().get(0).getAddr() + "   " +
                        location.getPoiList().get(0).getName());
            } else {
                tvLocation.setText(location.getAddress().address);
            }
        }
    }

    // ================= Popup =================

    private void initPopup() {
        // Inflated once and reused; showPopup and closePopup only show or dismiss this same
        // window.
        popupView = LayoutInflater.from(this).inflate(
                R.layout.pop_deal_with_warning_detail, null, false);
        ImageView iv_pop_close = popupView.findViewById(R.id.iv_pop_close);
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, Tool.dip2px(this, 550));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupBottomAnim);
        // Outside touches and Back dismiss the popup without calling closePopup, so this listener
        // is what restores full opacity in those cases.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        iv_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopup();
            }
        });
    }

    private void showPopup() {
        View rootView =
                getWindow().getDecorView();
        // The popup is anchored to the bottom of the decor view, and the whole window behind it is
        // dimmed to 0.7.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.7f);
    }

    private void closePopup() {
        popupWindow.dismiss();
        // dismiss also triggers the dismiss listener, which sets 1.0 too, so both paths end fully
        // opaque.
        setWindowAlpha(1.0f);
    }

    /**
     * Changes the alpha attribute of the activity's entire window, not just a dim layer behind the
     * popup.
     */
    private void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

}

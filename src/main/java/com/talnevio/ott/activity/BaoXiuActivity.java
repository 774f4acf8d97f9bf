/*
 * Runs a repair-report form for the device whose code arrives as the "id" intent extra. The user
 * picks a fault cause from a bottom popup, types a description and contact details, attaches up to
 * four photos, and, for codes containing "WXBX", also chooses a province, city and area and types
 * a street address. Photos upload as soon as they are picked, on a background thread through
 * OkHttp, and the strings the server returns are appended to both imagePaths and uploadedUrls. The
 * submit handler validates fields in a fixed order, then submitRepair posts everything as JSON
 * through HttpClient and closes the screen when the result code is zero.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.AddPicAdapter;
import com.talnevio.ott.adapter.GuzhangAdapter;
import com.talnevio.ott.adapter.ViewPagerAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.AddressBean;
import com.talnevio.ott.bean.BaoXiuUpLoadBean;
import com.talnevio.ott.bean.BaseYunWeiBean;
import com.talnevio.ott.bean.RequestParams;
import com.talnevio.ott.bean.ShengBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.FileUtils;
import com.talnevio.ott.tool.GetJsonDataUtil;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BaoXiuActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private PopupWindow guzhangPopup;
    private View popupView;
    private RelativeLayout guzhangLayout;
    private TextView faultCauseText;
    private EditText faultDescribeEdit;
    private EditText contactNameEdit;
    private EditText contactPhoneEdit;
    private RecyclerView picRecyclerView;
    private AddPicAdapter picAdapter;
    private View submitButton;
    private TextView deviceCodeText;
    private ViewPager bigImagePager;
    private View confirmView;
    private LoadingView loadingView;
    /**
     * Holds the strings returned by the upload endpoint, not device paths. It is the list object
     * handed to picAdapter, so it is changed in place and never reassigned. It is also paged in
     * showBigImages and serialized as bx_image on submit.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Gets the same entries as imagePaths, in the same order. Its size drives the add-or-preview
     * choice and the four-picture cap.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * Fault-cause labels, filled once in initGuzhangPopup. Popup item positions index straight
     * into this list.
     */
    private List<String> guzhangTypes = new ArrayList<>();
    private String uniqueCode;
    private EditText deviceAddressEdit;
    private LinearLayout wxLayout;
    private TextView addressText;
    /**
     * JSON array of three name objects built by the picker callback. It stays null until a choice
     * is made, and submit requires it only for WXBX codes.
     */
    private String selectedAddress;
    /**
     * Replaced with a fresh list every time showBigImages runs.
     */
    private List<View> pagerViews = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;
    private OptionsPickerView pickerView;//省市区选择框
    private List<ShengBean> provinceList = new ArrayList<>();//省列表
    /**
     * cityList.get(p) holds the city names of provinceList.get(p). The three-level picker needs
     * all three lists to share that shape.
     */
    private ArrayList<ArrayList<String>> cityList = new ArrayList<>();//市列表
    /**
     * areaList.get(p).get(c) holds the areas of city c in province p, and it is never empty for
     * any city.
     */
    private ArrayList<ArrayList<ArrayList<String>>> areaList = new ArrayList<>(); //区列表
    /**
     * Lets onBackPressed close the photo pager before it closes the activity.
     */
    private boolean isBigImageShown = false; // 标记大图是否显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_xiu);

        // Without a code, a toast is shown and finish is called, and the views and popup are not
        // set up. The address data and the picker are still built afterwards.
        uniqueCode = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(uniqueCode)) {
            showToastSLong("未找到唯一编码");
            finish();
        } else {
            loadingView = new LoadingView(this);
            initViews();
            initGuzhangPopup();
        }
        //初始化省市区
        initAddressData();
        initCityPicker();
    }

    private void initViews() {
        titleView = findViewById(R.id.headTitle);
        backButton = findViewById(R.id.headReturn);
        guzhangLayout = findViewById(R.id.rlFaultCause);
        faultCauseText = findViewById(R.id.tvFaultCause);
        faultDescribeEdit = findViewById(R.id.etFaultDescribe);
        contactNameEdit = findViewById(R.id.etBaoxiuPeople);
        contactPhoneEdit = findViewById(R.id.etBaoxiuSelfPhone);
        picRecyclerView = findViewById(R.id.recyclerView);
        submitButton = findViewById(R.id.next);
        deviceCodeText = findViewById(R.id.tvDztoolCode);
        bigImagePager = findViewById(R.id.viewpager);
        confirmView = findViewById(R.id.boot);
        deviceAddressEdit = findViewById(R.id.etBaoxiuAddress);
        addressText = findViewById(R.id.tvAddress);
        wxLayout = findViewById(R.id.llWx);
        // The address section is shown only when the code contains "WXBX". The same test gates
        // address validation in onClick and the address fields in submitRepair.
        if (uniqueCode.indexOf("WXBX") != -1) {
            wxLayout.setVisibility(View.VISIBLE);
        }
        titleView.setText("电子阅报栏报修");
        backButton.setOnClickListener(this);
        guzhangLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        deviceCodeText.setText(uniqueCode);

        picAdapter = new AddPicAdapter(this, imagePaths);

        // GridLayoutManager is a LinearLayoutManager, so it fits this variable. It lays the
        // pictures out in four vertical columns.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        picRecyclerView.setLayoutManager(layoutManager);

        picRecyclerView.setAdapter(picAdapter);

        picAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap on the slot just after the last picture, or any tap while nothing is
                // uploaded, opens the selector. Any other position opens the preview. For example,
                // with two uploaded, tapping position 2 opens the selector and tapping 0 previews
                // the first picture.
                if (position == uploadedUrls.size() || uploadedUrls.size() == 0) {
                    if (uploadedUrls.size() == 4) {
                        showToastSLong("最多选择4张图片");
                        return;
                    }
                    ImageSelector.ImageSelectorBuilder selectorBuilder = ImageSelector.builder();
                    selectorBuilder.useCamera(true);
                    selectorBuilder.setSingle(false);
                    // Caps the selection at the remaining allowance: one already uploaded leaves
                    // room for three more.
                    selectorBuilder.setMaxSelectCount(4 - uploadedUrls.size());
                    selectorBuilder.canPreview(true);
                    // This request code must match the check in onActivityResult, or the picked
                    // images are ignored.
                    selectorBuilder.start(BaoXiuActivity.this, 0x191);
                } else {
                    showBigImages(position);
                }
            }
        });

        picAdapter.setDeleteClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Removes the same index from both lists so they stay aligned. Upload success
                // always appends to both lists together.
                imagePaths.remove(position);
                uploadedUrls.remove(position);
                picAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles clicks by view id. Back closes the screen, the cause row opens the popup, the
        // boot view opens the address picker and next validates and submits.
        switch (view.getId()) {
            case R.id.headReturn:
                finish();
                break;
            case R.id.rlFaultCause:
                showGuzhangPopup();
                break;
            case R.id.boot:
                pickerView.show(); //弹出选择器
                break;
            case R.id.next:
                // Each check stops at the first empty field with a toast. Photo presence is
                // checked through both lists.
                if (TextUtils.isEmpty(faultCauseText.getText().toString())) {
                    showToastSLong("请选择原因");
                    return;
                }
                if (TextUtils.isEmpty(faultDescribeEdit.getText().toString())) {
                    showToastSLong("请输入故障描述");
                    return;
                }
                if (uploadedUrls == null || uploadedUrls.size() == 0) {
                    showToastSLong("请上传照片");
                    return;
                }
                if (TextUtils.isEmpty(contactNameEdit.getText().toString())) {
                    showToastSLong("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(contactPhoneEdit.getText().toString())) {
                    showToastSLong("请输入电话");
                    return;
                }
                if (imagePaths == null || imagePaths.size() == 0) {
                    showToastSLong("请上传照片");
                    return;
                }
                // For WXBX codes the street address and the picker choice are also required. Both
                // branches end in the same submitRepair call.
                if (uniqueCode.indexOf("WXBX") != -1) {
                    if (TextUtils.isEmpty(deviceAddressEdit.getText().toString())) {
                        showToastSLong("请输入详细地址");
                        return;
                    }
                    if (TextUtils.isEmpty(selectedAddress)) {
                        showToastSLong("请选择省市区");
                        return;
                    }
                    submitRepair();
                } else {
                    submitRepair();
                }
                break;
        }
    }

    private void submitRepair() {
        loadingView.showDialog();
        // The photo list becomes a JSON array string nested as a string property. For example,
        // ["a","b"] arrives as one quoted string inside the body.
        String bx_image = new Gson().toJson(imagePaths);
        // Reads the user id from the cache and casts it to String.
        String userId = (String) CacheManager.getInstance(this).get("User_ID");

        JsonObject params = new JsonObject();
        params.addProperty("userId", userId);
        params.addProperty("bx_image", bx_image);
        params.addProperty("unique_code", uniqueCode);
        params.addProperty("fault_describe", faultDescribeEdit.getText().toString());
        params.addProperty("baoxiu_name", contactNameEdit.getText().toString());
        params.addProperty("baoxiu_phone", contactPhoneEdit.getText().toString());
        params.addProperty("fault_cause", faultCauseText.getText().toString());
        // Non-WXBX reports still send both address keys, as empty strings, so the body always has
        // the same keys.
        if (uniqueCode.indexOf("WXBX") != -1) {
            params.addProperty("device_address", deviceAddressEdit.getText().toString());
            params.addProperty("areaArr", selectedAddress);
        } else {
            params.addProperty("device_address", "");
            params.addProperty("areaArr", "");
        }

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/Dwgz/api/sumbitBxData");
        builder.body(params.toString());
        // The request headers come from the base activity's getYunWeiHeadMap.
        builder.headers(getYunWeiHeadMap());
        HttpRequest request = builder.build();

        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {

            @Override
            public void onFailure(HttpRequest request) {
                // On failure the dialog closes and the request's result text is shown as the toast
                // message.
                loadingView.dismiss();
                String json = request.getResult();
                showToastSLong(json);
            }

            @Override
            public void onSuccess(HttpRequest request) {
                // The reply is parsed before the dialog closes. Code 0 means accepted: a toast is
                // shown and the screen closes. Any other code shows the server's message.
                BaseYunWeiBean baseYunWeiBean = new Gson().fromJson(request.getResult(), BaseYunWeiBean.class);
                loadingView.dismiss();
                if (baseYunWeiBean.getCode() == 0) {
                    showToastSLong("提交成功");
                    finish();
                } else {
                    showToastSLong(baseYunWeiBean.getMessage());
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the selector's request code. A cancelled pick with null data is ignored.
        if (requestCode == 0x191 && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");

            // The picked local paths are not added to any list here. Entries arrive only after the
            // upload succeeds, so the refresh below leaves the list unchanged.
            if (images != null && images.size() > 0) {
                uploadImages(images);
            }
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the cause popup once, and only when a device code is present. A tap closes the popup
     * and writes the label into faultCauseText, which submit requires to be non-empty.
     */
    private void initGuzhangPopup() {
        // The order of these labels fixes which label each popup position selects.
        guzhangTypes.add("硬件故障");
        guzhangTypes.add("设备断线");
        guzhangTypes.add("设备搬迁");
        guzhangTypes.add("其他");

        popupView = LayoutInflater.from(this).inflate(R.layout.popup_guzhang, null, false);
        RecyclerView rv_guzhang = popupView.findViewById(R.id.rv_guzhang);

        GuzhangAdapter guzhangAdapter = new GuzhangAdapter(this, guzhangTypes);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_guzhang.setLayoutManager(layoutManager);

        rv_guzhang.setAdapter(guzhangAdapter);

        guzhangAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                guzhangPopup.dismiss();
                faultCauseText.setText(guzhangTypes.get(position));
            }
        });

        guzhangPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch and focus let a tap outside the popup, or the back key, dismiss it.
        guzhangPopup.setOutsideTouchable(true);
        guzhangPopup.setTouchable(true);
        guzhangPopup.setFocusable(true);
        guzhangPopup.setAnimationStyle(R.style.AnimationPreview);
        // Every way of dismissing the popup restores full opacity after showGuzhangPopup has
        // dimmed the window.
        guzhangPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //pop回复透明
                setBackgroundAlpha(1f);
            }
        });
    }

    private void showGuzhangPopup() {
        // The window's decor view is the anchor for showAtLocation, which places the popup at
        // the bottom of the window.
        View cont = getWindow().getDecorView();
        guzhangPopup.showAtLocation(cont, Gravity.BOTTOM, 0, 0);
        // 设置背景颜色变暗
        setBackgroundAlpha(0.7f);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setBackgroundAlpha(float alpha) {
        // Changing alpha on the window attributes dims the whole window. The attributes must be
        // set again for the change to take effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        // Back first hides an open photo pager and only closes the screen when no pager is
        // showing.
        if (isBigImageShown) {
            // 如果大图显示，按返回键时隐藏大图
            bigImagePager.setVisibility(View.GONE);
            isBigImageShown = false;
        } else {
            finish();
        }
    }


    /**
     * 上传图片
     */
    public void uploadImages(final List<String> localPath) {
        // The dialog opens on the UI thread before the background work starts. Every response path
        // dismisses it through runOnUiThread.
        loadingView.showDialog();
        // Falls back to an empty string so the token header always has a value.
        String token = (String) CacheManager.getInstance(this).get("token");
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        final String finalToken = token;
        // Bitmap decoding and compression run off the main thread. enqueue then runs the call on
        // OkHttp's own threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                MediaType MEDIA_TYPE_JPG = MediaType.parse("*/*");

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(30, TimeUnit.SECONDS);
                builder.writeTimeout(30, TimeUnit.SECONDS);
                OkHttpClient client = builder.build();
                MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);


                // Each picked file becomes a "file" part named by its file name. Its bytes are the
                // output of FileUtils.compressImage on the decoded bitmap.
                for (int i = 0; i < localPath.size(); i++) {

                    File file = new File(localPath.get(i));
                    Bitmap bitmap = BitmapFactory.decodeFile(localPath.get(i));

                    byte[] picByte = FileUtils.compressImage(bitmap);
                    requestBody.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_JPG, picByte));


                }
                // params is a new RequestParams, so these fields are whatever its urlParams holds
                // after construction.
                for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                    requestBody.addFormDataPart(entry.getKey(), entry.getValue());
                }
                MultipartBody formBody = requestBody.build();
                Request.Builder requestBuilder = new Request.Builder();


                requestBuilder.url("https://api.example/Dwgz/api/uploadBxImage");
                requestBuilder.header("phoneType", "android");
                requestBuilder.header("token", finalToken);
                requestBuilder.post(formBody);
                Request request = requestBuilder.build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Touches views, so it has to run on the UI thread.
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
                        final BaoXiuUpLoadBean upLoadFileBean;
                        Gson gson = new Gson();

                        // Only HTTP 200 reads the body. A body that Gson cannot parse becomes null
                        // and is reported as an upload failure.
                        if (response.code() == 200) {
                            BaoXiuUpLoadBean parsed;
                            try {
                                parsed = gson.fromJson(response.body().string(), BaoXiuUpLoadBean.class);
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
                                                // Appends the returned strings to both lists in the
                                                // same order. For example, two existing entries plus
                                                // two returned ones bring both lists to four.
                                                for (int i = 0; i < upLoadFileBean.getData().size(); i++) {
                                                    uploadedUrls.add(upLoadFileBean.getData().get(i));
                                                }
                                                imagePaths.addAll(upLoadFileBean.getData());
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
                            // A non-200 response body is never read, so it is closed here.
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

    private void showBigImages(int index) {
        // Builds one page per imagePaths entry, with a new adapter on every call.
        pagerViews = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            View bigImageView = LayoutInflater.from(this).inflate(R.layout.item_pager_big_img, null);
            RelativeLayout rl_parent_big_img = bigImageView.findViewById(R.id.rl_parent_big_img);
            ImageView iv_pager_big_img = bigImageView.findViewById(R.id.iv_pager_big_img);
            Glide.with(this).load(imagePaths.get(i))
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .into(iv_pager_big_img);
            // Tapping a page hides the whole pager and clears the flag.
            rl_parent_big_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    bigImagePager.setVisibility(View.GONE);
                    isBigImageShown = false; // 设置标记为 false
                }
            });

            pagerViews.add(bigImageView);
        }

        pagerAdapter = new ViewPagerAdapter(pagerViews);
        bigImagePager.setAdapter(pagerAdapter);
        // Opens at the tapped position, which indexes imagePaths because the adapter's positions
        // follow that list.
        bigImagePager.setCurrentItem(index);
        // ViewPager treats any limit below 1 as its default of 1, so neighbouring pages are still
        // kept.
        bigImagePager.setOffscreenPageLimit(0);
        bigImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        bigImagePager.setVisibility(View.VISIBLE);
        isBigImageShown = true; // 设置标记为 true
    }

    private void initAddressData() {
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        // Loads province.json through GetJsonDataUtil and parses it as a list of ShengBean.
        String json = getJsonDataUtil.getJson(this, "province.json");
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<List<ShengBean>>() {
        }.getType();

        List<ShengBean> shengList = gson.fromJson(json, type);

        // The nested loops below read the same province objects, so province p and city c line up
        // across all three lists.
        provinceList.addAll(shengList);

        //  选项1
        for (int i = 0; i < shengList.size(); i++) {//遍历省份
            // This local cityList shadows the field. The field is reached through this.cityList
            // after the inner loop.
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < shengList.get(i).getCity().size(); c++) {//遍历该省份的所有城市
                String cityName = shengList.get(i).getCity().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

//如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (shengList.get(i).getCity().get(c).getArea() == null
                        || shengList.get(i).getCity().get(c).getArea().size() == 0) {
                    // An empty-string placeholder keeps every city's area list non-empty, so the
                    // third wheel always has index 0.
                    city_AreaList.add("");
                } else {

                    city_AreaList.addAll(shengList.get(i).getCity().get(c).getArea());
                }

                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

/**
 * 添加城市数据
 */
            this.cityList.add(cityList);

/**
 * 添加地区数据
 */
            areaList.add(province_AreaList);
        }
    }

    private void initCityPicker() {
        // Receives three indices into the parallel lists. For example, (0,1,2) gives the name of
        // province 0, its second city and that city's third area, joined with no separator for
        // display.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = provinceList.get(options1).getName()
                        + cityList.get(options1).get(options2)
                        + areaList.get(options1).get(options2).get(options3);

                Log.e("testtest", "省===" + provinceList.get(options1).getName());
                Log.e("testtest", "省市区===" + tx);

                addressText.setText(tx);
                List<AddressBean> addressBeanList = new ArrayList<>();
                AddressBean addressBean = new AddressBean();
                addressBean.setName(provinceList.get(options1).getName());
                addressBeanList.add(addressBean);
                AddressBean addressBean1 = new AddressBean();
                addressBean1.setName(cityList.get(options1).get(options2));
                addressBeanList.add(addressBean1);
                AddressBean addressBean2 = new AddressBean();
                addressBean2.setName(areaList.get(options1).get(options2).get(options3));
                addressBeanList.add(addressBean2);
                // Stores the three names as a JSON array of name objects, which submitRepair sends
                // as areaArr.
                selectedAddress = new Gson().toJson(addressBeanList);

            }
        })
                // 选择器外观设置
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setSubCalSize(14)
                .setTitleSize(14)
                .setContentTextSize(15)
                .build();
        // Uses the three lists, whose shapes match by construction in initAddressData.
        pvOptions.setPicker(provinceList, cityList, areaList);

        // Stored so the boot view's click can show this picker.
        pickerView = pvOptions;
    }


}

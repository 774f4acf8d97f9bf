/*
 * Signs the current user in through one HTTP call and shows the result. onCreate reads the sign
 * type, scan time and MAC address from the launching intent. For type 2 it rejects scans older
 * than ten minutes, and otherwise takes a single Baidu location fix whose coordinates
 * SignLocationListener stores before it calls requestSign. Any other type posts the request at
 * once. A response code of "0" reveals the result layout, any other code shows the server message
 * and closes the screen, and onDestroy stops the location client if one was created.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;

public class QiandaoDetailActivity extends BaseActivity implements View.OnClickListener {

    private LocationClient locationClient;
    private LoadingView loadingView;
    private TextView titleView;
    private ImageView backButton;
    /**
     * Kept as strings and filled only by SignLocationListener, so they stay null for non-type-2
     * requests, which never send them.
     */
    private String latitude, longitude;
    /**
     * Guards the tap on signLayout so the background swap and toast happen once per activity
     * instance; no request is made there.
     */
    private boolean signed = false;
    private RelativeLayout signLayout;
    private LinearLayout resultLayout;
    private View taskView;
    /**
     * Defaults to 1 when the intent carries no "type"; only the value 2 takes the location path.
     */
    private int signType;
    /**
     * Epoch milliseconds of the scan; the default 0 makes the elapsed time huge, so a type 2
     * launch without "scanTime" is always treated as expired.
     */
    private long scanTime;
    private String macAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oa_qiandao);

        signType = getIntent().getIntExtra("type", 1);
        scanTime = getIntent().getLongExtra("scanTime", 0);
        macAddress = getIntent().getStringExtra("mac_address");

        initViews();

        // Must exist before requestSign runs, since that method shows this dialog first.
        loadingView = new LoadingView(this);

        // Example: scanned at T and opened at T+700000 ms gives 700000 > 600000 (ten minutes), so
        // the toast shows and the screen closes without locating.
        long jiangeTime = System.currentTimeMillis() - scanTime;
        if (signType == 2) {
            if (jiangeTime > 600000) {
                showToastSLong("二维码已失效，请重新扫描");
                finish();
            } else { // 激活定位服务
                startLocation();
            }
        } else {
            // 直接请求签到接口
            requestSign();
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.toolbar_title);
        backButton = findViewById(R.id.title_back_iv);
        signLayout = findViewById(R.id.rl_qiandao);
        resultLayout = findViewById(R.id.ll_show_result);
        taskView = findViewById(R.id.v_zhi_task);

        titleView.setText("签到结果");

        backButton.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        taskView.setOnClickListener(this);
    }

    private void startLocation() {
        try {
            // 百度地图实例化
            locationClient = new LocationClient(this);
            // 定位选项设置
            LocationClientOption option = new LocationClientOption();

            option.setOpenGps(true);// 是否打开GPS
            option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
            // A scan span of 0 asks for a single fix per start rather than periodic updates.
            option.setScanSpan(0);
            option.setLocationNotify(false);
            option.setIsNeedAddress(true); // 设置需要地址信息
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

            locationClient.setLocOption(option);
            SignLocationListener myLocationListener = new SignLocationListener();
            // 注册监听函数
            locationClient.registerLocationListener(myLocationListener);
            // 启动定位
            locationClient.start();
        } catch (Exception e) {
            // If setup throws, the exception is only printed and requestSign is never reached on
            // this path.
            e.printStackTrace();
        }
    }

    private void requestSign() {
        loadingView.showDialog();
        CacheManager mCacheManager = CacheManager.getInstance(this);
        // The cast assumes the cache stored the user id as a String.
        String userId = (String) mCacheManager.get("User_ID");

        JsonObject jsonObject = new JsonObject();
        HttpRequest request;
        // Both branches post to the same endpoint with the same headers; only type 2 adds
        // coordinates and the MAC address.
        if (signType == 2) {
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("type", signType + "");
            jsonObject.addProperty("latitude", latitude);
            jsonObject.addProperty("longitude", longitude);
            jsonObject.addProperty("mac", macAddress);
            jsonObject.addProperty("phoneType", "1");
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.url("https://api.example/mobileSubscribe/accountInterface/signIn.html");
            builder.body(jsonObject.toString());
            builder.headers(getHeadMap());
            request = builder.build();
        } else {
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("type", signType + "");
            jsonObject.addProperty("phoneType", "1");
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.url("https://api.example/mobileSubscribe/accountInterface/signIn.html");
            builder.body(jsonObject.toString());
            builder.headers(getHeadMap());
            request = builder.build();
        }

        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest request) {
                loadingView.dismiss();
                String response = request.getResult();
                // Gson returns null for an empty response, which is the case caught by the else
                // branch below.
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.getCode().equals("0")) {
                        // 显示签到成功状态
                        resultLayout.setVisibility(View.VISIBLE);
                    } else {
                        showToastSLong(baseBean.getMsg());
                        // A non-zero code closes the screen after the toast, while a null bean
                        // leaves it open.
                        finish();
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest request) {
                loadingView.dismiss();
                String response = request.getResult();
                // On failure the raw result text is shown as the toast message.
                showToastSLong(response);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The client is created only on the type 2 path, so it may be null here.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Receives the fix requested in startLocation and turns it into exactly one sign-in request.
     */
    public class SignLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // With no location, the client is restarted to wait for another callback instead of
            // sending empty coordinates.
            if (location == null) {
                locationClient.start();
                return;
            }

            Log.e("testtest", "签到location.getLatitude()===" + location.getLatitude() + "    location.getLongitude()===" + location.getLongitude());

            // Stopping before the request keeps later fixes from triggering a second sign-in.
            locationClient.stop();

            // String concatenation turns the double values into their decimal text for the JSON
            // body.
            latitude = "" + location.getLatitude();
            longitude = "" + location.getLongitude();

            requestSign();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.rl_qiandao:
                if (!signed) {
                    signed = true;
                    signLayout.setBackgroundResource(R.drawable.icon_signed);
                    showToastSLong("签到成功");
                }
                break;
            case R.id.v_zhi_task:
                Intent intent = new Intent(this, VZhiTaskActivity.class);
                startActivity(intent);
                break;
        }
    }
}

/*
 * Shows nearby points on a map centred on the device's location, and switches between three tabbed
 * panels. onCreate wires the views, the map with its location client, and two popups. The location
 * listener takes one fix, centres the map on it and, once a city is known, posts province, city
 * and district to the map endpoint; the reply fills mapDataList, which addMarkers turns into
 * pointLatLngs and markers indexed the same way. A marker click stores that point's coordinates
 * and opens the popup, whose navigation entries hand them to MapNavigationUtil. The third tab
 * queries the user record by cached phone number to choose which certification panel to show.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MultiPoint;
import com.baidu.mapapi.map.MultiPointItem;
import com.baidu.mapapi.map.MultiPointOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.NearMapAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.GetMapBean;
import com.talnevio.ott.bean.UserInfoBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.MapNavigationUtil;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * One shared onClick serves both the activity's buttons and the map popup's entries; implementing
 * CancelAdapt makes the AndroidAutoSize library skip its screen-size adaptation for this activity.
 */
public class NearMapActivity extends BaseActivity implements View.OnClickListener , CancelAdapt {
    private TextView titleView;
    private ImageView backButton;
    private ImageView refreshButton;
    private LinearLayout ownerInfoPanel;
    private RecyclerView topTabList;
    private NearMapAdapter tabAdapter;
    private LoadingView loadingView;


    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * Null until the first location fix arrives, and moveToCurrent does nothing while it is null.
     */
    private LatLng currentLatLng;
    private View mapPopupView;
    private View videoPopupView;
    private PopupWindow mapPopup;
    private PopupWindow videoPopup;

    private View expandButton;
    private TextView agentNameView;
    private TextView onlineStatusView;
    private TextView gaodeNavView;
    private TextView baiduNavView;
    private View summaryPanel;
    private LinearLayout detailPanel;
    private View statusView;

    /**
     * Coordinates of the last point clicked, copied from pointLatLngs; the two navigation cases in
     * onClick read them, and both are 0.0 until some point is clicked.
     */
    private double selectedLat;
    private double selectedLng;

    // 地图上的点数据
    private List<LatLng> pointLatLngs = new ArrayList<>();
    /**
     * Kept parallel to pointLatLngs: index i in both refers to the same server entry, and marker
     * bundles and point titles carry that i.
     */
    private List<GetMapBean.MapDatabean> mapDataList = new ArrayList<>();

    private RelativeLayout ledButton;
    private RelativeLayout haiBaoButton;
    private RelativeLayout reserveButton;
    private RelativeLayout contentAuditButton;
    private RelativeLayout certifyButton;
    private RelativeLayout repairScanButton;
    private RelativeLayout inspectMapButton;
    private RelativeLayout monitorMapButton;
    private RelativeLayout feedbackButton;
    private RelativeLayout scoreButton;
    private RelativeLayout manualButton;
    private RelativeLayout homeTabPanel;
    private LinearLayout notCertifiedPanel;
    private View firstUseOverlay;
    private View firstPopPanel;
    private View closePopPanel;
    private View closeButton;
    private View gotoVideoButton;
    private View closeVideoButton;
    private LinearLayout certifiedPanel;
    private LinearLayout smartOpsPanel;
    /**
     * Filled by MyLocationListener from the latest fix and sent as the request body by
     * loadMapData.
     */
    private String province;
    private String city;
    private String district;
    /**
     * One field reused by every navigation case, so each case overwrites the previous intent.
     */
    private Intent launchIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_map);

        // Must exist before initMap, because the location callback started there calls
        // loadMapData, which shows this dialog.
        loadingView = new LoadingView(this);
        initViews();
        initMap();
        initMapPopup();
        initVideoPopup();
    }

    private void initViews() {

        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        topTabList = findViewById(R.id.top_tab_list);
        homeTabPanel = findViewById(R.id.tab_panel);
        refreshButton = findViewById(R.id.refresh);
        ownerInfoPanel = findViewById(R.id.ll_owner_info);

        ledButton = findViewById(R.id.btn_led);
        haiBaoButton = findViewById(R.id.btn_haibao);
        reserveButton = findViewById(R.id.btn_reserve);
        contentAuditButton = findViewById(R.id.btn_content_audit);

        notCertifiedPanel = findViewById(R.id.ll_not_certified);
        certifyButton = findViewById(R.id.btn_certify);
        certifiedPanel = findViewById(R.id.ll_certified);
        smartOpsPanel = findViewById(R.id.ll_smart_ops);

        repairScanButton = findViewById(R.id.btn_repair_scan);
        inspectMapButton = findViewById(R.id.btn_inspect_map);
        monitorMapButton = findViewById(R.id.btn_monitor_map);
        feedbackButton = findViewById(R.id.btn_feedback);

        scoreButton = findViewById(R.id.btn_score);
        manualButton = findViewById(R.id.btn_manual);
        firstUseOverlay = findViewById(R.id.first_use_overlay);

        firstPopPanel = findViewById(R.id.ll_first_pop);
        closePopPanel = findViewById(R.id.ll_close_pop);
        closeButton = findViewById(R.id.btn_close);
        gotoVideoButton = findViewById(R.id.btn_goto_vides);
        closeVideoButton = findViewById(R.id.btn_close2);

        findViewById(R.id.btn_know);
        // The empty handler makes the overlay consume taps so the views under it cannot be pressed
        // while it is visible.
        firstUseOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 消费点击事件，避免穿透到下层视图
            }
        });
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        ledButton.setOnClickListener(this);
        haiBaoButton.setOnClickListener(this);
        reserveButton.setOnClickListener(this);
        contentAuditButton.setOnClickListener(this);
        certifyButton.setOnClickListener(this);
        repairScanButton.setOnClickListener(this);
        inspectMapButton.setOnClickListener(this);
        monitorMapButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        scoreButton.setOnClickListener(this);
        manualButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        gotoVideoButton.setOnClickListener(this);
        closeVideoButton.setOnClickListener(this);



        // Title and tab labels start on tab 0, matching the panel the layout shows first.
        titleView.setText("身边的电子阅报栏");
        List<String> topListData = new ArrayList<>();
        topListData.add("身边的电子阅报栏");
        topListData.add("智慧运维");
        topListData.add("点位内容服务");
        tabAdapter = new NearMapAdapter(this, topListData);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topTabList.setLayoutManager(manager);
        topTabList.setAdapter(tabAdapter);
        // Position 0 restores the home panel, position 1 shows the smart-ops panel, and position 2
        // hides both and leaves the certification panels to the reply of loadUserInfo.
        tabAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                tabAdapter.setSelectedPosition(position);
                if (position == 0) {
                    homeTabPanel.setVisibility(View.VISIBLE);
                    ownerInfoPanel.setVisibility(View.GONE);
                    notCertifiedPanel.setVisibility(View.GONE);
                    certifiedPanel.setVisibility(View.GONE);
                    smartOpsPanel.setVisibility(View.GONE);
                    certifiedPanel.setVisibility(View.GONE);
                    notCertifiedPanel.setVisibility(View.GONE);

                    titleView.setText("身边的电子阅报栏");
                } else if (position == 1) {
                    homeTabPanel.setVisibility(View.GONE);
                    ownerInfoPanel.setVisibility(View.GONE);
                    titleView.setText("智慧运维");
                    certifiedPanel.setVisibility(View.GONE);
                    notCertifiedPanel.setVisibility(View.GONE);
                    smartOpsPanel.setVisibility(View.VISIBLE);
                    // FIRST_USE is empty only until this tab is opened once; storing "true" means
                    // the overlay appears on the first visit and not on later ones while the cache
                    // keeps the value.
                    if (TextUtils.isEmpty((CharSequence) CacheManager.getInstance(NearMapActivity.this).get("FIRST_USE"))) {
                        CacheManager.getInstance(NearMapActivity.this).put("FIRST_USE", "true");
                        firstUseOverlay.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {
                    homeTabPanel.setVisibility(View.GONE);
                    smartOpsPanel.setVisibility(View.GONE);
                    titleView.setText("点位内容服务");
                    // Panel visibility for this tab is decided asynchronously in the response
                    // callback, so right after this call none of the certification panels may be
                    // showing.
                    loadUserInfo();
                }
            }
        });
    }

    /**
     * Posts {"mobilePhone": cached PHONE_NUM} with header phoneType=1. On code "0", isOwner "-1"
     * shows the not-certified panel, "0" shows the certified panel, and any other value (for
     * example "1") hides both and shows ownerInfoPanel.
     */
    private void loadUserInfo() {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        String uniqueIdentity = (String) CacheManager.getInstance(NearMapActivity.this).get("PHONE_NUM");
        jsonObject.addProperty("mobilePhone", uniqueIdentity);

        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "1");

        HttpRequest.Builder requestBuilder = HttpRequest.newBuilder();
        requestBuilder.url("https://app-api.example/mobileSubscribe/accountInterface/findUserByMobilePhone.html");
        requestBuilder.body(jsonObject.toString());
        requestBuilder.headers(headMap);

        HttpRequest build = requestBuilder.build();
        HttpClient.getInstance(NearMapActivity.this).enqueue(build, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // Dismissed first so the dialog closes on every branch below.
                loadingView.dismiss();
                String result = info.getResult();
                UserInfoBean userInfoBean = new Gson().fromJson(result, UserInfoBean.class);
                if (userInfoBean != null) {
                    if (userInfoBean.getCode().equals("0") && userInfoBean.getData() != null && userInfoBean.getData().getUser() != null) {
                        if (userInfoBean.getData().getUser().getIsOwner().equals("-1")) {
                            notCertifiedPanel.setVisibility(View.VISIBLE);
                            certifiedPanel.setVisibility(View.GONE);
                        } else if (userInfoBean.getData().getUser().getIsOwner().equals("0")) {
                            certifiedPanel.setVisibility(View.VISIBLE);
                            notCertifiedPanel.setVisibility(View.GONE);
                        } else {
                            notCertifiedPanel.setVisibility(View.GONE);
                            certifiedPanel.setVisibility(View.GONE);
                            ownerInfoPanel.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A non-"0" code, or a reply missing data or user, ends here with the
                        // server's message.
                        showToastSLong(userInfoBean.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getResult();
                // On transport failure the raw result text of the request is shown as the toast.
                showToastSLong(result);
            }
        });
    }

    /**
     * Enables the my-location layer, registers the point and marker click handlers, and starts the
     * location client whose callback drives the rest of the loading.
     */
    private void initMap() {
        mapView = findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMultiPointClickListener(new BaiduMap.OnMultiPointClickListener() {
            @Override
            public boolean onMultiPointClick(MultiPoint multiPoint, MultiPointItem multiPointItem) {
                Log.e("testtest", multiPointItem.getTitle());
                // The title is the decimal index string written in addMarkers, so a title of "3"
                // selects pointLatLngs.get(3) and mapDataList entry 3.
                int index = Integer.parseInt(multiPointItem.getTitle());
                Log.e("testtest", "index===" + index);
                selectedLat = pointLatLngs.get(index).latitude;
                selectedLng = pointLatLngs.get(index).longitude;
                showMarkerInfo(index);
                return false;
            }
        });
        // Set before the LocationClient is built; building it can throw, which is why construction
        // and setup sit inside the try.
        LocationClient.setAgreePrivacy(true);
        try {
            locationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            // Requests a fix every 30000 ms (30 s), but the listener stops the client after each
            // fix, so each start yields one processed location.
            option.setScanSpan(30000);
            option.setLocationNotify(false);
            option.setIsNeedAddress(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

            locationClient.setLocOption(option);

            // 地图配置
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_point_now);
            // NORMAL mode keeps the map from following the user; true enables the direction arrow;
            // the custom icon marks the current position.
            baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));

            MyLocationListener myLocationListener = new MyLocationListener();
            locationClient.registerLocationListener(myLocationListener);
            // Asynchronous: the fix arrives later in MyLocationListener.onReceiveLocation.
            locationClient.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle extraInfo = marker.getExtraInfo();
                // Falls back to index 0 if a marker has no "index" entry; markers from addMarkers
                // always carry one.
                int index = extraInfo.getInt("index", 0);
                Log.e("testtest", "index===" + extraInfo.getInt("index", 0));
                selectedLat = pointLatLngs.get(index).latitude;
                selectedLng = pointLatLngs.get(index).longitude;
                showMarkerInfo(index);
                return false;
            }
        });

        mapView.showZoomControls(false);

    }

    /**
     * Rebuilds pointLatLngs from mapDataList, then adds one marker per entry. Lat and lng arrive
     * as strings, so a non-numeric value makes Double.parseDouble throw; an empty list adds
     * nothing.
     */
    private void addMarkers() {
        pointLatLngs.clear();
        for (int i = 0; i < mapDataList.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(mapDataList.get(i).getLat()), Double.parseDouble(mapDataList.get(i).getLng()));
            pointLatLngs.add(latLng);
        }

        // One bitmap, drawn from the inflated item_marker_point layout, is shared by every point
        // and marker.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.item_marker_point, null));

        ArrayList<MultiPointItem> multiPointItems = new ArrayList<>();
        for (int i = 0; i < pointLatLngs.size(); i++) {
            MultiPointItem multiPointItem = new MultiPointItem(pointLatLngs.get(i));
            // Stores the index as text so onMultiPointClick can parse it back.
            multiPointItem.setTitle(i + "");
            multiPointItems.add(multiPointItem);
        }
        MultiPointOption multiPointOption = new MultiPointOption();
        multiPointOption.setMultiPointItems(multiPointItems);
        multiPointOption.setIcon(bitmap); // 点的图标

        // Each marker carries its list index in a Bundle under "index", which onMarkerClick reads
        // to find its data.
        for (int i = 0; i < mapDataList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);

            //构建MarkerOption，用于在地图上添加Marker
            final MarkerOptions options = new MarkerOptions()
                    .icon(bitmap)
                    .extraInfo(bundle)
                    .zIndex(9)
                    .position(pointLatLngs.get(i));
            //在地图上添加Marker，并显示
            baiduMap.addOverlay(options);
        }
    }


    /**
     * Animates to the last fix at zoom level 16.
     */
    private void moveToCurrent() {
        if (currentLatLng != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(currentLatLng).zoom(16.0f);
            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @Override
    protected void onResume() {
        // MapView needs the activity lifecycle forwarded to it.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Null checks are needed because onDestroy sets mapView to null.
        if (mapView != null) {
            mapView.onPause();
        }
        // Location updates stop while paused; they restart only through the refresh button or the
        // listener's own retry.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
            // Clearing the field makes MyLocationListener ignore any fix that arrives after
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


    @Override
    public void onClick(View view) {
        LatLng gcjLatLng;
        switch (view.getId()) {
            case R.id.btn_close2:
                firstUseOverlay.setVisibility(View.GONE);
                break;

            case R.id.btn_close:
                firstPopPanel.setVisibility(View.GONE);
                closePopPanel.setVisibility(View.VISIBLE);
                break;

            case R.id.back:
                finish();
                break;

            case R.id.refresh:
                // Restarting the client produces a new fix, which recentres the map and reloads
                // the points.
                locationClient.start();
                break;

            case R.id.btn_led:
                launchIntent = new Intent(this, SendLedActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.btn_goto_vides:
                firstUseOverlay.setVisibility(View.GONE);
                launchIntent = new Intent(this, ShiYongShouCeVideoActivity.class);
                startActivity(launchIntent);
                break;

            case R.id.btn_haibao:
                launchIntent = new Intent(this, SendHaiBaoActivity.class);
                startActivity(launchIntent);
                break;

            case R.id.btn_content_audit:
                launchIntent = new Intent(this, SendNeiRongShenHeActivity.class);
                startActivity(launchIntent);
                break;

            case R.id.btn_certify:
                launchIntent = new Intent(this, RenZhengActivity.class);
                // The request code is RenZhengActivity.RESULT_CODE, the same constant
                // onActivityResult compares the result code with.
                startActivityForResult(launchIntent, RenZhengActivity.RESULT_CODE);
                break;

            case R.id.btn_expand:
                // Swaps the popup from summary to detail; showMarkerInfo resets it to summary on
                // the next click.
                summaryPanel.setVisibility(View.GONE);
                detailPanel.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_repair_scan:
                launchIntent = new Intent(this, BaoXiuScanActivity.class);
                startActivity(launchIntent);
                break;

            case R.id.btn_inspect_map:
                launchIntent = new Intent(this, XunJianMapActivity.class);
                startActivity(launchIntent);
                break;

            case R.id.btn_monitor_map:
                launchIntent = new Intent(this, JianBoMapActivity.class);
                startActivity(launchIntent);
                break;

            case R.id.btn_feedback:
                launchIntent = new Intent(this, JinDUFanKuiActivity.class);
                startActivity(launchIntent);
                break;

            case R.id.btn_score:
                launchIntent = new Intent(this, VScoreListActivity.class);
                startActivity(launchIntent);
                break;

            case R.id.btn_manual:
                launchIntent = new Intent(this, ShiYongShouCeActivity.class);
                startActivity(launchIntent);
                break;

            case R.id.tv_baidu:
                dismissMapPopup();
                // Passes the selected coordinates unchanged as strings, longitude first, then
                // latitude.
                MapNavigationUtil.openBaidu(this, "" + selectedLng, "" + selectedLat, "目的地");
                break;

            case R.id.tv_gaode:
                dismissMapPopup();
                // This entry gets converted coordinates, passed as name, then latitude, then
                // longitude.
                gcjLatLng = convertCoordinate(selectedLat, selectedLng);
                MapNavigationUtil.openGaoDe(this, "目的地", "" + gcjLatLng.latitude, "" + gcjLatLng.longitude);
                break;

        }
    }

    /**
     * Inflates pop_map, starts it in summary mode and builds a full-width popup; focusable with
     * outside touch enabled, so a tap outside dismisses it, and every dismissal restores the
     * window alpha to 1.
     */
    private void initMapPopup() {
        mapPopupView = LayoutInflater.from(this).inflate(R.layout.pop_map, null, false);

        expandButton = mapPopupView.findViewById(R.id.btn_expand);
        agentNameView = mapPopupView.findViewById(R.id.tv_agent_name);
        onlineStatusView = mapPopupView.findViewById(R.id.tv_online_status);
        gaodeNavView = mapPopupView.findViewById(R.id.tv_gaode);
        baiduNavView = mapPopupView.findViewById(R.id.tv_baidu);
        summaryPanel = mapPopupView.findViewById(R.id.ll_summary);
        detailPanel = mapPopupView.findViewById(R.id.ll_detail);
        statusView = mapPopupView.findViewById(R.id.status);
        summaryPanel.setVisibility(View.VISIBLE);
        detailPanel.setVisibility(View.GONE);


        expandButton.setOnClickListener(this);
        gaodeNavView.setOnClickListener(this);
        baiduNavView.setOnClickListener(this);

        // 创建弹出窗口
        mapPopup = new PopupWindow(mapPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapPopup.setOutsideTouchable(true);
        mapPopup.setTouchable(true);
        mapPopup.setFocusable(true);
        mapPopup.setAnimationStyle(R.style.PopupAnimation);
        mapPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

    }


    /**
     * Resets the popup to summary, fills name and status from mapDataList[index], then shows it
     * and dims the window. is_online "t" gives online with a green dot, "f" offline with a gray
     * dot, "unknown" other with gray; any other value keeps the text and dot from the previous
     * point.
     */
    private void showMarkerInfo(int index) {
        summaryPanel.setVisibility(View.VISIBLE);
        detailPanel.setVisibility(View.GONE);
        agentNameView.setText(mapDataList.get(index).getAgent_name());
        if (mapDataList.get(index).getIs_online().equals("t")) {
            onlineStatusView.setText("设备在线");
            statusView.setBackground(getResources().getDrawable(R.drawable.circle_green));
        } else if (mapDataList.get(index).getIs_online().equals("f")) {
            onlineStatusView.setText("设备离线");
            statusView.setBackground(getResources().getDrawable(R.drawable.circle_gray));
        } else if (mapDataList.get(index).getIs_online().equals("unknown")) {
            onlineStatusView.setText("其他");
            statusView.setBackground(getResources().getDrawable(R.drawable.circle_gray));
        }

        LayoutInflater.from(this).inflate(R.layout.activity_near_map, null);
        // smartOpsPanel serves only as the anchor giving the window; Gravity.BOTTOM with zero
        // offsets pins the popup to the screen bottom.
        mapPopup.showAtLocation(smartOpsPanel, Gravity.BOTTOM, 0, 0);

        setBackgroundAlpha(0.7f);
    }


    private void dismissMapPopup() {
        // Dismissing also fires the dismiss listener, which sets the same alpha, so the explicit
        // call repeats that reset.
        mapPopup.dismiss();
        setBackgroundAlpha(1f);
    }


    // 设置窗口透明度
    private void setBackgroundAlpha(float alpha) {
        // Changes the alpha of the whole activity window, which is what dims the screen behind a
        // popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 转换为高德/腾讯坐标系
     */
    private LatLng convertCoordinate(double lat, double lng) {
        // Marks the input as BD09LL, feeds in the single point and returns the new LatLng from
        // convert(); the input values are not changed.
        LatLng sourceLatLng = new LatLng(lat, lng);

        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.BD09LL);
        converter.coord(sourceLatLng);
        //返回的LatLng结果即为aMap坐标系下的坐标
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code; on a match the certified panel is
        // shown directly without querying the server again.
        if (resultCode == RenZhengActivity.RESULT_CODE) {
            certifiedPanel.setVisibility(View.VISIBLE);
            notCertifiedPanel.setVisibility(View.GONE);
        }
    }


    /**
     * Handles each location fix: ignores it after destruction, stops further updates, draws and
     * centres on the position, and decides between retrying and loading map data.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        /**
         * 定位请求回调函数
         *
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            Log.e("testtest", "电子阅报栏location.getLatitude()===" + location.getLatitude() + "    location.getLongitude()===" + location.getLongitude());
            // Stopping here turns the 30 s periodic scan into one fix per start.
            locationClient.stop();

            // 显示当前位置
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // The LatLng is rebuilt on every fix, so moveToCurrent always targets the latest one.
            currentLatLng = null;
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            moveToCurrent();

            province = location.getProvince();
            city = location.getCity();
            district = location.getDistrict();
            // An empty city restarts the client and waits for another fix, with no limit on
            // retries; once a city is present, the points for that area are requested.
            if (TextUtils.isEmpty(city)) {
                locationClient.start();
            } else {
                loadMapData();
            }
        }
    }


    /**
     * Posts province, city and area (the district) with the getYunWeiHeadMap headers. On code 0 it
     * replaces the list and all map overlays with the new points; any other code shows the server
     * message; the dialog is closed on every path.
     */
    private void loadMapData() {
        Log.e("testtest", "province===" + province + "    cityName===" + city + "   channel===" + district);
        loadingView.showDialog();
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("province", province);
        jsonObject.addProperty("city", city);
        jsonObject.addProperty("area", district);

        HttpRequest.Builder requestBuilder = HttpRequest.newBuilder();
        requestBuilder.url("https://ops-api.example/Dwgz/api/getMap");
        requestBuilder.body(jsonObject.toString());
        requestBuilder.headers(getYunWeiHeadMap());

        HttpRequest build = requestBuilder.build();
        HttpClient.getInstance(NearMapActivity.this).enqueue(build, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                String result = info.getResult();
                GetMapBean getMapBean = new Gson().fromJson(result, GetMapBean.class);
                Log.e("testtest","findLabelList===="+info.getResult());
                if (getMapBean != null) {
                    if (getMapBean.getCode() == 0) {
                        mapDataList.clear();
                        // Clearing overlays before addMarkers stops a refresh from stacking
                        // duplicate markers.
                        baiduMap.clear();
                        mapDataList.addAll(getMapBean.getData());
                        addMarkers();
                    } else {
                        showToastSLong(getMapBean.getMessage());
                    }
                    loadingView.dismiss();
                } else {
                    loadingView.dismiss();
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
     * Builds the video guide popup from pop_video: the go-to-video button closes it and opens the
     * video activity, btn_close swaps the first panel for the closing panel, and btn_close2
     * dismisses it. Dismissal restores window alpha.
     */
    private void initVideoPopup() {
        videoPopupView = LayoutInflater.from(this).inflate(R.layout.pop_video, null, false);
        RelativeLayout close = videoPopupView.findViewById(R.id.btn_close);
        RelativeLayout goto_video = videoPopupView.findViewById(R.id.btn_goto_vides);
        LinearLayout ll_first_pop = videoPopupView.findViewById(R.id.ll_first_pop);
        LinearLayout ll_close_pop = videoPopupView.findViewById(R.id.ll_close_pop);
        RelativeLayout btn_close = videoPopupView.findViewById(R.id.btn_close2);
        goto_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPopup.dismiss();
                launchIntent = new Intent(NearMapActivity.this, ShiYongShouCeVideoActivity.class);
                startActivity(launchIntent);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_first_pop.setVisibility(View.GONE);
                ll_close_pop.setVisibility(View.VISIBLE);
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPopup.dismiss();
            }
        });

        // 创建弹出窗口
        videoPopup = new PopupWindow(videoPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoPopup.setOutsideTouchable(true);
        videoPopup.setTouchable(true);
        videoPopup.setFocusable(true);
        videoPopup.setAnimationStyle(R.style.PopupAnimation2);
        videoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

    }
}

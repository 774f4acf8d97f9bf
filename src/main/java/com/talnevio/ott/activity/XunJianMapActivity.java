/*
 * Shows an inspection map screen with two tabs: a map of nearby points and inspection tasks, and a
 * list of tasks assigned to the current user. onCreate builds the views, the navigation popup and
 * the map, and initMap starts the location client. On a fix that carries a city, its listener
 * stores province, city and district, then calls requestMapData, which draws point markers and
 * chains into requestTaskMap to draw task markers. Each task marker carries an index into
 * taskMapList, which the marker click uses to open XunJianRenWuActivity. The list tab is filled by
 * requestTaskList. A list row's navigation button stores targetLat and targetLng, which the
 * popup's two buttons later read to launch a navigation app.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.XunJianRenWuListAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.GetMapBean;
import com.talnevio.ott.bean.GetXjTaskMapBean;
import com.talnevio.ott.bean.XunJianNewRenWuBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.MapNavigationUtil;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class XunJianMapActivity extends BaseActivity implements View.OnClickListener {
    private MapView mapView;
    // 定位相关
    private LocationClient locationClient;
    /**
     * Set by each location fix; moveToCurrentLocation does nothing while it is still null.
     */
    private LatLng currentLatLng;
    // 标题栏控件
    private TextView titleText;
    private ImageView backButton;
    //新任务tab
    private TextView newTaskTab;
    private TextView mineTaskTab;
    private RelativeLayout mapContainer;
    // 新任务和我的任务列表
    private PullLoadMoreRecyclerView recyclerView;
    private XunJianRenWuListAdapter taskAdapter;
    //加载进度
    private LoadingView loadingView;
    /**
     * Rebuilt from mapDataList on every addMapMarkers call and read only there.
     */
    private List<LatLng> markerLatLngs = new ArrayList<>();
    private BaiduMap baiduMap;
    /**
     * Points returned by getMap; they are drawn as markers without extra info, so clicking them
     * opens nothing.
     */
    private List<GetMapBean.MapDatabean> mapDataList = new ArrayList<>();
    /**
     * Tasks returned by getXjTaskMap; positions in this list are the indexes stored in task
     * markers and parsed from multipoint titles, so they must match what was last drawn.
     */
    private List<GetXjTaskMapBean.XjTaskMapBean> taskMapList = new ArrayList<>();

    /**
     * Filled from the last location fix and sent as province, city and area in both map requests;
     * an empty city means no usable fix yet, which onResume, onRestart and the location listener
     * test.
     */
    private String province, city, district;
    /**
     * Starts at 1; pull-to-refresh resets it, load-more raises it, and the failure path lowers it
     * only when it is above 1.
     */
    private int pageIndex = 1;
    /**
     * Reused by both map click listeners for the task screen intent.
     */
    private Intent intent;
    // 导航
    private PopupWindow popupWindow;
    private View popupView;
    // 切换视图
    private View newTaskTabArea, newTaskPanel, emptyView;
    private View mineTabArea, minePanel, mineTaskPanel;
    private View refreshButton;
    // 目的地坐标
    private double targetLat, targetLng;
    /**
     * Lets onResume skip its refresh on the first resume, since initMap has already started
     * location during onCreate.
     */
    private boolean firstResume=true;
    /**
     * Shared with taskAdapter; it is cleared and refilled in place so the adapter keeps the same
     * list reference.
     */
    private List<XunJianNewRenWuBean.XunJianNewRenWuDataBean> taskList = new ArrayList<XunJianNewRenWuBean.XunJianNewRenWuDataBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xunjian_map_activity);
        loadingView = new LoadingView(this);
        initViews();
        initPopup();
        initMap();
    }

    private void initViews() {
        // 标题栏初始化
        titleText = findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_button);
        // Tab切换控件
        newTaskTabArea = findViewById(R.id.tab_new_task_area);
        newTaskPanel = findViewById(R.id.panel_new_task);
        mineTabArea = findViewById(R.id.tab_mine_task_area);
        minePanel = findViewById(R.id.panel_mine);
        newTaskTab = findViewById(R.id.tv_new_task_tab);
        mineTaskTab = findViewById(R.id.tv_mine_task_tab);
        mineTaskPanel = findViewById(R.id.ll_mine_task_container);

        LinearLayout leftContainer = findViewById(R.id.back_button_container);
        ImageView rightIcon = findViewById(R.id.iv_right_icon);
        LinearLayout rightContainer = findViewById(R.id.right_button_container);
        mapContainer = findViewById(R.id.map_container);

        titleText.setText("设备巡检");

        backButton.setOnClickListener(this);
        newTaskTabArea.setOnClickListener(this);
        mineTabArea.setOnClickListener(this);
        recyclerView = findViewById(R.id.mine_task_container);//任务列表
        refreshButton = findViewById(R.id.button_refresh);
        emptyView = findViewById(R.id.empty_container);
        refreshButton.setOnClickListener(this);
        // The adapter is handed taskList itself, so every clear or addAll below must be followed
        // by notifyDataSetChanged.
        taskAdapter = new XunJianRenWuListAdapter(this, taskList);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(taskAdapter);

        //进入详情
        taskAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(XunJianMapActivity.this, XunJianActivity.class);
                // The code is read from taskList at click time, so it matches whatever the last
                // response put at that position.
                intent.putExtra("xj_code", taskList.get(position).getXj_code());
                startActivity(intent);
            }
        });
        // 显示导航选择弹窗
        taskAdapter.setOnNavigationClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only lat is tested for emptiness; a row with a lat must also hold a numeric lng
                // string, since Double.parseDouble throws on anything else.
                if (!TextUtils.isEmpty(taskList.get(position).getLat())) {
                    targetLat = Double.parseDouble(taskList.get(position).getLat());
                    targetLng = Double.parseDouble(taskList.get(position).getLng());
                    showPopup();
                }else {
                    showToastSLong("未找到经纬度");
                }

            }
        });
        taskAdapter.setTaskType(1);
        // 设置加载更多
        recyclerView.setHasMore(false);
        recyclerView.setFooterViewText("加载中");
        recyclerView.setColorSchemeResources(R.color.orange_color);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and empties the list first, so the adapter shows
                // nothing until the response refills it.
                pageIndex = 1;
                taskList.clear();
                taskAdapter.notifyDataSetChanged();
                requestTaskList();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                requestTaskList();
            }
        });
    }

    /**
     * Coming back to this screen wipes every overlay and, once a fix has given a city, redraws both
     * marker layers. requestMapData chains into requestTaskMap, using the province, city and
     * district from the last fix; before any fix, onResume starts location instead.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("testtest", "onRestart");
        baiduMap.clear();
        if (!TextUtils.isEmpty(city)) {
            requestMapData();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the title, tab and refresh clicks as well as both popup buttons, because
        // initViews and initPopup register this activity as the listener for all of them.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.tab_new_task_area:
                switchTab(1);
                break;
            case R.id.tab_mine_task_area:
                switchTab(2);
                // Switching to the list tab fetches a fresh list every time, not only on first
                // selection.
                requestTaskList();
                break;
            case R.id.button_refresh:
                requestTaskList();
                break;
            // 导航相关
            case R.id.tv_pop_gaode:
                dismissPopup();
                // The stored target goes through convertCoordinate before openGaoDe, which
                // receives latitude then longitude as strings.
                LatLng aLatLang = convertCoordinate(targetLat, targetLng);
                MapNavigationUtil.openGaoDe(XunJianMapActivity.this, "目的地", aLatLang.latitude + "", aLatLang.longitude + "");
                break;
            case R.id.tv_pop_baidu:
                dismissPopup();
                // openBaidu gets the raw stored target with longitude first and latitude second,
                // the reverse of the openGaoDe call above.
                MapNavigationUtil.openBaidu(XunJianMapActivity.this, targetLng + "", targetLat + "", "目的地");
                break;
        }
    }

    /**
     * Index 1 selects the map tab and any other value selects the list tab, so 2 and 0 behave the
     * same; each branch sets tab colours, typefaces and all four panels together.
     */
    private void switchTab(int index) {
        if (index == 1) {
            newTaskTab.setTextColor(getResources().getColor(R.color.tab_title_selected));
            newTaskTab.setTypeface(Typeface.DEFAULT_BOLD);
            mineTaskTab.setTextColor(getResources().getColor(R.color.tab_title_normal));
            mineTaskTab.setTypeface(Typeface.DEFAULT);

            newTaskPanel.setVisibility(View.VISIBLE);
            minePanel.setVisibility(View.GONE);
            mapContainer.setVisibility(View.VISIBLE);
            mineTaskPanel.setVisibility(View.GONE);
        } else {
            newTaskTab.setTextColor(getResources().getColor(R.color.tab_title_normal));
            newTaskTab.setTypeface(Typeface.DEFAULT);
            mineTaskTab.setTextColor(getResources().getColor(R.color.tab_title_selected));
            mineTaskTab.setTypeface(Typeface.DEFAULT_BOLD);

            newTaskPanel.setVisibility(View.GONE);
            minePanel.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.GONE);
            mineTaskPanel.setVisibility(View.VISIBLE);
        }
    }


    private void initMap() {
        // 地图初始化
        mapView = findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        //给标注增加点击响应事件
        baiduMap.setOnMultiPointClickListener(new BaiduMap.OnMultiPointClickListener() {
            @Override
            public boolean onMultiPointClick(MultiPoint multiPoint, MultiPointItem multiPointItem) {
                Log.e("testtest", multiPointItem.getTitle());
                if (!TextUtils.isEmpty(multiPointItem.getTitle())) {
                    Log.e("testtest", multiPointItem.getTitle());
                    intent = new Intent(XunJianMapActivity.this, XunJianRenWuActivity.class);
                    // The item title is parsed as an integer position into taskMapList; for
                    // example, title "3" opens the code at taskMapList.get(3). A non-numeric title
                    // throws NumberFormatException.
                    intent.putExtra("xj_code", taskMapList.get(Integer.parseInt(multiPointItem.getTitle())).getXj_code());
                    startActivity(intent);
                }
                return false;
            }
        });
        // Location setup is wrapped so a failure is only logged; if the constructor throws,
        // locationClient stays null, which onResume, onPause and onDestroy check before using it.
        try {
            // 初始化定位客户端
            locationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开GPS
            // bd09ll is the same system the markers are plotted in and that convertCoordinate
            // treats as its source.
            option.setCoorType("bd09ll"); // 百度坐标系
            // Requests a fix every 30000 ms (30 s), but the listener stops the client after each
            // fix, so repeats only come from restarts while the city is still empty.
            option.setScanSpan(30000);//间隔时间
            option.setLocationNotify(false); //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
            option.setIsNeedAddress(true); //可选，设置是否需要地址信息
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置高精度
            locationClient.setLocOption(option);

            // 设置定位图层配置
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.location_tubiao);
            // NORMAL mode leaves the camera alone on updates, the true flag shows direction, and
            // the custom icon replaces the default location dot.
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL,
                    true,
                    mCurrentMarker
            );
            baiduMap.setMyLocationConfiguration(config);

            BaiduLocationListener listener = new BaiduLocationListener();
            locationClient.registerLocationListener(listener);
            locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bd = marker.getExtraInfo();
                if (bd == null) return false; // a board marker: no task to open
                // Task markers store their taskMapList position under "index"; the default 0
                // applies only if a bundle lacks that key.
                int index = bd.getInt("index", 0);
                Log.e("testtest", "index===" + bd.getInt("index", 0));
                intent = new Intent(XunJianMapActivity.this, XunJianRenWuActivity.class);
                intent.putExtra("xj_code", taskMapList.get(index).getXj_code());
                startActivity(intent);
                return false;
            }
        });

        //隐藏缩放控制件
        mapView.showZoomControls(false);
    }

    //添加标注
    private void addMapMarkers() {
        // Only the coordinate list is reset here; overlays already on the map stay until
        // baiduMap.clear() runs.
        markerLatLngs.clear();
        for (int i = 0; i < mapDataList.size(); i++) {
            // Each point must carry numeric lat and lng strings; Double.parseDouble throws
            // otherwise, which stops the rest of the draw.
            LatLng latlng = new LatLng(Double.parseDouble(mapDataList.get(i).getLat()), Double.parseDouble(mapDataList.get(i).getLng()));
            markerLatLngs.add(latlng);
        }
        // One view is inflated and turned into a single bitmap that every point marker shares.
        View v = LayoutInflater.from(this).inflate(R.layout.xunjian_map_marker2, null);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(v);
        for (int i = 0; i < markerLatLngs.size(); i++) {
            Bundle bundle = new Bundle();
            // No extraInfo is set, so the marker click listener gets a null bundle for these and
            // returns without opening anything.
            MarkerOptions option3 = new MarkerOptions()
                    .icon(bitmap)
                    .zIndex(9)
                    .position(markerLatLngs.get(i));
            baiduMap.addOverlay(option3);
        }
    }

    //添加任务标注
    private void addTaskMarkers() {
        View v = LayoutInflater.from(this).inflate(R.layout.xunjian_map_marker, null);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(v);
        for (int i = 0; i < taskMapList.size(); i++) {
            LatLng latlng = new LatLng(Double.parseDouble(taskMapList.get(i).getLat()), Double.parseDouble(taskMapList.get(i).getLng()));
            Bundle bundle = new Bundle();
            // The loop index is stored so a click can map the marker back to taskMapList; for
            // example, the third task gets index 2.
            bundle.putInt("index", i);

            MarkerOptions option3 = new MarkerOptions()
                    .icon(bitmap)
                    .extraInfo(bundle)
                    .zIndex(9)
                    .position(latlng);
            baiduMap.addOverlay(option3);
        }
        // This closes the loading dialog that stays open across the requestMapData and
        // requestTaskMap chain on success.
        loadingView.dismiss();
    }


    // 移动到当前位置
    private void moveToCurrentLocation() {
        if (currentLatLng != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            // Centres on the last fix at zoom 16 with an animated move.
            builder.target(currentLatLng).zoom(16.0f);
            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }


    @Override
    protected void onResume() {
        mapView.onResume();
        // From the second resume on, the list is refreshed and location is restarted only if no
        // city has been found yet.
        if (!firstResume) {
            requestTaskList();
            if (locationClient != null && TextUtils.isEmpty(city)) {
                locationClient.start();
            }
        }
        firstResume=false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // 暂停地图
        if (mapView != null) {
            mapView.onPause();
        }
        // 停止定位
        if (locationClient != null) {
            // Location is stopped while paused; onResume restarts it only while the city is still
            // unknown.
            locationClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 销毁地图
        if (mapView != null) {
            mapView.onDestroy();
            // Nulling mapView makes any location callback that still arrives return early in
            // onReceiveLocation.
            mapView = null;
        }
        // 销毁定位
        if (locationClient != null) {
            locationClient.stop();
        }

        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        super.onDestroy();
    }

    // 定位监听器
    public class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null) {
                return;
            }
            Log.e("testtest", "巡检地图location.getLatitude()===" + location.getLatitude() + "    location.getLongitude()===" + location.getLongitude());

            // Stopping after every fix turns the periodic client into a one-shot lookup; it is
            // restarted below only if the fix lacked a city.
            locationClient.stop();

            // 设置定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locData);

            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            moveToCurrentLocation();
            province = location.getProvince();
            city = location.getCity();
            district = location.getDistrict();
            // A fix without a city is retried by restarting the client rather than sending
            // requests with an empty city.
            if (TextUtils.isEmpty(city)) {
                locationClient.start();
            } else {
                requestMapData();
            }
        }
    }

    /**
     * First of two chained requests: on code 0 it replaces mapDataList, draws point markers and
     * calls requestTaskMap; any other outcome closes the dialog and shows a toast.
     */
    private void requestMapData() {
        Log.e("testtest", "province===" + province + "    cityName===" + city + "   area===" + district);
        // On code 0 the dialog stays open into requestTaskMap, which closes it.
        loadingView.showDialog();
        // 1. 创建请求体
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("province", province);
        jsonObject.addProperty("city", city);
        jsonObject.addProperty("area", district);
        // 2. 构建请求
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.inspection.example/Dwgz/api/getMap");
        builder.body(jsonObject.toString());
        builder.headers(getYunWeiHeadMap());
        final HttpRequest request = builder.build();
        // 3. 异步执行
        HttpClient.getInstance(this)
                .enqueue(request, new ResponseCallback() {

                    @Override
                    public void onSuccess(HttpRequest request) {
                        // Gson returns null for a null or empty body, which falls to the generic
                        // failure toast below.
                        GetMapBean data = new Gson().fromJson(request.getResult(), GetMapBean.class);
                        Log.e("testtest", "findLabelList====" + request.getResult());
                        if (data != null) {
                            if (data.getCode() == 0) {
                                //添加点
                                mapDataList.clear();
                                mapDataList.addAll(data.getData());
                                addMapMarkers();
                                // Empty content means no filter, so all tasks for the region are
                                // requested.
                                requestTaskMap("");//全部任务不刷选
                            } else {
                                loadingView.dismiss();
                                showToastSLong(data.getMessage());
                            }
                        } else {
                            loadingView.dismiss();
                            showToastSLong("请求失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request) {
                        loadingView.dismiss();
                        String result = request.getResult();
                        showToastSLong(result);
                    }
                });
    }

    //任务地图
    private void requestTaskMap(String content) {
        // Second chained request, using the same region plus a content filter; on code 0 it
        // replaces taskMapList and draws task markers.
        loadingView.showDialog();
        // 1. 创建请求体
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("province", province);
        jsonObject.addProperty("city", city);
        jsonObject.addProperty("area", district);
        jsonObject.addProperty("content", content);

        // 2. 构建请求
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.inspection.example/Dwgz/api/getXjTaskMap");
        builder.body(jsonObject.toString());
        builder.headers(getYunWeiHeadMap());
        final HttpRequest request = builder.build();
        // 3. 异步执行
        HttpClient.getInstance(this)
                .enqueue(request, new ResponseCallback() {
                    @Override
                    public void onSuccess(HttpRequest request) {
                        GetXjTaskMapBean data = new Gson().fromJson(request.getResult(), GetXjTaskMapBean.class);
                        Log.e("testtest", "findLabelList====" + request.getResult());
                        if (data != null) {
                            if (data.getCode() == 0) {    //添加标注
                                taskMapList.clear();
                                taskMapList.addAll(data.getData());
                                addTaskMarkers();
                            } else if (data.getCode() == 10200) {
                                showToastSLong("附近暂无设备巡检任务");
                            } else if (data.getCode() != 10200) {
                                showToastSLong(data.getMessage());
                            }
                            // Closed on every parsed outcome, including code 0, where
                            // addTaskMarkers has already closed it.
                            loadingView.dismiss();
                        } else {
                            loadingView.dismiss();
                            showToastSLong("请求失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request) {
                        loadingView.dismiss();
                        String result = request.getResult();
                        showToastSLong(result);
                    }
                });
    }

    //导航
    private void initPopup() {// pop之前加载布局
        // The popup view is inflated once; only its navigation section is shown, and both buttons
        // route to onClick.
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.popwindow_view, null, false);
        TextView tv_pop_gaode = popupView.findViewById(R.id.tv_pop_gaode);
        TextView tv_pop_baidu = popupView.findViewById(R.id.tv_pop_baidu);
        View rl_pop1 = popupView.findViewById(R.id.rl_pop1);
        View ll_daohang = popupView.findViewById(R.id.ll_daohang);
        rl_pop1.setVisibility(View.GONE);
        ll_daohang.setVisibility(View.VISIBLE);

        tv_pop_gaode.setOnClickListener(this);
        tv_pop_baidu.setOnClickListener(this);

        // Full width and content height; focusable plus outside-touchable lets a tap outside
        // dismiss it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.BottomPopAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity on every dismissal, whichever way it happens.
                setWindowAlpha(1.0f);
            }
        });
    }

    private void showPopup() {
        View v2 = getWindow().getDecorView();
        // Anchored to the decor view so it slides in at the screen bottom whatever tab is visible.
        popupWindow.showAtLocation(v2, Gravity.BOTTOM, 0, 0);
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Treats the input as BD09LL and returns what CoordinateConverter.convert yields; the result
     * is used only for openGaoDe.
     */
    private LatLng convertCoordinate(double latitude, double longitude) {
        LatLng sourceLatLng = new LatLng(latitude, longitude);//传入的是百度的经纬度
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.BD09LL);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }


    //------------------------------我的任务-------------------------------------

    // 获取待办任务列表
    private void requestTaskList() {
        // The request body carries only xj_user_id, taken from the cached User_ID value.
        loadingView.showDialog();
        // 从缓存获取数据
        String userid = (String) CacheManager.getInstance(this)
                .get("User_ID");
        // 1. 创建请求体
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("xj_user_id", userid);

        // 2. 构建请求
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.inspection.example/Dwgz/api/getXjTaskList");
        builder.body(jsonObject.toString());
        builder.headers(getYunWeiHeadMap());
        final HttpRequest request = builder.build();
        // 3. 异步执行
        HttpClient.getInstance(this)
                .enqueue(request, new ResponseCallback() {
                    @Override
                    public void onSuccess(HttpRequest request) {
                        // Dialog and pull indicator are closed before parsing, so they close on
                        // every success path.
                        loadingView.dismiss();
                        recyclerView.setPullLoadMoreCompleted();
                        XunJianNewRenWuBean data = new Gson().fromJson(request.getResult(), XunJianNewRenWuBean.class);
                        if (data != null) {
                            if (data.getCode() == 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                // Each success replaces the whole list rather than appending to
                                // it.
                                taskList.clear();
                                taskList.addAll(data.getData());
                                taskAdapter.notifyDataSetChanged();
                            } else if (data.getCode() == 10200) {
                                // 10200 means no tasks: the empty view replaces the list, while
                                // taskList keeps its previous contents.
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                showToastSLong(data.getMessage());
                            }
                        } else {
                            showToastSLong("获取数据失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request) {
                        loadingView.dismiss();
                        // Undoes a load-more increment; for example, a failed load at page 3
                        // leaves pageIndex at 2, while page 1 stays 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        String result = request.getResult();
                        showToastSLong(result);
                        recyclerView.setPullLoadMoreCompleted();
                    }
                });
    }

}

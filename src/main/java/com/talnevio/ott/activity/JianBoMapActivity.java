/*
 * Runs a two-tab screen: a Baidu map with nearby points and the region's tasks, and a list of the
 * current user's tasks with photo preview and navigation. onCreate builds the views, the
 * navigation popup and the map, then starts location; the first fix that carries a city calls
 * requestMapData, whose success draws the point markers and chains into requestTaskMarkers, whose
 * success draws task markers and ends the loading dialog. Task markers store their taskList
 * position, which the marker click handler reads back to open a task. The list tab is filled by
 * loadTaskList using the cached User_ID. destLat and destLng are shared between the list's
 * navigation button, which sets them, and the popup buttons in onClick, which read them.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.JianBoRenWuListAdapter;
import com.talnevio.ott.bean.GetMapBean;
import com.talnevio.ott.bean.GetXjTaskMapBean;
import com.talnevio.ott.bean.JianBoMineRenWuBean;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.tool.MapNavigationUtil;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/*
* 媒体监播地图
* */
public class JianBoMapActivity extends BaseActivity implements View.OnClickListener {

    /*
    * 地图
    * */

    private MapView mapView;
    /**
     * Started in initMap, stopped after each processed fix and in onPause and onDestroy, and
     * started again only while no city has been resolved.
     */
    private LocationClient locationClient;
    private BaiduMap baiduMap;
    /**
     * Reused by both map click listeners; each tap builds a new intent for JianBoRenWuActivity
     * carrying the tapped task's unique_code.
     */
    private Intent navIntent;

    /**
     * Filled from each fix in onReceiveLocation and sent as province, city and area by both map
     * requests; an empty city blocks those requests and keeps location restarting.
     */
    private String province;//省
    private String city;//城市
    private String district;//区县

    /**
     * In the map chain it stays up from requestMapData until the task-marker response arrives.
     */
    private LoadingView loadingView;

    /**
     * Task markers keep their position in this list as the "index" extra, so a marker tap opens
     * whichever task currently sits at that position; a successful task-marker response clears and
     * refills it.
     */
    private List<GetXjTaskMapBean.XjTaskMapBean> taskList = new ArrayList<>();
    /**
     * Points for the plain map markers; those markers carry no extra bundle, which is how the
     * marker click handler tells them apart from task markers.
     */
    private List<GetMapBean.MapDatabean> mapDataList = new ArrayList<>();

    private TextView titleView;
    private ImageView backButton;
    private View tabPanelOne;
    private View listPanelOne;
    private View tabTwoClickArea;
    private View listPanelTwo;
    private TextView tabTextOne;
    private TextView tabTextTwo;
    private View mapPanelTwo;
    private ImageView photoView;

    //列表视图
    private RelativeLayout mapPanelOne;
    private PullLoadMoreRecyclerView recyclerView;
    private View refreshButton;
    private View emptyView;
    private JianBoRenWuListAdapter adapter;
    /**
     * Passed to the adapter at construction and changed in place, each change followed by
     * notifyDataSetChanged.
     */
    private List<JianBoMineRenWuBean.JianBoMineRenWuDataBean> renWuList = new ArrayList<>();
    /**
     * Starts at 1, is reset to 1 by pull-to-refresh, raised by load-more and lowered again by a
     * failed request while above 1.
     */
    private int pageIndex = 1;

    private View popupContentView;
    private PopupWindow popupWindow;
    /**
     * Set by the list's navigation button just before showPopup, and read by the two popup buttons
     * in onClick.
     */
    private double destLat;
    private double destLng;

    /**
     * Makes onResume skip the reload on its first call, when the location fix is already driving
     * the map requests; every later resume reloads the list.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jian_bo_map);

        // Created before initMap starts location, because a fix leads into requestMapData, which
        // shows this dialog.
        loadingView = new LoadingView(this);

        initViews();
        // The popup must exist before any navigation tap calls showPopup, and its two buttons
        // report to this activity's onClick.
        initPopupWindow();
        initMap();

    }

    private void initViews() {
        titleView = findViewById(R.id.common_title_tv);
        backButton = findViewById(R.id.common_back_iv);
        tabPanelOne = findViewById(R.id.map_tab_panel_one);
        listPanelOne = findViewById(R.id.list_panel1);
        tabTwoClickArea = findViewById(R.id.map_tab_panel_two_click);
        listPanelTwo = findViewById(R.id.list_panel2);
        tabTextOne = findViewById(R.id.tab_map_text_one);
        tabTextTwo = findViewById(R.id.tab_map_text_two);
        mapPanelTwo = findViewById(R.id.map_panel2);
        photoView = findViewById(R.id.image_content_iv);

        LinearLayout navNormalButton = findViewById(R.id.map_nav_ctrl_normal_iv);
        ImageView navCompassButton = findViewById(R.id.map_nav_ctrl_compass_iv);
        LinearLayout navS3dButton = findViewById(R.id.map_nav_ctrl_s_3d_iv);
        mapPanelOne = findViewById(R.id.map_panel1);

        titleView.setText("媒体监播");

        // 返回按钮
        backButton.setOnClickListener(this);
        tabPanelOne.setOnClickListener(this);
        tabTwoClickArea.setOnClickListener(this);

        recyclerView = findViewById(R.id.jian_bo_rcv);
        refreshButton = findViewById(R.id.jian_bo_refresh_btn);
        emptyView = findViewById(R.id.empty_layout);
        refreshButton.setOnClickListener(this);
        photoView.setOnClickListener(this);

        adapter = new JianBoRenWuListAdapter(this, renWuList);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        // position indexes renWuList, so the intent carries the code, type and image URL of the
        // row the adapter shows at that position.
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(JianBoMapActivity.this, JianBoActivity.class);
                intent.putExtra("unique_code", renWuList.get(position).getUnique_code());
                intent.putExtra("jb_code", renWuList.get(position).getJb_code());
                intent.putExtra("jb_type", renWuList.get(position).getJb_type());
                intent.putExtra("image_content", renWuList.get(position).getImage_content());
                startActivity(intent);
            }
        });
        adapter.setNavListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // An empty latitude means the task has no location and only shows a toast;
                // otherwise both strings are parsed as decimal degrees, e.g. "31.23" becomes
                // 31.23.
                if (!TextUtils.isEmpty(renWuList.get(position).getLat())) {
                    destLat = Double.parseDouble(renWuList.get(position).getLat());
                    destLng = Double.parseDouble(renWuList.get(position).getLng());
                    showPopup();
                } else {
                    showToastSLong("未找到经纬度");
                }
            }
        });
        adapter.setImgListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The photo replaces the list in place: the list is hidden and the photo shown,
                // with a 1000 ms crossfade; tapping the photo runs the image_content_iv case in
                // onClick, which swaps them back.
                Glide.with(JianBoMapActivity.this)
                        .load(renWuList.get(position).getImage_content()).placeholder(R.drawable.ic_loading_local)
                        .transition(DrawableTransitionOptions.withCrossFade(1000))
                        .into(photoView);
                recyclerView.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
            }
        });

        adapter.setType(1);

        recyclerView.setHasMore(false);// 是否还有更多选项
        recyclerView.setFooterViewText("加载中");
        recyclerView.setColorSchemeResources(R.color.color_main);// 设置下拉刷新进度条的颜色

        // 设置下拉或者上拉监听，根据需要，可以下拉刷新，也可以上拉刷新或者是都可以
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                pageIndex = 1;
                renWuList.clear();
                adapter.notifyDataSetChanged();
                loadTaskList();
            }

            @Override
            public void onLoadMore() {
                //上拉加载
                pageIndex++;
                loadTaskList();

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Also receives the two popup buttons, because initPopupWindow registers this activity as
        // their listener.
        switch (v.getId()) {
            case R.id.common_back_iv:
                finish();
                break;
            case R.id.map_tab_panel_one:
                switchTab(1);
                break;
            case R.id.map_tab_panel_two_click:
                // Opening the list tab always fetches a fresh list.
                switchTab(2);
                loadTaskList();
                break;
            case R.id.jian_bo_refresh_btn:
                loadTaskList();
                break;
            case R.id.image_content_iv:
                photoView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_pop_baidu:
                dismissPopup();
                // openBaidu takes longitude before latitude, as strings built by concatenation,
                // e.g. destLng 121.47 becomes "121.47"; the stored BD09LL values go through
                // unconverted.
                MapNavigationUtil.openBaidu(this, destLng + "", destLat + "", "目的地");
                break;
            case R.id.tv_pop_gaode:
                dismissPopup();
                // Unlike the Baidu case, the point first goes through convertCoordinate, and
                // openGaoDe takes name, latitude, longitude in that order.
                LatLng latLng = convertCoordinate(destLat, destLng);
                MapNavigationUtil.openGaoDe(this, "目的地", latLng.latitude + "", latLng.longitude + "");
                break;
        }
    }

    private void switchTab(int index) {
        // Any index other than 1 selects the second tab; text style and both panel pairs flip
        // together, so exactly one list panel and one map panel are visible.
        if (index == 1) {
            tabTextOne.setTextColor(getResources().getColor(R.color.common_theme_color));
            tabTextOne.setTypeface(Typeface.DEFAULT_BOLD);
            tabTextTwo.setTextColor(getResources().getColor(R.color.color_222222));
            tabTextTwo.setTypeface(Typeface.DEFAULT);
            listPanelOne.setVisibility(View.VISIBLE);
            listPanelTwo.setVisibility(View.GONE);
            mapPanelOne.setVisibility(View.VISIBLE);
            mapPanelTwo.setVisibility(View.GONE);
        } else {
            tabTextOne.setTextColor(getResources().getColor(R.color.color_222222));
            tabTextOne.setTypeface(Typeface.DEFAULT);
            tabTextTwo.setTextColor(getResources().getColor(R.color.common_theme_color));
            tabTextTwo.setTypeface(Typeface.DEFAULT_BOLD);
            listPanelOne.setVisibility(View.GONE);
            listPanelTwo.setVisibility(View.VISIBLE);
            mapPanelOne.setVisibility(View.GONE);
            mapPanelTwo.setVisibility(View.VISIBLE);
        }
    }

    private void initMap() {
        mapView = findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        // Lets setMyLocationData in the location listener draw the user's position.
        baiduMap.setMyLocationEnabled(true);

        // The item title is read as a decimal index into taskList, e.g. title "2" opens the third
        // task; an empty title opens nothing.
        baiduMap.setOnMultiPointClickListener(new BaiduMap.OnMultiPointClickListener() {
            @Override
            public boolean onMultiPointClick(MultiPoint multiPoint, MultiPointItem multiPointItem) {
                Log.e("testtest", multiPointItem.getTitle());
                if (!TextUtils.isEmpty(multiPointItem.getTitle())) {
                    Log.e("testtest", multiPointItem.getTitle());

                    navIntent = new Intent(JianBoMapActivity.this, JianBoRenWuActivity.class);
                    navIntent.putExtra("unique_code", taskList.get(Integer.parseInt(multiPointItem.getTitle())).getUnique_code());
                    startActivity(navIntent);
                }
                return false;
            }
        });

        // If location setup throws, the stack trace is printed and the marker listener and zoom
        // setting below are still installed; locationClient may then stay null, which is why the
        // lifecycle methods check it.
        try{
            // 定位初始化
            locationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            // 打开GPS
            option.setOpenGps(true);
            // 设置坐标类型
            option.setCoorType("bd09ll");
            //设置扫描间隔，单位是毫秒 当<1000(1s)时，定时定位无效
            int span = 30 * 1000;
            option.setScanSpan(span);
            option.setLocationNotify(false);
            //设置是否需要地址信息，默认为无地址
            option.setIsNeedAddress(true);
            // 设置定位模式
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locationClient.setLocOption(option);
            //定位图层自定义
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location);
            MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
            // Draws the ic_current_location icon at the user's position in NORMAL mode, with
            // direction shown.
            baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
            // 注册监听定位
            MyLocationListener myLocationListener = new MyLocationListener();
            locationClient.registerLocationListener(myLocationListener);
            // 启动定位
            locationClient.start();

        }catch (Exception e){
            e.printStackTrace();
        }


        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                if (bundle == null) return false; // a board marker: no task to open
                // addTaskMarkers always puts "index" in the bundle, so the default of 0 is not
                // reached for task markers.
                int index = bundle.getInt("index", 0);
                Log.e("testtest", "index===" + bundle.getInt("index", 0));


                Log.e("testtest", "index===" + bundle.getInt("index", 0));
                navIntent = new Intent(JianBoMapActivity.this, JianBoRenWuActivity.class);
                navIntent.putExtra("unique_code", taskList.get(index).getUnique_code());
                startActivity(navIntent);
                return false;
            }
        });

        mapView.showZoomControls(false);//隐藏缩放按钮
    }



    /*
    * 添加标注
    * */
    private void addTaskMarkers(){
        // One inflated view becomes a single bitmap shared by every task marker.
        View customView = LayoutInflater.from(this).inflate(R.layout.task_marker_item, null);
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(customView);


        for (int i = 0; i < taskList.size(); i++) {
            // Latitude and longitude arrive as strings and must parse as decimal numbers for the
            // marker to be placed.
            LatLng markerLatLng = new LatLng(Double.parseDouble(taskList.get(i).getLat()), Double.parseDouble(taskList.get(i).getLng()));
            Bundle bundle = new Bundle();
            // Ties the marker to taskList position i; the marker click listener reads it back to
            // pick the task.
            bundle.putInt("index", i);
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(markerIcon)
                    .extraInfo(bundle)
                    .zIndex(9)
                    .position(markerLatLng);
            baiduMap.addOverlay(markerOptions);
        }
        // Ends the dialog opened in requestMapData, so one dialog covers both map requests.
        loadingView.dismiss();
    }

    /*
    * 添加地图标注
    * */
    private void addMapMarkers(){
        // Built like the task markers but without extraInfo, so tapping one finds a null bundle
        // and opens nothing.
        View customView = LayoutInflater.from(this).inflate(R.layout.map_marker_item, null);
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(customView);
        for (int i = 0; i < mapDataList.size(); i++) {

            LatLng markerLatLng = new LatLng(Double.parseDouble(mapDataList.get(i).getLat()), Double.parseDouble(mapDataList.get(i).getLng()));
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(markerIcon)
                    .zIndex(9)
                    .position(markerLatLng);

            baiduMap.addOverlay(markerOptions);
        }

    }


    /*
    * 位置监听函数
    * */
    private LatLng currentLatLng;

    /**
     * Receives each fix from locationClient, shows it on the map, records the region and, when a
     * city is known, starts the map data requests.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            Log.e("testtest", "巡检地图location.getLatitude()===" + location.getLatitude() + "    location.getLongitude()===" + location.getLongitude());

            // Stopping here makes each start deliver one processed fix; location is started again
            // only when the fix lacks a city, or by onResume while city is still empty.
            locationClient.stop();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // Kept so moveMapToCurrent can centre the map on the latest fix.
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            moveMapToCurrent();
            province = location.getProvince();
            city = location.getCity();
            district = location.getDistrict();

            // A fix without a city cannot feed the region-based requests, so location restarts;
            // each fix that does have a city calls requestMapData again.
            if (TextUtils.isEmpty(city)) {
                locationClient.start();
            } else {
                requestMapData();
            }
        }
    }

    private void moveMapToCurrent() {
        if (currentLatLng != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            // Centres on the fix at zoom level 16 with an animated move.
            builder.target(currentLatLng).zoom(16.0f);
            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /*
    * 页面生命周期
    * */
    @Override
    protected void onResume() {
        //在activity执行onResume方法时执行mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();

        if (!firstResume) {
            loadTaskList();
            // onPause stopped location, so it is started again only while no city has been
            // resolved; with a city already known the region stays as last fixed.
            if (locationClient != null && TextUtils.isEmpty(city)) {
                locationClient.start();
            }
        }

        firstResume = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onPause();
        }
        // onResume starts location again while no fix has arrived.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onDestroy();
            // Clearing the field lets a fix that arrives after destroy be dropped by the
            // listener's null check.
            mapView = null;
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        if (baiduMap != null) {
            // Turns off the location layer enabled in initMap.
            baiduMap.setMyLocationEnabled(false);
        }
        super.onDestroy();
    }

    /*
     * 加载地图数据
     * */
    private void requestMapData() {

        // Sends the region of the last fix; code 0 draws point markers and chains into
        // requestTaskMarkers with the dialog kept up, while any other code or an unparsable body
        // ends the dialog with a toast.
        Log.e("testtest", "province===" + province + "    cityName===" + city + "   area===" + district);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("province", province);
        jsonObject.addProperty("city", city);
        jsonObject.addProperty("area", district);

        loadingView.showDialog();
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://service.example/Dwgz/api/getMap");
        builder.body(jsonObject.toString());
        builder.headers(getYunWeiHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // Gson returns null for an empty body, which leads to the generic failure toast
                // below.
                GetMapBean getMapBean = new Gson().fromJson(info.getResult(), GetMapBean.class);
                Log.e("testtest", "findLabelList====" + info.getResult());
                if (getMapBean != null) {
                    if (getMapBean.getCode() == 0) {
                        // The list is replaced, not appended, before the markers are drawn from
                        // it.
                        mapDataList.clear();
                        mapDataList.addAll(getMapBean.getData());
                        addMapMarkers();

                        loadingView.showDialog();
                        // Task markers are requested only after the point markers succeed, with an
                        // empty content value.
                        requestTaskMarkers("");
                    } else {
                        loadingView.dismiss();
                        showToastSLong(getMapBean.getMessage());
                    }
                } else {
                    loadingView.dismiss();
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String msg = info.getResult();
                showToastSLong(msg);
            }
        });

    }

    /*
     * 加载任务标注数据
     * */
    private void requestTaskMarkers(String content) {

        Log.e("testtest", "province===" + province + "    cityName===" + city + "   area===" + district);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("province", province);
        jsonObject.addProperty("city", city);
        jsonObject.addProperty("area", district);
        jsonObject.addProperty("content",content);

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://service.example/Dwgz/api/getJbTaskMap");
        builder.body(jsonObject.toString());
        builder.headers(getYunWeiHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                GetXjTaskMapBean getXjTaskMapBean = new Gson().fromJson(info.getResult(), GetXjTaskMapBean.class);
                Log.e("testtest", "findLabelList====" + info.getResult());
                if (getXjTaskMapBean != null) {
                    // Code 0 replaces taskList and draws its markers; 10200 shows a fixed notice;
                    // any other code shows the server message. The dialog ends in every branch.
                    if (getXjTaskMapBean.getCode() == 0) {
                        taskList.clear();
                        taskList.addAll(getXjTaskMapBean.getData());
                        addTaskMarkers();

                    } else if (getXjTaskMapBean.getCode() == 10200) {
                        showToastSLong("附近暂无媒体监播任务");
                    } else if(getXjTaskMapBean.getCode() != 10200){
                        showToastSLong(getXjTaskMapBean.getMessage());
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
                String msg = info.getResult();
                showToastSLong(msg);
            }
        });

    }

    /*
    * 初始化PopupWindow
    * */
    private void initPopupWindow() {
        popupContentView = LayoutInflater.from(this).inflate(R.layout.popup_window, null, false);
        TextView tv_pop_gaode = popupContentView.findViewById(R.id.tv_pop_gaode);
        TextView tv_pop_baidu = popupContentView.findViewById(R.id.tv_pop_baidu);
        View rl_pop1 = popupContentView.findViewById(R.id.rl_pop);
        View ll_daohang = popupContentView.findViewById(R.id.ll_daohang);
        // The shared popup layout holds two sections; this screen hides rl_pop and shows only
        // ll_daohang, the navigation choices.
        rl_pop1.setVisibility(View.GONE);
        ll_daohang.setVisibility(View.VISIBLE);
        tv_pop_gaode.setOnClickListener(this);
        tv_pop_baidu.setOnClickListener(this);
        popupWindow = new PopupWindow(popupContentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup,
        // which fires the listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popup_window_anim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 1.0 is a fully opaque window, so each dismissal leaves the window at normal
                // alpha.
                setBackgroundAlpha(1.0f);
            }
        });
    }

    private void showPopup() {
        View rootview = getWindow().getDecorView();
        // Anchored to the decor view at the bottom edge with no offset, at the full width set in
        // initPopupWindow.
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private LatLng convertCoordinate(double sourceLat, double sourceLng) {
        LatLng sourceLatLng = new LatLng(sourceLat, sourceLng);
        CoordinateConverter converter = new CoordinateConverter();
        // Declares the input as BD09LL, the type the location client is set to report; the
        // converter's output is what openGaoDe receives.
        converter.from(CoordinateConverter.CoordType.BD09LL);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    /*
    * 加载任务列表
    * */
    private void loadTaskList() {
        // Both the success and failure callbacks dismiss this dialog.
        loadingView.showDialog();
        //创建请求Bean
        String userid = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("jb_user_id", userid);
        //创建请求体
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://service.example/Dwgz/api/getJbTaskList");
        builder.body(jsonObject.toString());
        builder.headers(getYunWeiHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                // Ends the pull or load-more spinner before the body is parsed, whatever the
                // result turns out to be.
                recyclerView.setPullLoadMoreCompleted();
                JianBoMineRenWuBean jianBoListRenWuBean = new Gson().fromJson(info.getResult(), JianBoMineRenWuBean.class);

                if (jianBoListRenWuBean != null) {
                    // Code 0 replaces the whole list and shows it; 10200 shows the empty view but
                    // leaves renWuList unchanged; other codes only toast.
                    if (jianBoListRenWuBean.getCode() == 0) {

                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        renWuList.clear();
                        renWuList.addAll(jianBoListRenWuBean.getData());
                        adapter.notifyDataSetChanged();
                    } else if (jianBoListRenWuBean.getCode() == 10200) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    } else {
                        showToastSLong(jianBoListRenWuBean.getMessage());
                    }
                } else {
                    showToastSLong("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                // Takes back a load-more increment, e.g. a failed load of page 3 leaves pageIndex
                // at 2; it never drops below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                String msg = info.getResult();
                showToastSLong(msg);
                recyclerView.setPullLoadMoreCompleted();

            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("testtest", "onRestart");
        // Clearing removes every overlay, map and task markers alike, so the reload below does not
        // stack duplicates. The request reuses the province, city and district from the last fix;
        // before any fix, onResume starts location instead.
        baiduMap.clear();
        if (!TextUtils.isEmpty(city)) {
            requestMapData();
        }
    }
}

/*
 * Lets the user fine-tune a location on a Baidu map and returns the chosen point and its address
 * to the caller with result code 201. A location fix centres the map. When a pan ends at a new
 * centre, that point is reverse-geocoded and nearby POIs fill the shared poiList; a keyword search
 * instead fills suggestions, limited to the located city. Tapping an entry records its index and
 * moves the map, and ignoreNextMapChange stops that move from reloading the list. At most one of
 * selectedPoiIndex and selectedSuggestionIndex is set at a time, and confirm requires one of them.
 */
package com.talnevio.ott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.SelectMapAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.tool.MapUtils;
import com.talnevio.ott.tool.Tool;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SelectMapActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {
    private TextView titleView;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private SelectMapAdapter adapter;
    private EditText searchEditText;
    private ImageView locateButton;
    private ImageView searchButton;
    private View confirmButton;
    private View emptyView;
    private LocationClient locationClient;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LoadingView loadingView;
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled in
     * place, never reassigned.
     */
    private List<PoiInfo> poiList = new ArrayList<>();
    /**
     * The last location fix, used only to centre the map.
     */
    private LatLng currentLocation;
    private GeoCoder geoCoder;
    /**
     * Compared against the map centre whenever a pan finishes; while it is null, pans trigger no
     * reverse geocoding.
     */
    private LatLng selectedLatLng;//目前的选择latlng
    /**
     * Set just before a list tap moves the map, so the next pan-finish callback only syncs
     * selectedLatLng and clears the flag instead of reloading POIs.
     */
    private boolean ignoreNextMapChange = false;
    /**
     * Reassigned to each search result's own list, so the adapter receives it through
     * setSuggestionList rather than sharing it.
     */
    private List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
    /**
     * City taken from the location fix; suggestion searches are refused while it is empty.
     */
    private String city;
    /**
     * -1 means nothing picked; a tap sets one index and resets the other to -1.
     */
    private int selectedPoiIndex = -1;
    private int selectedSuggestionIndex = -1;
    private SuggestionSearch suggestionSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_map);
        initViews();
        // The loading view and adapter must exist before initMap starts location and search,
        // because those callbacks use both.
        loadingView = new LoadingView(this);
        setupRecyclerView();
        initMap();
    }

    private void initViews() {
        titleView = findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_iv);
        confirmButton = findViewById(R.id.confirm_btn);
        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.empty_view);
        locateButton = findViewById(R.id.locate_iv);
        searchButton = findViewById(R.id.search_iv);
        searchEditText = findViewById(R.id.search_et);
        titleView.setText("地点微调");
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's search key is consumed (returns true) whether or not a
                // search runs; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                        searchSuggestions();
                    } else {
                        showToastSLong("请输入搜索地点");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void setupRecyclerView() {
        adapter = new SelectMapAdapter(this, poiList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int p) {
                // Item clicks also move the map, so the resulting map-change callback must not
                // reload the list. A suggestion without a point is ignored.
                ignoreNextMapChange = true;
                // A non-empty poiList decides which kind of entry p refers to, because each result
                // callback clears the other list.
                if (poiList != null && poiList.size() > 0) {//点击返回的列表时
                    selectedPoiIndex = p;
                    selectedSuggestionIndex = -1;
                    // selectedLatLng takes the tapped point before the map moves, so the follow-up
                    // callback normally finds the centre equal to it.
                    selectedLatLng = poiList.get(p).getLocation();
                    MapStatusUpdate poiMapStatusUpdate = MapStatusUpdateFactory.newLatLng(poiList.get(p).getLocation());
                    baiduMap.setMapStatus(poiMapStatusUpdate);
                } else if (suggestions != null && suggestions.size() > 0) {//点击搜索出来的结果
                    if (suggestions.get(p).getPt() == null) {
                        // No map move happens here, so the flag is cleared; otherwise it would
                        // swallow the next real pan.
                        ignoreNextMapChange = false;
                        return;
                    }
                    selectedSuggestionIndex = p;
                    selectedPoiIndex = -1;
                    selectedLatLng = suggestions.get(p).getPt();
                    MapStatusUpdate poiMapStatusUpdate = MapStatusUpdateFactory.newLatLng(suggestions.get(p).getPt());
                    baiduMap.setMapStatus(poiMapStatusUpdate);
                }
                adapter.setSelectedPosition(p);
            }
        });
    }

    private void initMap() {
        mapView = findViewById(R.id.map);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(false);
        MyLocationListener myLocationListener;
        BitmapDescriptor myPlace;
        try {
            //定位服务
            locationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");//坐标类型
            option.setLocationNotify(false);
            // With a 60000 ms scan span the client would keep reporting, but the listener stops it
            // on each fix it receives.
            option.setScanSpan(60000);//定位间隔时间
            option.setIsNeedLocationPoiList(true);//定位列表
            option.setIsNeedAddress(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            baiduMap.setOnMapStatusChangeListener(this);//地图滑动的监听
            locationClient.setLocOption(option);
            myPlace = BitmapDescriptorFactory.fromResource(R.drawable.ic_logo);
            MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, myPlace);
            //自定义定位的样式
            baiduMap.setMyLocationConfiguration(myLocationConfiguration);
            myLocationListener = new MyLocationListener();
            locationClient.registerLocationListener(myLocationListener);
            //开启定位
            locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
    }

    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // mapView is nulled in onDestroy, so a fix arriving after destruction is dropped.
            if (bdLocation == null || mapView == null) {
                return;
            }
            Log.e("testtest", "选点location.getLatitude()===" + bdLocation.getLatitude() + "    location.getLongitude()===" + bdLocation.getLongitude());
            locationClient.stop();
            //地图显示定位信息设置 支持罗盘  我的位置等
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // The fix becomes both the working point and the centring target.
            SelectMapActivity.this.selectedLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // The map leaves a picked entry for the fix, so that entry no longer counts.
            selectedPoiIndex = -1;
            selectedSuggestionIndex = -1;
            adapter.setSelectedPosition(-1);
            currentLocation = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            moveToCurrentLocation();
            city = bdLocation.getCity();
            // A search needs a city, so a fix without one restarts the client to try again.
            if (TextUtils.isEmpty(city)) {
                locationClient.start();
            }
        }

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Pans before the first fix or search result do nothing.
        if (selectedLatLng == null) {
            return;
        }
        LatLng newLatLng = mapStatus.target;
        // Tap-driven move: only keep selectedLatLng in step with where the map settled, without
        // requesting POIs.
        if (ignoreNextMapChange) {
            if (!MapUtils.isLatlngEqual(selectedLatLng, newLatLng)) {
                selectedLatLng = newLatLng;
            }
            ignoreNextMapChange = false;
            return;
        }
        // For example, panning from the fix to a new centre makes the two points differ, so
        // selectedLatLng takes the new centre and its POIs are requested; a pan that ends where it
        // started triggers nothing.
        if (!MapUtils.isLatlngEqual(selectedLatLng, newLatLng)) {
            selectedLatLng = newLatLng;
            reverseGeocode(newLatLng);
        }
    }

    private void moveToCurrentLocation() {
        if (currentLocation != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            // Each centring also resets the zoom to 17.
            builder.target(currentLocation).zoom(17f);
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
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // mapView is nulled after destroy so onPause and the location listener skip it.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (locationClient != null) {
            locationClient.stop();
        }

        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }

        // The geocoder is created lazily on the first pan, so it may still be null here.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv://返回
                finish();
                break;
            case R.id.confirm_btn://确定
                Intent intent = new Intent(this, XunJianActivity.class);
                // The map centre alone is not accepted; an entry must have been tapped.
                if (selectedPoiIndex == -1 && selectedSuggestionIndex == -1) {
                    showToastSLong("请选择点位");
                    return;
                }
                if (selectedPoiIndex != -1) {//选的地址
                    // The address text is the entry's address, three spaces, then the POI name or
                    // the suggestion key.
                    intent.putExtra("address", poiList.get(selectedPoiIndex).getAddress() + "   " + poiList.get(selectedPoiIndex).getName());
                } else {//搜索的地址
                    intent.putExtra("address", suggestions.get(selectedSuggestionIndex).getAddress() + "   " + suggestions.get(selectedSuggestionIndex).getKey());
                }
                // Coordinates come from selectedLatLng, which the tap set to the entry's point or
                // the map callback later synced to the settled centre.
                intent.putExtra("lat", selectedLatLng.latitude);
                intent.putExtra("lng", selectedLatLng.longitude);
                setResult(201, intent);
                finish();
                break;
            case R.id.locate_iv://定位
                // Restarting the client yields a new fix, which the listener turns into a recentre
                // and then stops the client again.
                locationClient.start();
                break;
            case R.id.search_iv://搜索

                searchSuggestions();
                break;
        }
    }


    OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            // Both lists and both indices are reset first, so even a failed search leaves an empty
            // list with nothing selected.
            poiList.clear();
            suggestions.clear();
            selectedPoiIndex = -1;
            selectedSuggestionIndex = -1;
            adapter.notifyDataSetChanged();
            loadingView.dismiss();
            if (suggestionResult == null || suggestionResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // Suggestions are replaced by the result's list, not copied into the existing one.
                suggestions = suggestionResult.getAllSuggestions();
                if (suggestions == null || suggestions.size() == 0) {
                    suggestions = new ArrayList<>();
                    emptyView.setVisibility(View.VISIBLE);
                } else {//搜索出来的结果设置
                    adapter.setSuggestionList(suggestions);
                    adapter.setSelectedPosition(-1);
                    // The first suggestion's point, if it has one, becomes the working location, but
                    // no index is set until the user taps an entry.
                    if (suggestions.get(0).getPt() != null) {
                        selectedLatLng = suggestions.get(0).getPt();
                    }
                    recyclerView.scrollToPosition(0);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    };

    private void searchSuggestions() {
        // Clears any leftover tap flag so it cannot swallow the next pan after the list is
        // replaced.
        ignoreNextMapChange = false;
        if (TextUtils.isEmpty(searchEditText.getText().toString()) || TextUtils.isEmpty(city)) {
            if (TextUtils.isEmpty(city)) {
                showToastSLong("定位城市失败，请重试");
            } else {
                showToastSLong("请输入搜索地点");
            }
            return;
        }
        loadingView.showDialog();
        // The stripped name is stored back in the field, so later searches use it too.
        if (TextUtils.isEmpty(city)) {
            city = "北京";
        } else {
            city = city.replace("市", "");
        }
        // citylimit(true) keeps results within that city, and the current selectedLatLng is passed
        // as the location hint.
        suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).citylimit(true).location(selectedLatLng).keyword(searchEditText.getText().toString()));
        Tool.hideKeyBoard(this);
    }

    private void reverseGeocode(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // The list is about to be replaced, so any picked index would point into stale data.
        selectedPoiIndex = -1;
        selectedSuggestionIndex = -1;
        loadingView.showDialog();
        //创建逆地址编码选项类
        ReverseGeoCodeOption option = new ReverseGeoCodeOption()
                .location(latLng)
                //返回分页结果的版本
                .newVersion(1)
                //单次召回POI数量
                .pageSize(30)
                //搜索半径
                .radius(1000);
        // One geocoder is reused across pans and destroyed in onDestroy.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
        }
        geoCoder.setOnGetGeoCodeResultListener(this);
        geoCoder.reverseGeoCode(option);
    }

    /**
     * 地理编码回调接口
     *
     * @param geoCodeResult 地理编码回调
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // This activity issues only reverse queries; this callback just dismisses the loading
        // dialog.
        loadingView.dismiss();
        if (geoCodeResult == null || geoCodeResult.getLocation() == null) {
            return;
        }
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        double latitude = geoCodeResult.getLocation().latitude;
        double longitude = geoCodeResult.getLocation().longitude;
    }

    /**
     * 反地理编码回调接口
     *
     * @param reverseGeoCodeResult 反地理编码回调
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        loadingView.dismiss();
        // Lists are cleared before the error check, so a failure shows the empty view rather than
        // stale entries.
        poiList.clear();
        suggestions.clear();
        adapter.notifyDataSetChanged();
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            if (reverseGeoCodeResult != null) {
                Log.e("testtest", reverseGeoCodeResult.error.toString());
            }
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0) {
            poiList.clear();
            // Refilled in place because the adapter holds this same list, and the adapter's
            // suggestion list is set to null.
            poiList.addAll(reverseGeoCodeResult.getPoiList());
            adapter.setSuggestionList(null);
            adapter.setSelectedPosition(-1);
            // The first POI's location becomes the comparison point for the next pan; no index is
            // set until a tap.
            selectedLatLng = reverseGeoCodeResult.getPoiList().get(0).getLocation();
            recyclerView.scrollToPosition(0);
            emptyView.setVisibility(View.GONE);
        } else {//返回的地址为空
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}

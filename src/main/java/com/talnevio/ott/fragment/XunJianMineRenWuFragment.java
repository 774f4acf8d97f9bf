/*
 * Shows the current user's task list from a JSON POST endpoint. Each row can either open
 * XunJianActivity with its xj_code or start navigation to the row's coordinates through a bottom
 * popup that offers Baidu or Gaode maps. onCreateView inflates and caches rootView once, builds
 * the popup and loading dialog, and loads at once if visible; otherwise pendingLoad is left set
 * for setUserVisibleHint. After that first load, the list is requested again on each onResume and
 * each later visibility, and every successful response replaces taskList as a whole. latitude and
 * longitude carry the tapped row's position from the navigation listener to the popup clicks
 * handled in onClick.
 */
package com.talnevio.ott.fragment;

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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.activity.XunJianActivity;
import com.talnevio.ott.activity.XunJianRenWuActivity;
import com.talnevio.ott.adapter.XunJianRenWuListAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.XunJianNewRenWuBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.MapNavigationUtil;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XunJianMineRenWuFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private LoadingView loadingView;
    private PullLoadMoreRecyclerView recyclerView;
    private XunJianRenWuListAdapter taskAdapter;
    private View refreshButton;
    private View emptyView;
    /**
     * Shared with the adapter; loadData clears it and refills it on each successful response.
     */
    private List<XunJianNewRenWuBean.XunJianNewRenWuDataBean> taskList = new ArrayList<>();
    private int pageNo = 1;
    private boolean pendingLoad = false;
    /**
     * Built by initPopup and shown by showPopup; its two buttons report to this fragment's
     * onClick.
     */
    private PopupWindow popupWindow;
    private View popupContentView;
    /**
     * Set from the tapped row just before the popup opens and read when a map button is clicked.
     * convertCoordinate treats them as BD09LL.
     */
    private double latitude;
    private double longitude;
    /**
     * Host activity; while it is null, loadData sends no request and shows a toast instead.
     */
    private XunJianRenWuActivity activity;

    public XunJianMineRenWuFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater inflater1 = getLayoutInflater();
        if (rootView == null) {
            rootView = inflater1.inflate(R.layout.fragment_xunjian_neworderds, container, false);
            initView();
            // Stays true only if the fragment is hidden at creation; it then blocks the onResume
            // reload until setUserVisibleHint has done the first load.
            pendingLoad = true;
            // Must be set before loadData runs, because loadData checks it first.
            activity = (XunJianRenWuActivity) getActivity();
            initPopup();
            loadingView = new LoadingView(getActivity());
            if (getUserVisibleHint()) {
                loadData();
                pendingLoad = false;
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // false means the first load has already started or the view was destroyed, so returning
        // to the screen requests the list again.
        if (!pendingLoad){
            Log.e("testtest","logonResumelogonResume");
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a popup that is still showing so it does not stay on screen after its anchor
        // view is gone.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        pendingLoad = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Deferred first load: it rebuilds the popup and loading dialog and refreshes the activity
        // reference before requesting.
        if (pendingLoad && isVisibleToUser) {
            Log.e("testtest","firstLoad && isVisibleToUser");
            initPopup();
            loadingView = new LoadingView(getActivity());
            activity = (XunJianRenWuActivity) getActivity();
            loadData();
            pendingLoad = false;
        }else if (rootView != null && isVisibleToUser){
            Log.e("testtest","else if");
            activity.setNeedRefresh(false);
            loadData();
        }
    }

    private void initView() {
        loadingView = new LoadingView(getActivity());
        recyclerView = rootView.findViewById(R.id.xunjian_recycler);
        refreshButton = rootView.findViewById(R.id.common_refresh);
        emptyView = rootView.findViewById(R.id.common_empty);
        refreshButton.setOnClickListener(this);
        taskAdapter = new XunJianRenWuListAdapter(getActivity(), taskList);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(taskAdapter);
        taskAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), XunJianActivity.class);
                intent.putExtra("xj_code", taskList.get(position).getXj_code());
                startActivity(intent);
            }
        });
        taskAdapter.setOnNavigationClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only lat is checked for emptiness; both values go through Double.parseDouble,
                // which throws NumberFormatException on non-numeric text.
                if (!TextUtils.isEmpty(taskList.get(position).getLat())){
                    latitude = Double.parseDouble(taskList.get(position).getLat());
                    longitude = Double.parseDouble(taskList.get(position).getLng());
                    showPopup();
                }else{
                    showToast("未找到经纬度");
                }
            }
        });
        taskAdapter.setTaskType(1);
        // Load more is off from the start because each response carries the whole list.
        recyclerView.setHasMore(false);
        recyclerView.setFooterViewText("加载中");
        recyclerView.setColorSchemeResources(R.color.main_color);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                taskList.clear();
                taskAdapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onLoadMore() {
                pageNo += 1;
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.common_refresh) {
            pageNo = 1;
            taskList.clear();
            loadData();
        } else if (i == R.id.tv_pop_baidu) {
            dismissPopup();
            // Baidu receives the stored coordinates unconverted, passed longitude first.
            MapNavigationUtil.openBaidu(getActivity(), longitude + "", latitude + "", "目的地");
        } else if (i == R.id.tv_pop_gaode) {
            dismissPopup();
            // Gaode receives the coordinates after convertCoordinate, passed latitude first.
            LatLng latLng = convertCoordinate(latitude, longitude);
            MapNavigationUtil.openGaoDe(getActivity(), "目的地", latLng.latitude + "", latLng.longitude + "");
        }
    }

    private void loadData() {
        if (activity != null) {
            loadingView.showDialog();

            // The request body carries only the cached user id, cast to String; the token header
            // is added only when one is cached.
            String userid = (String) CacheManager.getInstance(getActivity()).get("User_ID");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("xj_user_id", userid);
            Map<String, String> headMap = new HashMap<>();
            headMap.put("phoneType", "android");
            String token = (String) CacheManager.getInstance(getActivity()).get("token");
            if (!TextUtils.isEmpty(token)) {
                headMap.put("token", token);
            }
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.url("https://ops.example/Dwgz/api/getXjTaskList");
            builder.body(jsonObject.toString());
            builder.headers(headMap);
            HttpRequest build = builder.build();
            HttpClient.getInstance(this).enqueue(build, new ResponseCallback() {
                @Override
                public void onSuccess(HttpRequest info) {
                    loadingView.dismiss();
                    // Ends any pull or load-more indicator before parsing, so it stops for every
                    // result code.
                    recyclerView.setPullLoadMoreCompleted();
                    XunJianNewRenWuBean xunJianNewRenWuBean = new Gson().fromJson(info.getResult(), XunJianNewRenWuBean.class);
                    if (xunJianNewRenWuBean != null) {
                        if (xunJianNewRenWuBean.getCode() == 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            // The list is cleared first so that repeated reloads from onResume or
                            // visibility changes replace the rows instead of duplicating them.
                            taskList.clear();
                            taskList.addAll(xunJianNewRenWuBean.getData());
                            taskAdapter.notifyDataSetChanged();
                        } else if (xunJianNewRenWuBean.getCode() == 10200) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            showToast(xunJianNewRenWuBean.getMessage());
                        }
                    } else {
                        showToast("获取数据失败");
                    }
                }

                @Override
                public void onFailure(HttpRequest info) {
                    // A failed request keeps the current rows and shows the failure result text.
                    loadingView.dismiss();
                    String eResult = info.getResult();
                    showToast(eResult);
                    recyclerView.setPullLoadMoreCompleted();
                }
            });
        } else {
            showToast("未找到该任务");
        }
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout layout = (LinearLayout) toast.getView();
        layout.setBackgroundResource(R.drawable.bg_toast);
        layout.setPadding(20, 15, 20, 20);
        TextView v = (TextView) layout.getChildAt(0);
        v.setTextSize(15);
        v.setTextColor(getResources().getColor(R.color.ft_color));
        toast.show();
    }

    private void initPopup() {
        // Inflated without a parent. Only the navigation section (ll_daohang) is shown and rl_pop1
        // is hidden, so the popup offers just the two map choices.
        popupContentView = LayoutInflater.from(getActivity()).inflate(R.layout.xx_popup_bottom, null, false);
        TextView tv_pop_gaode = popupContentView.findViewById(R.id.tv_pop_gaode);
        TextView tv_pop_baidu = popupContentView.findViewById(R.id.tv_pop_baidu);
        View rl_pop1 = popupContentView.findViewById(R.id.rl_pop1);
        View ll_daohang = popupContentView.findViewById(R.id.ll_daohang);
        rl_pop1.setVisibility(View.GONE);
        ll_daohang.setVisibility(View.VISIBLE);
        tv_pop_gaode.setOnClickListener(this);
        tv_pop_baidu.setOnClickListener(this);
        // Full width with content height. Because the window is focusable and touchable outside, a
        // tap outside it or the back key dismisses it.
        popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置外部是否可以点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Popupwindow);
        // Every dismissal, including an outside tap or the back key, restores full brightness, so
        // the dimming set by showPopup does not remain.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    private void showPopup() {
        View rootview = rootView;
        // Anchored to the bottom of the fragment's root view, with the host window dimmed to 0.7
        // while the popup is open.
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.7f);
    }

    // 使popupwindow消失并且让背景变亮
    private void dismissPopup(){
        popupWindow.dismiss();
        setBackgroundAlpha(1f);
    }

    // 设置窗口背景透明度
    private void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host activity's whole window, so getActivity() must not be null
        // when this runs.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }
    /**
     * 坐标转换
     *
     * @param latitude           要转换的源地址纬度
     * @param longitude             要转换的源地址经度
     */
    private LatLng convertCoordinate(double latitude, double longitude){
        // Marks the source as BD09LL and returns whatever the SDK's convert() produces; onClick
        // passes that result to Gaode.
        LatLng sourceLatLng = new LatLng(latitude,longitude);
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.BD09LL);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }
}

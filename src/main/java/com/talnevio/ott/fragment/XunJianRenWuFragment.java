/*
 * Shows the inspection tasks for the hosting activity's current xj_code in a pull-to-refresh list.
 * From a row, the user can either accept the task or open a bottom popup that launches Baidu or
 * Gaode navigation. Data is only loaded once the fragment is both created and visible to the user.
 * `loadTasks` fetches the list, and `receiveTask` posts the acceptance, then reloads the list and
 * moves the activity to tab 1. The navigation click stores the row's coordinates in `lat`/`lng`,
 * which the popup's button handlers later read.
 */
package com.talnevio.ott.fragment;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.talnevio.ott.activity.XunJianRenWuActivity;
import com.talnevio.ott.adapter.XunJianRenWuListAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.BaseYunWeiBean;
import com.talnevio.ott.bean.XunJianNewRenWuBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.MapNavigationUtil;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡检
 */

public class XunJianRenWuFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private PullLoadMoreRecyclerView recyclerView;

    private LoadingView loadingView;
    private View refreshView,emptyView;
    private XunJianRenWuListAdapter adapter;

    /**
     * The adapter is built on this same list object, so it is always cleared and refilled in
     * place, followed by `notifyDataSetChanged`, and never reassigned.
     */
    private List<XunJianNewRenWuBean.XunJianNewRenWuDataBean> taskList = new ArrayList<>();
    /**
     * Starts at 1. A refresh resets it to 1, load-more adds one, and a failed request takes it
     * back down.
     */
    private int page = 1;
    // 视图已创建，等待可见时再加载数据
    private boolean needsInit = false;
    private XunJianRenWuActivity activity;
    private String xjCode;

    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Written by the navigation click handler just before the popup opens, then read by the
     * Baidu/Gaode buttons in `onClick`.
     */
    private double lat,lng;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // The inflated view is kept across `onDestroyView`. A later `onCreateView` returns it
        // as-is, without wiring the views again or setting `needsInit` again.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_xunjian_base, container, false);
            initViews();
            needsInit = true;
            activity = (XunJianRenWuActivity) getActivity();
            // If the page is already visible, load now and clear the flag. Otherwise
            // `setUserVisibleHint(true)` does the same work later.
            if (getUserVisibleHint()) {
                initPopup();
                loadingView = new LoadingView(getActivity());
                loadTasks();
                needsInit = false;
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Clearing the flag stops a deferred load from running once the view is torn down. The
        // cached `rootView` also means `onCreateView` will not raise it again.
        needsInit = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs the first load only once: after the view exists and the first time the page becomes
        // visible.
        if (needsInit && isVisibleToUser) {
            initPopup();
            loadingView = new LoadingView(getActivity());
            activity = (XunJianRenWuActivity) getActivity();
            loadTasks();
            needsInit = false;
        }
    }

    private void initViews() {
        loadingView = new LoadingView(getActivity());
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshView = rootView.findViewById(R.id.iv_refresh);
        emptyView = rootView.findViewById(R.id.iv_empty);
        refreshView.setOnClickListener(this);
        adapter = new XunJianRenWuListAdapter(getActivity(), taskList);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any row tap sends an accept request for the activity's current xj_code; the
                // tapped position is not used.
                receiveTask();
            }
        });
        adapter.setOnNavigationClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // An empty latitude string means there are no coordinates. Otherwise both strings
                // are parsed into the fields the popup buttons use.
                if (!TextUtils.isEmpty(taskList.get(position).getLat())){
                    lat = Double.parseDouble(taskList.get(position).getLat());
                    lng = Double.parseDouble(taskList.get(position).getLng());
                    showPopup();
                } else {
                    showToast("未找到经纬度");
                }
            }
        });
        // Load-more starts disabled.
        recyclerView.setHasMore(false);
        recyclerView.setFooterViewText("加载中");
        recyclerView.setColorSchemeResources(R.color.new_btn_normal_color);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A pull-down resets to the first page and empties the list right away, so old
                // rows vanish while the request is in flight.
                page = 1;
                taskList.clear();
                adapter.notifyDataSetChanged();
                loadTasks();
            }

            @Override
            public void onLoadMore() {
                // Increments first so that `onFailure` can undo it if the request fails.
                page++;
                loadTasks();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_refresh:
                page = 1;
                taskList.clear();
                loadTasks();
                break;
            case R.id.tv_pop_baidu:
                dismissPopup();
                // Baidu's launcher takes longitude before latitude. For example, lat 30.5 and lng
                // 114.3 are passed as "114.3", "30.5".
                MapNavigationUtil.openBaidu(getActivity(),""+lng,""+lat,"目的地");
                break;
            case R.id.tv_pop_gaode:
                dismissPopup();
                // Gaode gets converted coordinates, and takes latitude first.
                LatLng lngLat = convertCoordinate(lat,lng);
                MapNavigationUtil.openGaoDe(getActivity(),"目的地",""+lngLat.latitude,""+lngLat.longitude);
                break;
            default:
                break;
        }
    }

    /**
     * 获取巡检任务
     */
    private void loadTasks() {
        // Without the hosting activity there is no xj_code to query, so only a toast is shown.
        if (activity != null){
            xjCode = activity.getXjCode();
            loadingView.showDialog();
            JsonObject jsonObject = new JsonObject();
            // The request body is a single JSON field, for example {"xj_code":"X1"}.
            jsonObject.addProperty("xj_code", xjCode);
            Map<String, String> headMap = new HashMap<>();
            headMap.put("phoneType", "android");
            // The token header is added only when a non-empty token is cached; `phoneType` is
            // always sent.
            String token = (String) CacheManager.getInstance(getActivity()).get("token");
            if (!TextUtils.isEmpty(token)) {
                headMap.put("token", token);
            }
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.url("https://ops.example/Dwgz/api/getXjDeviceList");
            builder.body(jsonObject.toString());
            builder.headers(headMap);
            HttpRequest request = builder.build();
            HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
                @Override
                public void onSuccess(HttpRequest info) {
                    // The loading dialog and pull spinner are stopped before parsing, so they end
                    // whatever the response contains.
                    loadingView.dismiss();
                    recyclerView.setPullLoadMoreCompleted();
                    XunJianNewRenWuBean response = new Gson().fromJson(info.getResult(), XunJianNewRenWuBean.class);
                    if (response != null) {
                        // Code 0 replaces the whole list with the returned data. Code 10200 swaps
                        // in the empty view. Any other code shows the server's message.
                        if (response.getCode() == 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            taskList.clear();
                            taskList.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        } else if (response.getCode() == 10200) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            showToast(response.getMessage());
                        }
                    } else {
                        showToast("获取数据失败");
                    }
                }

                @Override
                public void onFailure(HttpRequest info) {
                    loadingView.dismiss();
                    // Undoes the load-more step: a failed request at page 2 sets page back to 1,
                    // so the next load-more asks for 2 again. Page 1 is never decremented.
                    if (page > 1) {
                        page--;
                    }
                    String error = info.getResult();
                    showToast(error);
                    recyclerView.setPullLoadMoreCompleted();
                }
            });
        } else {
            showToast("未找到该任务");
        }
    }

    /**
     * 接受任务
     */
    private void receiveTask() {
        if (activity != null){
            xjCode = activity.getXjCode();
            loadingView.showDialog();
            // The user id and phone are read from the cache at call time, not stored in fields.
            String xj_user_id = (String) CacheManager.getInstance(getActivity()).get("User_ID");
            String xj_user_phone = (String) CacheManager.getInstance(getActivity()).get("PHONE_NUM");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("xj_user_id", xj_user_id);
            jsonObject.addProperty("xj_user_phone", xj_user_phone);
            jsonObject.addProperty("xj_code",xjCode);
            // The user name is always sent as an empty string.
            jsonObject.addProperty("xj_user_name","");
            Map<String, String> headMap = new HashMap<>();
            headMap.put("phoneType", "android");
            String token = (String) CacheManager.getInstance(getActivity()).get("token");
            if (!TextUtils.isEmpty(token)) {
                headMap.put("token", token);
            }
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.url("https://ops.example/Dwgz/api/receiveXjTask");
            builder.body(jsonObject.toString());
            builder.headers(headMap);
            HttpRequest request = builder.build();
            HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
                @Override
                public void onSuccess(HttpRequest info) {
                    loadingView.dismiss();
                    recyclerView.setPullLoadMoreCompleted();
                    BaseYunWeiBean response = new Gson().fromJson(info.getResult(), BaseYunWeiBean.class);
                    if (response != null) {
                        if (response.getCode() == 0) {
                            // On success the list is reloaded, the activity is flagged to refresh,
                            // and it moves to tab 1.
                            loadTasks();
                            activity.setNeedRefresh(true);
                            activity.setCurrentTab(1);
                        } else {
                            showToast(response.getMessage());
                        }
                    } else {
                        showToast("获取数据失败");
                    }
                }

                @Override
                public void onFailure(HttpRequest info) {
                    loadingView.dismiss();
                    String error = info.getResult();
                    showToast(error);
                }
            });
        } else {
            showToast("未找到该任务");
        }
    }

    public void showToast(String msg){
        Toast toast = Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        // The default toast view is cast to a `LinearLayout`, and its first child is styled as the
        // message `TextView`.
        LinearLayout toastView = (LinearLayout)toast.getView();
        toastView.setBackgroundResource(R.drawable.shape_report_status_bg);
        toastView.setPadding(20,15,20,20);
        TextView textView = (TextView)toastView.getChildAt(0);
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.white));
        toast.show();
    }

    /**
     * 初始化弹窗
     */
    private void initPopup() {
        // Reuses the `feedback_btn` layout: `rl_pop1` is hidden and `ll_daohang` shown, so only
        // the two navigation choices appear. This must run before `showPopup`, which uses
        // `popupWindow`.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.feedback_btn, null, false);
        TextView tv_pop_gaode = popupView.findViewById(R.id.tv_pop_gaode);
        TextView tv_pop_baidu = popupView.findViewById(R.id.tv_pop_baidu);
        View rl_pop1 = popupView.findViewById(R.id.rl_pop1);
        View ll_daohang = popupView.findViewById(R.id.ll_daohang);
        rl_pop1.setVisibility(View.GONE);
        ll_daohang.setVisibility(View.VISIBLE);
        tv_pop_gaode.setOnClickListener(this);
        tv_pop_baidu.setOnClickListener(this);
        // Full width and content height, shown at the bottom of the window.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.dialogWindowAnimY);
        // Restores full opacity on any dismissal, including an outside touch, which does not go
        // through `dismissPopup`.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    private void showPopup() {
        // Anchored to the activity's decor view, not this fragment's view.
        View rootView = getActivity().getWindow().getDecorView();
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Dims the whole activity window to 0.7 while the popup is open.
        setWindowAlpha(0.7f);
    }

    /**
     * 关闭弹窗
     */
    private void dismissPopup(){
        popupWindow.dismiss();
        setWindowAlpha(1.0f);
    }

    /**
     * 设置窗口背景透明度
     */
    private void setWindowAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not just this fragment.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 坐标转换
     * @param lat 纬度
     * @param lon 经度
     * @return 转换后的坐标
     */
    private LatLng convertCoordinate(double lat,double lon){
        LatLng sourceLatLng = new LatLng(lat, lon);
        CoordinateConverter converter = new CoordinateConverter();
        // Marks the input as BD09LL coordinates for the Baidu SDK converter; `convert()` returns
        // the result as a new `LatLng`.
        converter.from(CoordinateConverter.CoordType.BD09LL);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }
}

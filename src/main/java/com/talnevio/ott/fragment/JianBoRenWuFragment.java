/*
 * Shows a list of tasks fetched for the host activity's unique code and lets the user claim one by
 * tapping it. The view is inflated once and kept, and the first fetch runs in onCreateView if the
 * page is already visible, otherwise later in setUserVisibleHint; isPrepared makes sure only one
 * of them fires. Fetching and claiming both post a JSON body with a phoneType header and an
 * optional token header, and show a LoadingView until the callback returns. A successful claim
 * fetches the list again and then calls the activity's refreshList and setCurrentIndex. Tapping a
 * row's image shows it in a separate ImageView in place of the list, and tapping that image brings
 * the list back.
 */
package com.talnevio.ott.fragment;

import net.http.HttpRequest;
import net.http.HttpClient;
import net.http.callback.ResponseCallback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.activity.JianBoRenWuActivity;
import com.talnevio.ott.adapter.JianBoRenWuListAdapter;
import com.talnevio.ott.bean.JianBoMineRenWuBean;
import com.talnevio.ott.bean.XunJianNewRenWuBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.tool.MapNavigationUtil;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JianBoRenWuFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Backs the adapter, and the click callbacks look items up in it by position. It is cleared on
     * refresh and on retry, and its contents are replaced by each successful load.
     */
    private List<JianBoMineRenWuBean.JianBoMineRenWuDataBean> taskList = new ArrayList<>();

    private JianBoRenWuActivity activity;
    private PopupWindow popupWindow;

    /**
     * Destination handed to the map launchers in onClick; it is treated as BD09LL when converted
     * for Amap.
     */
    private double destLatitude;
    private double destLongitude;

    private String uniqueCode;

    private PullLoadMoreRecyclerView recyclerView;
    /**
     * 1-based page counter: refresh and retry reset it to 1, load-more increments it, and a failed
     * load rolls it back unless it is already 1.
     */
    private int page = 1;
    private JianBoRenWuListAdapter adapter;

    // Set once the view exists; the first load waits until the page is visible.
    private boolean isPrepared;

    private View retryView;
    private View emptyView;
    private LoadingView loadingView;
    private ImageView imageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater fragmentInflater = getLayoutInflater();
        // The view is built only once. When the fragment's view is recreated, the cached rootView
        // is returned and none of this setup runs again, including the first load.
        if (rootView == null) {
            rootView = fragmentInflater.inflate(R.layout.fragment_jianbo_renwu, container, false);
            initViews();
            isPrepared = true;

            // This is an unchecked cast, so the host must be a JianBoRenWuActivity. While the
            // field is null, loadTasks and receiveTask only show a toast.
            activity = (JianBoRenWuActivity) getActivity();

            // If the page is already visible, load now and clear isPrepared so that
            // setUserVisibleHint does not load a second time.
            if (getUserVisibleHint()) {
                loadingView = new LoadingView(getActivity());
                loadTasks();
                isPrepared = false;
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because rootView is kept, onCreateView will not set this back to true, so a destroyed
        // and recreated view is not auto-loaded again.
        isPrepared = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs the deferred first load the first time the page becomes visible after its view
        // exists. A hint that arrives before onCreateView finds isPrepared false and does nothing,
        // and clearing the flag here stops later visibility changes from reloading.
        if (isPrepared && isVisibleToUser) {
            loadingView = new LoadingView(getActivity());
            loadTasks();
            isPrepared = false;
        }
    }

    private void initViews() {
        // Replaced by a fresh LoadingView before each automatic first load in onCreateView and
        // setUserVisibleHint.
        loadingView = new LoadingView(getActivity());

        recyclerView = rootView.findViewById(R.id.task_lists_rv);
        retryView = rootView.findViewById(R.id.base_retry_v);
        emptyView = rootView.findViewById(R.id.empty_rl_v);
        imageView = rootView.findViewById(R.id.imageview_iv);

        retryView.setOnClickListener(this);
        imageView.setOnClickListener(this);

        adapter = new JianBoRenWuListAdapter(getActivity(), taskList);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);

        // Tapping a row claims that task using its jb_code.
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                receiveTask(taskList.get(position).getJb_code());
            }
        });

        adapter.setNavListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });

        // Loads the row's image into imageView with a 1000 ms cross-fade and hides the list. The
        // imageview_iv case in onClick reverses the swap.
        adapter.setImgListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Glide.with(getActivity()).load(taskList.get(position).getImage_content()).transition(DrawableTransitionOptions.withCrossFade(1000)).into(imageView);
                recyclerView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        });

        recyclerView.setFooterViewText("加载中");
        recyclerView.setColorSchemeResources(R.color.colorPrimary);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets to page 1 and empties the list before fetching again, so
                // the old rows disappear at once.
                page = 1;
                taskList.clear();
                adapter.notifyDataSetChanged();
                loadTasks();
            }

            @Override
            public void onLoadMore() {
                page++;
                loadTasks();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both map cases dismiss popupWindow and restore full window opacity before launching the
        // other app.
        switch (v.getId()) {
            case R.id.base_retry_v:
                page = 1;
                taskList.clear();
                loadTasks();
                break;

            case R.id.tv_baidu:
                dismissPopup();
                // Baidu gets the stored coordinates unchanged, longitude before latitude, each
                // turned into a String by concatenation.
                MapNavigationUtil.openBaidu(getActivity(), destLongitude + "", destLatitude + "", "目的地");
                break;

            case R.id.tv_gaode:
                dismissPopup();
                // Amap gets the point after it passes through convertCoordinate, with latitude
                // first.
                LatLng destLocation = convertCoordinate(destLatitude, destLongitude);
                MapNavigationUtil.openGaoDe(getActivity(), "目的地", destLocation.latitude + "", destLocation.longitude + "");
                break;

            case R.id.imageview_iv:
                imageView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void loadTasks() {
        // The host activity supplies the unique code. Without it, only a toast is shown and no
        // request is sent.
        if (activity != null) {
            uniqueCode = activity.getUniqueCode();

            loadingView.showDialog();
            JsonObject json = new JsonObject();
            json.addProperty("unique_code", uniqueCode);
            Map<String, String> headMap = new HashMap<>();
            headMap.put("phoneType", "android");
            // The token header is added only when a non-empty token is cached, while phoneType
            // goes on every request.
            String token = (String) CacheManager.getInstance(getActivity()).get("token");
            if (!TextUtils.isEmpty(token)) {
                headMap.put("token", token);
            }
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.url("https://ops.example/Dwgz/api/getJbDeviceList");
            builder.body(json.toString());
            builder.headers(headMap);
            HttpRequest request = builder.build();
            HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
                @Override
                public void onSuccess(HttpRequest info) {
                    loadingView.dismiss();
                    // Stops the refresh or load-more indicator whatever the response contains.
                    recyclerView.setPullLoadMoreCompleted();
                    Gson gson = new Gson();
                    JianBoMineRenWuBean newRenWuBean = gson.fromJson(info.getResult(), JianBoMineRenWuBean.class);
                    // Gson returns null for a null or empty body, and that case falls through to
                    // the generic failure toast.
                    if (newRenWuBean != null) {
                        if (newRenWuBean.getCode() == 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);

                            // Code 0 replaces the whole list with this response's data rather than
                            // appending to it.
                            taskList.clear();
                            taskList.addAll(newRenWuBean.getData());
                            adapter.notifyDataSetChanged();
                        } else if (newRenWuBean.getCode() == 10200) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);

                        }else {
                            showToast(newRenWuBean.getMessage());
                        }
                    } else showToast("获取数据失败");
                }

                @Override
                public void onFailure(HttpRequest info) {
                    loadingView.dismiss();
                    // Undoes the load-more increment: a failure at page 3 leaves the counter at 2,
                    // and page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    String content = info.getResult();
                    showToast(content);
                    recyclerView.setPullLoadMoreCompleted();
                }
            });
        } else showToast("未找到该任务");
    }

    private void receiveTask(String jb_code) {
        if (activity != null) {
            // The user id and phone are read from the cache and cast to String, then sent along
            // with the task's jb_code.
            String user_id = (String) CacheManager.getInstance(getActivity()).get("User_ID");
            String user_phone = (String) CacheManager.getInstance(getActivity()).get("PHONE_NUM");

            JsonObject json = new JsonObject();
            json.addProperty("jb_user_id", user_id);
            json.addProperty("jb_user_phone", user_phone);
            json.addProperty("jb_code", jb_code);
            json.addProperty("jb_user_name", "");
            Map<String, String> headMap = new HashMap<>();
            headMap.put("phoneType", "android");
            String token = (String) CacheManager.getInstance(getActivity()).get("token");
            if (!TextUtils.isEmpty(token)) {
                headMap.put("token", token);
            }
            loadingView.showDialog();
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.url("https://ops.example/Dwgz/api/receiveJbTask");
            builder.body(json.toString());
            builder.headers(headMap);
            HttpRequest request = builder.build();

            HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
                @Override
                public void onSuccess(HttpRequest info) {
                    loadingView.dismiss();
                    recyclerView.setPullLoadMoreCompleted();
                    Gson gson = new Gson();
                    XunJianNewRenWuBean newRenWuBean = gson.fromJson(info.getResult(), XunJianNewRenWuBean.class);
                    if (newRenWuBean != null) {
                        // On a successful claim, the list here is fetched again, and the activity
                        // gets refreshList(true) and setCurrentIndex(1).
                        if (newRenWuBean.getCode() == 0) {
                            loadTasks();
                            activity.refreshList(true);
                            activity.setCurrentIndex(1);
                        } else showToast(newRenWuBean.getMessage());
                    } else showToast("获取数据失败");
                }

                @Override
                public void onFailure(HttpRequest info) {
                    loadingView.dismiss();
                    String content = info.getResult();
                    showToast(content);
                }
            });
            // Returns here so that the not-found toast below shows only when there is no host
            // activity.
            return;
        }

        showToast("未找到该任务");
    }


    /**
     * Restyles the default toast view, assuming its root is a LinearLayout whose first child is
     * the message TextView, then centres the toast on screen.
     */
    public void showToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        toastView.setBackgroundResource(R.drawable.toast_layout);
        toastView.setPadding(20, 15, 20, 20);
        TextView msgTextView = (TextView) toastView.getChildAt(0);
        msgTextView.setTextSize(15);
        msgTextView.setTextColor(getResources().getColor(R.color.white));
        toast.show();
    }

    /**
     * Closes the popup and sets the window alpha back to 1, which is fully opaque.
     */
    private void dismissPopup() {
        popupWindow.dismiss();
        setWindowAlpha(1f);
    }

    /**
     * Sets the alpha of the whole activity window: 1f is fully opaque and lower values dim it.
     */
    private void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * Runs the point through Baidu's coordinate converter, treating it as BD09LL.
     */
    private LatLng convertCoordinate(double latitude, double longitude) {
        LatLng sourceLatLng = new LatLng(latitude, longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.BD09LL);
        converter.coord(sourceLatLng);
        return converter.convert();
    }
}

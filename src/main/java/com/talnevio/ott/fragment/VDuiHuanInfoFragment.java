/*
 * Shows the cached user's order list as a paged, pull-to-refresh list and opens
 * VShopOrderDetailActivity with the tapped order's id. The view is inflated once and cached, and
 * needLoad holds back the first load until the view exists and the fragment is visible. page and
 * pageSize drive each POST to the order-list endpoint. Refresh and the reload button reset page to
 * 1 and clear dataList, load-more increments page, and each response appends to dataList, which
 * the adapter shares. A zero total count swaps the list for emptyView.
 */
package com.talnevio.ott.fragment;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.activity.VShopOrderDetailActivity;
import com.talnevio.ott.adapter.VDuiHuannfoAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.DuiHuanInfoBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VDuiHuanInfoFragment extends Fragment implements View.OnClickListener {

    private LoadingView loadingView;
    private VDuiHuannfoAdapter adapter;
    private PullLoadMoreRecyclerView recyclerView;
    private List<DuiHuanInfoBean.DuiHuanListBean> dataList;
    private View rootView;
    /**
     * One-based page number sent with each request. It must match the pages already appended to
     * dataList, because the has-more check multiplies it by pageSize.
     */
    private int page = 1;
    private int pageSize = 10;
    // Set once the view exists; data is loaded the first time the fragment becomes visible
    private boolean needLoad = false;
    private View emptyView, resetButton;

    /**
     * dataList is created with the fragment, not the view, so it exists before initView hands it
     * to the adapter and is kept across view recreation.
     */
    public VDuiHuanInfoFragment() {
        dataList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflation, wiring and the first load run only once; later calls reuse the cached
        // rootView.
        if (rootView == null) {
            Log.e("testtest", "VShouZhiInfoFragment_onCreateView");
            rootView = layoutInflater.inflate(R.layout.vduihuaninfo_fragment, container, false);
            initView();
            needLoad = true;
            if (getUserVisibleHint()) {
                loadingView = new LoadingView(getActivity());
                needLoad = false;
                loadData();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        needLoad = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads once on the first visible hint after the view was created, unless onCreateView
        // already loaded because the fragment was visible then.
        if (needLoad && isVisibleToUser) {
            loadingView = new LoadingView(getActivity());
            needLoad = false;
            loadData();
        }
    }

    private void initView() {
        loadingView = new LoadingView(getActivity());
        recyclerView = rootView.findViewById(R.id.voucher_info_recyclerview);
        resetButton = rootView.findViewById(R.id.voucher_info_reload_ll);
        emptyView = rootView.findViewById(R.id.empty_view);

        resetButton.setOnClickListener(this);
        adapter = new VDuiHuannfoAdapter(getActivity(), dataList);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                Intent intent = new Intent(getActivity(), VShopOrderDetailActivity.class);
                intent.putExtra("id", dataList.get(i).getId());
                startActivity(intent);
            }
        });
        recyclerView.setFooterViewText("加载中");
        recyclerView.setColorSchemeResources(R.color.blue);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and empties the shared list first, since onSuccess
                // only appends.
                page = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onLoadMore() {
                // The increment comes before the request; onFailure reverts it, so the next
                // load-more asks for the same page again.
                page++;
                loadData();
            }
        });

    }


    private void loadData() {
        loadingView.show();
        // User id and token are read from CacheManager on every call, so a changed login applies
        // to the next request without recreating the fragment.
        String userId = (String) CacheManager.getInstance(getActivity()).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("page", page + "");
        jsonObject.addProperty("limit", pageSize + "");
        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "1");
        String token = (String) CacheManager.getInstance(getActivity()).get("token");
        headMap.put("token", token);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://mobile.example/mobileSubscribe/shopInterface/findOrderList.html");
        builder.body(jsonObject.toString());
        builder.headers(headMap);
        HttpRequest httpRequest = builder.build();
        HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.enqueue(httpRequest, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                // Ends the pull or load-more indicator before parsing, so it stops whatever the
                // outcome.
                recyclerView.setPullLoadMoreCompleted();
                String result = info.getResult();
                DuiHuanInfoBean bean = new Gson().fromJson(result, DuiHuanInfoBean.class);
                if (bean != null) {
                    if (bean.getData() != null) {
                        if (bean.getCode().equals("0")) {
                            if (bean.getData().getCount() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                // Compares the server's total count with the rows covered so far.
                                // With count 25 and pageSize 10, page 2 covers 20 and 25 > 20
                                // keeps load-more on; page 3 covers 30, so 25 <= 30 turns it off.
                                if (bean.getData().getCount() <= page * pageSize) {
                                    recyclerView.setHasMore(false);
                                } else {
                                    recyclerView.setHasMore(true);
                                }
                                // Rows are appended only for a non-empty list. A non-zero count
                                // with an empty page leaves visibility and rows as they are.
                                if (bean.getData().getOrderList() != null && bean.getData().getOrderList().size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                    dataList.addAll(bean.getData().getOrderList());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            showToast("获取数据失败");
                        }
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                recyclerView.setPullLoadMoreCompleted();
                // Page 1 is never decremented, so a failed first load keeps page at 1; a failure
                // on page 3 returns page to 2.
                if (page > 1) {
                    page--;
                }
                String error = info.getResult();
                showToast(error);
            }
        });
    }

    /**
     * Restyles the default toast and casts its view on the assumption that the root is a
     * LinearLayout whose first child is the message TextView. The padding is in pixels and the
     * text size in scaled pixels.
     */
    public void showToast(String msg) {

        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 0);   //setGravity用来设置Toast显示的位置，相当于xml中的android:gravity或android:layout_gravity
        LinearLayout linearLayout = (LinearLayout) toast.getView();
        linearLayout.setBackgroundResource(R.drawable.rect_bg_corner_half);
        linearLayout.setPadding(20, 15, 20, 20);
        View child = linearLayout.getChildAt(0);
        TextView messageTextView = (TextView) child;
        messageTextView.setTextSize(15);
        messageTextView.setTextColor(getResources().getColor(R.color.white));
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Restarts from page 1 with an empty list and fetches again.
            case R.id.voucher_info_reload_ll:
                page = 1;
                dataList.clear();
                loadData();
                break;
        }
    }
}

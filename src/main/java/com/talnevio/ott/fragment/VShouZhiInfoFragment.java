/*
 * Shows a paged, pull-to-refresh list fetched for the cached user from the score-list endpoint,
 * with three filter tabs. As with the order list, the view is cached in rootView and needLoad
 * holds back the first load until the view exists and the fragment is visible. Each POST sends
 * page, pageSize and operateType. A tab click sets operateType, then resets paging and restyles
 * the tabs through selectTab, then loads. Refresh and reload restart at page 1, and load-more
 * advances page. Each response appends to dataList, which the adapter shares, and a zero total
 * count swaps in emptyView.
 */
package com.talnevio.ott.fragment;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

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
import com.talnevio.ott.adapter.VMingXiInfoAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.ShouZhiInfoBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VShouZhiInfoFragment extends Fragment implements View.OnClickListener {

    private LoadingView loadingView;
    private VMingXiInfoAdapter adapter;
    private PullLoadMoreRecyclerView recyclerView;
    private List<ShouZhiInfoBean.ShouZhiListBean> dataList;
    private View rootView;
    /**
     * One-based page number. selectTab, refresh and reload set it to 1, load-more increments it,
     * and a failed load-more decrements it back.
     */
    private int page = 1;
    private int pageSize = 10;
    // Set once the view exists; data is loaded the first time the fragment becomes visible
    private boolean needLoad = false;
    private View emptyView;
    private View resetButton;
    private View tabAllButton;
    private View tabType1Button;
    private View tabType2Button;
    /**
     * Filter sent in every request: empty for the all tab, "1" or "2" for the other two. It stays
     * in effect across refresh and load-more until another tab is clicked.
     */
    private String operateType = "";
    private TextView tabAllText;
    private TextView tabType1Text;
    private TextView tabType2Text;

    /**
     * dataList is created with the fragment, so the adapter built in initView and every later load
     * share one list across view recreation.
     */
    public VShouZhiInfoFragment() {
        dataList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Setup and the first load run only on the first call; later calls return the cached view.
        if (rootView == null) {
            Log.e("testtest", "VShouZhiInfoFragment_onCreateView");
            rootView = layoutInflater.inflate(R.layout.vshouzhiinfo_fragment, container, false);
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
        // Loads once on the first visible hint after creation, unless onCreateView already loaded
        // while visible. onDestroyView clears needLoad, so no load starts from here after that.
        if (needLoad && isVisibleToUser) {
            loadingView = new LoadingView(getActivity());
            needLoad = false;
            loadData();
        }
    }

    private void initView() {
        loadingView = new LoadingView(getActivity());
        recyclerView = rootView.findViewById(R.id.shouzhi_info_recyclerview);
        resetButton = rootView.findViewById(R.id.voucher_info_reload_ll);
        emptyView = rootView.findViewById(R.id.empty_view);
        tabAllButton = rootView.findViewById(R.id.ming_xi_text_all_ll);
        tabType1Button = rootView.findViewById(R.id.ming_xi_text_01_ll);
        tabType2Button = rootView.findViewById(R.id.ming_xi_text_02_ll);
        tabAllText = rootView.findViewById(R.id.voucher_info_text_all);
        tabType1Text = rootView.findViewById(R.id.voucher_info_text_01);
        tabType2Text = rootView.findViewById(R.id.voucher_info_text_02);

        resetButton.setOnClickListener(this);
        tabAllButton.setOnClickListener(this);
        tabType1Button.setOnClickListener(this);
        tabType2Button.setOnClickListener(this);
        adapter = new VMingXiInfoAdapter(getActivity(), dataList);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int i) {

            }
        });
        recyclerView.setFooterViewText("加载中");
        recyclerView.setColorSchemeResources(R.color.blue);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh keeps the current operateType filter and restarts from page 1 with the
                // shared list emptied, since onSuccess only appends.
                page = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onLoadMore() {
                // The increment comes before the request; onFailure undoes it, so the same page is
                // asked for again on the next load-more.
                page++;
                loadData();
            }
        });

    }


    private void loadData() {
        loadingView.show();
        String userId = (String) CacheManager.getInstance(getActivity()).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("page", page + "");
        jsonObject.addProperty("limit", pageSize + "");
        // The all tab sends operateType as an empty string rather than leaving the property out.
        jsonObject.addProperty("operateType", operateType);
        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "1");
        String token = (String) CacheManager.getInstance(getActivity()).get("token");
        headMap.put("token", token);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://mobile.example/mobileSubscribe/accountInterface/findScoreList.html");
        builder.body(jsonObject.toString());
        builder.headers(headMap);
        HttpRequest httpRequest = builder.build();
        HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.enqueue(httpRequest, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                recyclerView.setPullLoadMoreCompleted();
                String result = info.getResult();
                ShouZhiInfoBean bean = new Gson().fromJson(result, ShouZhiInfoBean.class);
                if (bean != null) {
                    if (bean.getData() != null) {
                        if (bean.getCode().equals("0")) {
                            if (bean.getData().getCount() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                // Has-more from the total count: with count 12 and pageSize 10,
                                // page 1 covers 10 and 12 > 10 allows load-more, while page 2
                                // covers 20, so 12 <= 20 stops it.
                                if (bean.getData().getCount() <= page * pageSize) {
                                    recyclerView.setHasMore(false);
                                } else {
                                    recyclerView.setHasMore(true);
                                }
                                // Rows are added only when the page is non-empty; otherwise
                                // visibility and rows stay as they were.
                                if (bean.getData().getScoreList() != null && bean.getData().getScoreList().size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                    dataList.addAll(bean.getData().getScoreList());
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
                // Page stays at 1 when the first page fails; a failure on page 4 returns it to 3.
                if (page > 1) {
                    page--;
                }
                recyclerView.setPullLoadMoreCompleted();
                String error = info.getResult();
                showToast(error);
            }
        });
    }

    /**
     * Same styled toast as the order list: it assumes the default toast view is a LinearLayout
     * whose first child is the message TextView. Padding is in pixels and text size in scaled
     * pixels.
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
            // Each tab sets its filter before selectTab and loadData, so the new request carries
            // the chosen operateType, starting at page 1.
            case R.id.ming_xi_text_all_ll:
                operateType = "";
                selectTab(tabAllButton, tabAllText);
                loadData();
                break;
            case R.id.ming_xi_text_01_ll:
                operateType = "1";
                selectTab(tabType1Button, tabType1Text);
                loadData();
                break;
            case R.id.ming_xi_text_02_ll:
                operateType = "2";
                selectTab(tabType2Button, tabType2Text);
                loadData();
                break;
            // Restarts from page 1, keeping the current filter.
            case R.id.voucher_info_reload_ll:
                page = 1;
                dataList.clear();
                loadData();
                break;
        }
    }

    /**
     * Resets paging and the shared list, paints all three tabs as unselected, then paints the
     * passed tab as selected. The passed button is one of the three, so painting it last keeps the
     * reset from overwriting it; despite their names, the parameters hold whichever tab was
     * clicked.
     */
    private void selectTab(View allButton, TextView allText) {
        page = 1;
        dataList.clear();
        adapter.notifyDataSetChanged();
        tabAllButton.setBackground(getResources().getDrawable(R.drawable.rect_bg_white));
        tabType1Button.setBackground(getResources().getDrawable(R.drawable.rect_bg_white));
        tabType2Button.setBackground(getResources().getDrawable(R.drawable.rect_bg_white));
        tabAllText.setTextColor(getResources().getColor(R.color.dark_grey));
        tabType1Text.setTextColor(getResources().getColor(R.color.dark_grey));
        tabType2Text.setTextColor(getResources().getColor(R.color.dark_grey));
        allButton.setBackground(getResources().getDrawable(R.drawable.rect_bg_blue));
        allText.setTextColor(getResources().getColor(R.color.c_white));
    }
}

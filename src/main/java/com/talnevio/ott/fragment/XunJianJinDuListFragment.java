/*
 * Lists progress records for the cached user, fetched page by page from a JSON POST endpoint into
 * a pull-to-refresh, load-more list. onCreateView inflates the layout once and caches it in
 * rootView. It loads at once if the fragment is visible; otherwise pendingLoad lets
 * setUserVisibleHint do the first load. pageNo drives paging: refresh and the refresh view reset
 * it to 1 and clear dataList, load more increments it, and a failed request steps it back. Each
 * successful page is appended to dataList, which the adapter shares, and tapping a row opens
 * XunJianJinDuDetailActivity with that row's xj_code.
 */
package com.talnevio.ott.fragment;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.talnevio.ott.activity.XunJianJinDuDetailActivity;
import com.talnevio.ott.adapter.XunJianJinDuAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.XUnJianListBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XunJianJinDuListFragment extends Fragment implements View.OnClickListener {


    private View rootView;
    private LoadingView loadingView;
    private PullLoadMoreRecyclerView recyclerView;
    private XunJianJinDuAdapter adapter;
    private View refreshButton;
    private View emptyView;
    private List<XUnJianListBean.XunJianListDataBean> dataList = new ArrayList<>();
    /**
     * One-based page number, sent as currentPage and compared with the server's page count to stop
     * load more.
     */
    private int pageNo = 1;
    /**
     * Rows requested per page, sent as a string in the request body.
     */
    private int pageSize = 10;
    /**
     * True from inflation until the first load starts; this keeps the onCreateView and
     * setUserVisibleHint paths from both issuing the initial request.
     */
    private boolean pendingLoad = false;

    public XunJianJinDuListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater inflater1 = getLayoutInflater();
        if (rootView == null) {
            rootView = inflater1.inflate(R.layout.fragment_gongkai, container, false);
            loadingView = new LoadingView(getActivity());
            initView();
            pendingLoad = true;
            if (getUserVisibleHint()){
                loadingView = new LoadingView(getActivity());
                loadData();
                pendingLoad = false;
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pendingLoad = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Deferred first load for a fragment that was inflated while hidden.
        if (pendingLoad && isVisibleToUser){
            loadingView = new LoadingView(getActivity());
            loadData();
            pendingLoad = false;
        }
    }

    private void initView() {
        loadingView = new LoadingView(getActivity());
        recyclerView = rootView.findViewById(R.id.common_pullloadmore);
        refreshButton = rootView.findViewById(R.id.common_refresh);
        emptyView = rootView.findViewById(R.id.common_empty);
        refreshButton.setOnClickListener(this);
        adapter = new XunJianJinDuAdapter(getActivity(), dataList);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), XunJianJinDuDetailActivity.class);
                // xj_code is the only key handed to the detail screen, so it must identify the
                // record on its own.
                intent.putExtra("xj_code",dataList.get(position).getXj_code());
                startActivity(intent);
            }
        });
        recyclerView.setFooterViewText("加载中");
        recyclerView.setColorSchemeResources(R.color.main_color);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Back to the first page with an empty list, so the response appended by loadData
                // replaces the old rows instead of following them.
                pageNo = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onFailure steps it back, so a failed
                // load more can be retried for the same page.
                pageNo += 1;
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.common_refresh) {
            // Restarts from page 1 with an empty list; the adapter is notified only when a
            // successful response arrives.
            pageNo = 1;
            dataList.clear();
            loadData();
        }
    }

    private void loadData() {
        loadingView.showDialog();
        // User id and token are read from the cache on every request, and both are cast to String.
        String xj_user_id = (String) CacheManager.getInstance(getActivity()).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("xj_user_id", xj_user_id);
        // Numbers are sent as strings; for example, the second page gives {"xj_user_id":...,
        // "currentPage":"2", "pageSize":"10"}.
        jsonObject.addProperty("currentPage", "" + pageNo);
        jsonObject.addProperty("pageSize", "" + pageSize);
        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "android");
        String token = (String) CacheManager.getInstance(getActivity()).get("token");
        // phoneType is always sent, and the token header only when a non-empty token is cached.
        if (!TextUtils.isEmpty(token)) {
            headMap.put("token", token);
        }
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://ops.example/Dwgz/api/getXjProgressList");
        builder.body(jsonObject.toString());
        builder.headers(headMap);
        HttpRequest build = builder.build();
        HttpClient.getInstance(this).enqueue(build, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                // Ends the pull or load-more indicator before parsing, so it stops for every
                // result code.
                recyclerView.setPullLoadMoreCompleted();
                // The raw result is parsed with Gson; a null or empty body gives a null bean and a
                // generic failure toast.
                XUnJianListBean xUnJianBean = new Gson().fromJson(info.getResult(), XUnJianListBean.class);
                if (xUnJianBean != null) {
                    if (xUnJianBean.getCode() == 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // Reaching the last page turns load more off. For example, with 3 pages
                        // the third successful load calls setHasMore(false).
                        if (pageNo == xUnJianBean.getData().getPagebar().getPages()){
                            recyclerView.setHasMore(false);
                        }
                        // Pages are appended in the order they arrive, after any rows already
                        // present.
                        dataList.addAll(xUnJianBean.getData().getLists());
                        adapter.notifyDataSetChanged();
                    } else if (xUnJianBean.getCode() == 10200) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        showToast(xUnJianBean.getMessage());
                    }
                } else {
                    showToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String eResult = info.getResult();
                // Undoes the increment from onLoadMore but never goes below 1. For example, if
                // page 3 fails, pageNo returns to 2 and the next load more asks for 3 again.
                if (pageNo > 1) {
                    pageNo -= 1;
                }
                showToast(eResult);
                recyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * Shows a short, centred toast whose default view is restyled. The code casts that view to a
     * LinearLayout whose first child is the TextView, then sets the background, padding, text size
     * 15 and text colour.
     */
    public void showToast(String msg){
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        LinearLayout layout=(LinearLayout)toast.getView();
        layout.setBackgroundResource(R.drawable.bg_toast);
        layout.setPadding(20,15,20,20);
        TextView v = (TextView)layout.getChildAt(0);
        v.setTextSize(15);
        v.setTextColor(getResources().getColor(R.color.ft_color));
        toast.show();
    }
}

/*
 * Shows a vertical list of items requested for catid "3793", starting the first request only once
 * the view exists and the fragment is visible to the user. onCreateView inflates the layout once
 * and caches it in rootView. It loads right away if the fragment is already visible; otherwise it
 * leaves pendingLoad set so that setUserVisibleHint loads on first visibility. loadData appends
 * each successful response to dataList, which the adapter shares, and pull-to-refresh empties that
 * list before requesting again. Tapping a row opens RongmeiWebViewActivity with that row's title,
 * catid, id and description.
 */
package com.talnevio.ott.fragment;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnevio.ott.R;
import com.talnevio.ott.activity.RongmeiWebViewActivity;
import com.talnevio.ott.activity.ZhuTiJiaoYuNeirongActivity;
import com.talnevio.ott.adapter.ZhuTiJiaoYuListAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class XueSiXiangFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private ZhuTiJiaoYuListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sent as the "page" request parameter by loadData.
     */
    private int page = 0;
    /**
     * The adapter is built over this same list object, so rows change only when the list is
     * mutated in place and notifyDataSetChanged is called.
     */
    private List<RongMeiBean.RongMeiListBean> dataList = new ArrayList<>();
    private LoadingView loadingView;
    /**
     * True from inflation until the first load starts, so onCreateView and setUserVisibleHint
     * together start the initial request at most once.
     */
    private boolean pendingLoad = false;
    /**
     * Host activity, set only when the first load starts; the response callbacks use it to show
     * toasts.
     */
    private ZhuTiJiaoYuNeirongActivity activity;

    public XueSiXiangFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater inflater1 = getLayoutInflater();
        // A cached rootView is returned as is when the view is recreated, so initView and the
        // first load run only for the first inflation.
        if (rootView == null) {
            rootView = inflater1.inflate(R.layout.fragment_yixue_yigoutong, container, false);
            initView();
            pendingLoad = true;
            // Already visible at creation, so load now instead of waiting for setUserVisibleHint.
            if (getUserVisibleHint()){
                loadingView = new LoadingView(getActivity());
                activity = (ZhuTiJiaoYuNeirongActivity) getActivity();
                loadData("3793");
                pendingLoad = false;
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is destroyed, no later visibility change starts a deferred load; a
        // recreated view reuses rootView without setting this again.
        pendingLoad = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, while pendingLoad is still false; nothing loads
        // then, and onCreateView makes the decision itself.
        if (pendingLoad && isVisibleToUser){
            loadingView = new LoadingView(getActivity());
            activity = (ZhuTiJiaoYuNeirongActivity) getActivity();
            loadData("3793");
            pendingLoad = false;
        }
    }

    private void initView() {
        loadingView = new LoadingView(getActivity());
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefreshlayout);
        recyclerView = rootView.findViewById(R.id.rv_common_list);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadData only appends, so the old rows must be removed first or a refresh would
                // show every item twice.
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData("3793");

            }
        });
        adapter = new ZhuTiJiaoYuListAdapter(getActivity(), dataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes dataList directly, which relies on adapter rows being in list
                // order.
                Intent intent = new Intent(getActivity(), RongmeiWebViewActivity.class);
                intent.putExtra("title", dataList.get(position).getTitle());
                intent.putExtra("catid", dataList.get(position).getCatid() + "");
                intent.putExtra("id", dataList.get(position).getId() + "");
                intent.putExtra("content", dataList.get(position).getDescription());
                startActivity(intent);
            }
        });
    }

    private void loadData(String catid) {
        loadingView.showDialog();
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        // The category goes into the URL path; paging is sent as query parameters, a page size of
        // 20 plus the current page value.
        builder.url("https://api.media.example/list/" + catid + "/1.html");
        builder.addParam("pagesize", 20 + "");
        builder.addParam("page", page + "");
        HttpRequest build = builder.build();
        HttpClient.getInstance(this).enqueue(build, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // Both the spinner and the dialog are cleared before parsing, so the screen is
                // unblocked whatever the response holds.
                swipeRefreshLayout.setRefreshing(false);
                loadingView.dismiss();
                // A null parse result falls through with no message and no change to the list.
                RongMeiBean pagerBean = info.parseResponse(RongMeiBean.class);
                if (pagerBean != null) {
                    if (pagerBean.getCode() == 0 && pagerBean.getData() != null) {
                        // An empty or missing list leaves dataList untouched; after a refresh the
                        // list therefore stays empty.
                        if (pagerBean.getData().getLists() == null || pagerBean.getData().getLists().size() == 0) {
                            return;
                        }
                        dataList.addAll(pagerBean.getData().getLists());
                        adapter.notifyDataSetChanged();
                    } else {
                        activity.showCustomToast(pagerBean.getMessage());

                    }
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                // The failure result text is shown as the toast message.
                String result = info.getResult();
                swipeRefreshLayout.setRefreshing(false);
                loadingView.dismiss();
                activity.showCustomToast(result);
            }
        });
    }
}

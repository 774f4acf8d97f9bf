/*
 * Shows a list of content items from category "3804", which the user can refresh by pulling down.
 * Tapping an item opens it in `RongmeiWebViewActivity`. As in the inspection tab, loading waits
 * until the view exists and the page is visible. `loadList` appends each response to `items`, the
 * list the adapter was built on, and reports errors through the hosting activity's toast.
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

public class ZhongShiJianFragment extends Fragment {

    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ZhuTiJiaoYuListAdapter adapter;
    private LoadingView loadingView;
    private ZhuTiJiaoYuNeirongActivity activity;
    /**
     * Sent as the "page" request parameter; it starts at 0.
     */
    private int page = 0;
    private List<RongMeiBean.RongMeiListBean> items = new ArrayList<>();
    // 视图已创建，等待可见时再加载数据
    private boolean needsInit = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // The view is inflated and wired only once and kept for later `onCreateView` calls.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_zhutijiaoyu_recyclerview, container, false);
            initViews();
            needsInit = true;
            // `activity` is assigned here or in `setUserVisibleHint`, before `loadList`'s
            // callbacks use it for toasts.
            if (getUserVisibleHint()) {
                loadingView = new LoadingView(getActivity());
                activity = (ZhuTiJiaoYuNeirongActivity) getActivity();
                loadList("3804");
                needsInit = false;
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the deferred first load in `setUserVisibleHint` from firing once the view is gone.
        needsInit = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (needsInit && isVisibleToUser) {
            loadingView = new LoadingView(getActivity());
            activity = (ZhuTiJiaoYuNeirongActivity) getActivity();
            loadList("3804");
            needsInit = false;
        }
    }

    private void initViews() {
        loadingView = new LoadingView(getActivity());
        swipeRefresh = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        swipeRefresh.setColorSchemeResources(R.color.new_btn_normal_color);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Successful loads append, so the list is emptied first to keep a refresh from
                // duplicating rows.
                items.clear();
                adapter.notifyDataSetChanged();
                loadList("3804");
            }
        });

        adapter = new ZhuTiJiaoYuListAdapter(getActivity(), items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), RongmeiWebViewActivity.class);
                intent.putExtra("title", items.get(position).getTitle());
                // `catid` and `id` are turned into strings by concatenation before they are put in
                // the extras.
                intent.putExtra("catid", ""+items.get(position).getCatid());
                intent.putExtra("id", ""+items.get(position).getId());
                intent.putExtra("content",items.get(position).getDescription());
                startActivity(intent);
            }
        });
    }

    /**
     * 加载内容列表
     */
    private void loadList(String id) {
        loadingView.showDialog();
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://content.example/list/"+id+"/1.html");
        builder.addParam("pagesize","20");
        builder.addParam("page",""+page);
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                swipeRefresh.setRefreshing(false);
                loadingView.dismiss();
                RongMeiBean pagerBean = info.parseResponse(RongMeiBean.class);
                if (pagerBean != null) {
                    if (pagerBean.getCode() == 0 && pagerBean.getData() != null) {
                        // An empty or missing list returns early and leaves the current items as
                        // they are.
                        if (pagerBean.getData().getLists() == null || pagerBean.getData().getLists().size() == 0) {
                            return;
                        }
                        items.addAll(pagerBean.getData().getLists());
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-zero code or missing data shows the server's message. A null parse
                        // result shows nothing.
                        activity.showCustomToast(pagerBean.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                String error = info.getResult();
                swipeRefresh.setRefreshing(false);
                loadingView.dismiss();
                // The request's result text is shown as the error message.
                activity.showCustomToast(error);
            }
        });

    }
}

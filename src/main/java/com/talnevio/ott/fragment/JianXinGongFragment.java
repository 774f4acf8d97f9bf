/*
 * Shows the items of category "3807" from a remote list and opens RongmeiWebViewActivity for the
 * tapped item. The view is inflated once, and the first fetch happens in onCreateView if the page
 * is already visible, otherwise in setUserVisibleHint, guarded by isPrepared. Pull-to-refresh
 * clears the list and fetches again, and each successful fetch appends its items. Errors are shown
 * through the host activity's showCustomToast.
 */
package com.talnevio.ott.fragment;

import net.http.HttpRequest;
import net.http.HttpClient;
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
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class JianXinGongFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Sent as the page query parameter with a page size of 20. Nothing in this class changes it
     * from 0.
     */
    private int page = 0;
    private ZhuTiJiaoYuListAdapter adapter;
    private List<RongMeiBean.RongMeiListBean> dataList = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    // Set once the view exists; the first load waits until the page is visible.
    private boolean isPrepared;
    private LoadingView loadingView;
    /**
     * Assigned only when a first load starts, in onCreateView or setUserVisibleHint. The callbacks
     * use it to show toasts.
     */
    private ZhuTiJiaoYuNeirongActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater fragmentInflater = getLayoutInflater();
        if (rootView == null) {
            rootView = fragmentInflater.inflate(R.layout.fragment_jianxingong, container, false);
            initViews();
            isPrepared = true;

            // If the page is already visible, load now; clearing isPrepared stops
            // setUserVisibleHint from repeating the load.
            if (getUserVisibleHint()) {
                loadingView = new LoadingView(getActivity());
                activity = (ZhuTiJiaoYuNeirongActivity) getActivity();

                loadList("3807");
                isPrepared = false;
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rootView is kept, so onCreateView will not set this flag again, and a recreated view is
        // not auto-loaded.
        isPrepared = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isPrepared && isVisibleToUser) {
            loadingView = new LoadingView(getActivity());
            activity = (ZhuTiJiaoYuNeirongActivity) getActivity();

            loadList("3807");
            isPrepared = false;
        }
    }

    private void initViews() {
        loadingView = new LoadingView(getActivity());

        refreshLayout = rootView.findViewById(R.id.swipeRefresh);
        recyclerView = rootView.findViewById(R.id.feasibilityListRV);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before fetching again because onSuccess appends to it rather
                // than replacing it.
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadList("3807");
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
                // The item's title and description are passed as extras, and its catid and id are
                // concatenated into String extras.
                Intent intent = new Intent(getActivity(), RongmeiWebViewActivity.class);
                intent.putExtra("title", dataList.get(position).getTitle());
                intent.putExtra("catid", "" + dataList.get(position).getCatid());
                intent.putExtra("id", "" + dataList.get(position).getId());
                intent.putExtra("content", dataList.get(position).getDescription());
                startActivity(intent);
            }
        });
    }

    private void loadList(String catId) {
        loadingView.showDialog();
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        // The category id goes into the path, while page size and page are added as request
        // parameters.
        builder.url("https://media.example/list/" + catId +"/1.html");
        builder.addParam("pagesize", "20");
        builder.addParam("page", "" + page);
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // Stops the refresh spinner and dismisses the dialog first, whichever branch
                // follows.
                refreshLayout.setRefreshing(false);
                loadingView.dismiss();
                RongMeiBean in_result = info.parseResponse(RongMeiBean.class);
                // A null parse result shows nothing at all. Only a non-zero code or null data
                // brings up the server's message.
                if (in_result != null) {
                    if (in_result.getCode() == 0 && in_result.getData() != null) {
                        // An empty or missing list leaves dataList untouched, so after a refresh
                        // the page simply stays empty.
                        if (in_result.getData().getLists() == null || in_result.getData().getLists().size() == 0)
                            return;
                        dataList.addAll(in_result.getData().getLists());
                        adapter.notifyDataSetChanged();
                    } else {
                        activity.showCustomToast(in_result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                String content = info.getResult();
                refreshLayout.setRefreshing(false);
                loadingView.dismiss();
                activity.showCustomToast(content);
            }
        });
    }
}

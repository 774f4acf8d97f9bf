/*
 * Shows a vertical, pull-to-refresh list of items fetched from a list URL built from the fixed
 * value 2756, and opens RongmeiWebViewActivity for a tapped item. The view is inflated once and
 * kept in rootView. needLoad defers the first load until the view exists and the fragment is
 * visible; whichever of onCreateView or setUserVisibleHint sees the second of those starts it.
 * Each successful response appends to dataList, which the adapter shares, and a refresh empties
 * the list before reloading.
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
import com.talnevio.ott.activity.NeirongActivity;
import com.talnevio.ott.activity.RongmeiWebViewActivity;
import com.talnevio.ott.adapter.XinwenyanListAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class ShiKeFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Sent as the page query parameter; nothing in this class changes it, so every request,
     * refreshes included, asks for page 0.
     */
    private int page = 0;
    private List<RongMeiBean.RongMeiListBean> dataList = new ArrayList<>();
    private XinwenyanListAdapter adapter;
    // Set once the view exists; data is loaded the first time the fragment becomes visible
    private boolean needLoad = false;
    private SwipeRefreshLayout refreshLayout;
    private LoadingView loadingView;
    private View rootView;
    /**
     * Host used for toasts in the callbacks; it is assigned right before each visibility-triggered
     * load, and the cast requires the host to be a NeirongActivity.
     */
    private NeirongActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // rootView survives onDestroyView, so a recreated view gets the same hierarchy back
        // without inflating, wiring or loading again.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.shike_fragment, container, false);
            initView();
            needLoad = true;
            // Already visible at creation: load now and clear needLoad so the later visibility
            // callback does not load a second time.
            if (getUserVisibleHint()) {
                loadingView = new LoadingView(getActivity());
                activity = (NeirongActivity) getActivity();
                loadData("2756");
                needLoad = false;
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
        // Covers a view created while hidden, which loads once the first time it becomes visible.
        // onDestroyView clears needLoad, so no load starts from here after that.
        if (needLoad && isVisibleToUser) {
            loadingView = new LoadingView(getActivity());
            activity = (NeirongActivity) getActivity();
            loadData("2756");
            needLoad = false;
        }
    }

    private void initView(){
        loadingView = new LoadingView(getActivity());
        refreshLayout = rootView.findViewById(R.id.frag_hiyiyuan_srl);
        recyclerView = rootView.findViewById(R.id.ihuli_center_recyclerview);
        refreshLayout.setColorSchemeResources(R.color.blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onSuccess only appends, so without this clear a refresh would duplicate every
                // row.
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData("2756");
            }
        });
        // The adapter holds this same dataList instance, so every clear or addAll on it needs a
        // notify call afterwards.
        adapter = new XinwenyanListAdapter(getActivity(), dataList);
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager1);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                Intent intent = new Intent(getActivity(), RongmeiWebViewActivity.class);
                intent.putExtra("title", dataList.get(i).getTitle());
                intent.putExtra("catid", dataList.get(i).getCatid() + "");
                intent.putExtra("id", dataList.get(i).getId() + "");
                intent.putExtra("content", dataList.get(i).getDescription());
                startActivity(intent);
            }
        });
    }

    private void loadData(String catId){
        loadingView.showDialog();
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/list/"+catId+"/1.html");
        builder.addParam("pagesize", "20");
        builder.addParam("page", page+"");
        HttpRequest httpRequest = builder.build();
        final HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.enqueue(httpRequest, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                RongMeiBean pagerBean = null;
                // The spinner and the dialog both stop before parsing, so they close whatever the
                // response contains.
                refreshLayout.setRefreshing(false);
                loadingView.dismiss();
                pagerBean = info.parseResponse(RongMeiBean.class);
                if (pagerBean != null) {
                    // A non-zero code or missing data shows the server's message, and a null
                    // parsed bean shows nothing. A null or empty list leaves the current rows
                    // unchanged.
                    if (pagerBean.getCode() != 0 || pagerBean.getData() == null) {
                        activity.showToast(pagerBean.getMessage());
                    } else {
                        if (pagerBean.getData().getLists() != null){
                            if (pagerBean.getData().getLists().size() != 0){
                                dataList.addAll(pagerBean.getData().getLists());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(HttpRequest info) {
                String error = info.getResult();
                refreshLayout.setRefreshing(false);
                loadingView.dismiss();
                activity.showToast(error);
            }
        });
    }
}

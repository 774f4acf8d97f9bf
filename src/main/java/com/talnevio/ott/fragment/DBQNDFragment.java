/*
 * Shows a list of items for one fixed category id, fetched from a server and refreshed by swiping
 * down. The view is inflated once and kept, and loadPending makes the first loadData("3533") run
 * only after the fragment has been created and is visible. Each successful response appends its
 * rows to dataList, which the adapter shares. It also records the category id that item taps pass
 * to a web view screen. Errors are shown through the hosting NeirongActivity, which is cast and
 * stored just before the first load.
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

public class DBQNDFragment extends Fragment {
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private XinwenyanListAdapter adapter;
    private LoadingView loadingView;
    private List<RongMeiBean.RongMeiListBean> dataList = new ArrayList<>();
    /**
     * Sent as the page parameter; nothing in this class changes it, so every request asks for page
     * 0.
     */
    private int currentPage = 0;
    /**
     * Set only on the first-load paths; the callbacks rely on it for toasts, and the cast requires
     * the host to be a NeirongActivity.
     */
    private NeirongActivity activity;
    /**
     * Filled from each successful non-empty response; rows exist only after such a response, so
     * taps never see this field unset.
     */
    private String catId;
    /**
     * True only between building the views and starting the first load, while the fragment is not
     * yet visible.
     */
    private boolean loadPending = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.layout_left_zhibo, container, false);
            //初始化view
            initViews();
            loadPending = true;
            if(getUserVisibleHint()){
                loadingView = new LoadingView(getActivity());
                activity = (NeirongActivity) getActivity();
                //初始化数据
                loadData("3533");
                loadPending = false;
            }

        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag stops setUserVisibleHint from starting a load while no view is
        // attached.
        loadPending = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility change before onCreateView finds loadPending false and does nothing;
        // onCreateView then checks visibility itself.
        if(loadPending && isVisibleToUser){
            loadingView = new LoadingView(getActivity());
            activity = (NeirongActivity) getActivity();
            //初始化数据
            loadData("3533");
            loadPending = false;
        }

    }

    private void initViews() {
        loadingView = new LoadingView(getActivity());
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recycler_list);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新网络数据
                dataList.clear();
                // The list is cleared and redrawn before reloading, because the callback only ever
                // appends.
                adapter.notifyDataSetChanged();
                loadData("3533");
            }
        });
        //初始化适配器
        adapter = new XinwenyanListAdapter(getActivity(),dataList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(),RongmeiWebViewActivity.class);
                intent.putExtra("catid",catId);
                // The numeric id is passed on as a string extra.
                intent.putExtra("id","" + dataList.get(position).getId());
                intent.putExtra("title",dataList.get(position).getTitle());
                intent.putExtra("content",dataList.get(position).getDescription());
                startActivity(intent);
            }
        });
    }

    private void loadData(String cid) {
        loadingView.showDialog();
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        // The category id becomes a path segment ahead of a fixed 1.html suffix; paging goes in
        // the query parameters added below.
        builder.url("https://rmtapi.example/list/" + cid + "/1.html");
        builder.addParam("pagesize","20");
        builder.addParam("page","" + currentPage);
        HttpRequest build = builder.build();
        HttpClient.getInstance(this).enqueue(build, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // Both outcomes stop the swipe spinner and hide the dialog.
                refreshLayout.setRefreshing(false);
                loadingView.dismiss();
                RongMeiBean pagerBean = info.parseResponse(RongMeiBean.class);
                if(pagerBean != null) {
                    if (pagerBean.getCode() == 0 && pagerBean.getData() != null) {
                        // An empty or missing list returns early, leaving the current rows and
                        // catId unchanged and showing no message.
                        if (pagerBean.getData().getLists() == null || pagerBean.getData().getLists().size() == 0) {
                            return;
                        }
                        // Item taps forward the category the server reports, not the cid that was
                        // requested.
                        catId = "" + pagerBean.getData().getNowcat().getCatid();
                        dataList.addAll(pagerBean.getData().getLists());
                        adapter.notifyDataSetChanged();
                    }else {
                        //显示错误信息
                        activity.showToast(pagerBean.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                String result = info.getResult();
                refreshLayout.setRefreshing(false);
                loadingView.dismiss();
                // The raw result text of the failed request is shown through the host activity.
                activity.showToast(result);
            }
        });
    }
}

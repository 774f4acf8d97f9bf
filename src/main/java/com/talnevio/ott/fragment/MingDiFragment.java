/*
 * Shows a vertical, pull-to-refresh list of media items for channel "2961" and opens a web view
 * for a tapped item. Loading waits until the fragment is visible. onCreateView sets needLoad; the
 * list then loads right away if the fragment is already visible, or on the first visible hint
 * otherwise. The flag is cleared so this initial load runs once. Replies append to dataList, which
 * the adapter shares; a refresh empties the list before reloading.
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
import com.talnevio.ott.activity.NeirongActivity;
import com.talnevio.ott.activity.RongmeiWebViewActivity;
import com.talnevio.ott.adapter.XinwenyanListAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class MingDiFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private XinwenyanListAdapter adapter;
    /**
     * Never changed in this class, so every request asks for page 0.
     */
    private int page = 0;
    private List<RongMeiBean.RongMeiListBean> dataList = new ArrayList<>();
    /**
     * Host activity, cast when the initial load runs; the failure and error callbacks show toasts
     * through it, so the host must be a NeirongActivity.
     */
    private NeirongActivity activity;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set only when the view is first built and cleared once the initial load starts, so
     * visibility hints that arrive before the view exists, or after that load, do nothing.
     */
    private boolean needLoad = false;
    private LoadingView loadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LayoutInflater layoutInflater = getLayoutInflater();
        // The view tree is built once; because rootView is kept after onDestroyView, a later
        // onCreateView skips this block and needLoad stays false.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_iptv_all, container, false);
            initViews();
            needLoad = true;
            if (getUserVisibleHint()) {
                loadingView = new LoadingView(getActivity());
                activity = (NeirongActivity) getActivity();
                loadList("2961");
                needLoad = false;
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag stops a hint that arrives while no view exists from starting a load.
        needLoad = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (needLoad && isVisibleToUser) {
            loadingView = new LoadingView(getActivity());
            activity = (NeirongActivity) getActivity();
            loadList("2961");
            needLoad = false;
        }
    }

    private void initViews() {
        // This instance is replaced by a new LoadingView when the initial load runs.
        loadingView = new LoadingView(getActivity());
        refreshLayout = rootView.findViewById(R.id.iptv_refresh);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout.setColorSchemeResources(R.color.color_main);
        // Clearing and notifying before the request empties the screen at once, so the reply
        // refills the list rather than appending a second copy of the same page.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadList("2961");
            }
        });
        adapter = new XinwenyanListAdapter(getActivity(), dataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // catid and id are turned into strings by concatenation with an empty string, and
                // the description is passed under the "content" key.
                Intent intent = new Intent(getActivity(), RongmeiWebViewActivity.class);
                intent.putExtra("url", dataList.get(i).getUrl());
                intent.putExtra("catid", "" + dataList.get(i).getCatid());
                intent.putExtra("id", "" + dataList.get(i).getId());
                intent.putExtra("content", dataList.get(i).getDescription());
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the channel's list with pagesize 20 and the current page as query parameters; both
     * callbacks stop the spinner and dismiss the dialog before handling the result.
     */
    private void loadList(String channelId) {
        loadingView.showDialog();
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://media.example/list/" + channelId + "/1.html");
        builder.addParam("pagesize", "20");
        builder.addParam("page", page + "");
        HttpRequest request = builder.build();

        HttpClient.getInstance(MingDiFragment.this).enqueue(request, new ResponseCallback() {
            @Override
            public void onFailure(@NonNull HttpRequest request) {
                String responseStr = request.getResult();
                refreshLayout.setRefreshing(false);
                loadingView.dismiss();
                activity.showToast(responseStr);
            }

            @Override
            public void onSuccess(@NonNull HttpRequest request) {
                refreshLayout.setRefreshing(false);
                loadingView.dismiss();
                RongMeiBean pagerBean = request.parseResponse(RongMeiBean.class);
                if (pagerBean == null)
                    return;
                // A numeric code of 0 with data appends the items; an empty or missing list
                // returns without a toast, and any other code shows the server message.
                if (pagerBean.getCode() == 0 && pagerBean.getData() != null) {
                    if (pagerBean.getData().getLists() == null || pagerBean.getData().getLists().size() == 0)
                        return;
                    dataList.addAll(pagerBean.getData().getLists());
                    adapter.notifyDataSetChanged();
                } else {
                    activity.showToast(pagerBean.getMessage());
                }
            }
        });
    }

}

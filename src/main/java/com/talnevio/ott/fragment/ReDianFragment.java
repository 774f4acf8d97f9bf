/*
 * Displays a pull-to-refresh vertical list of entries for one fixed category id, fetching them
 * lazily when the fragment first has both a view and user visibility. onCreateView inflates and
 * wires the layout once, and the first of onCreateView or setUserVisibleHint to find the view
 * built and the page visible calls loadData, then clears isInitView. Results from the asynchronous
 * request are appended to the shared items list behind a XinwenyanListAdapter, and a tap on a row
 * starts a web view activity with the entry's title, ids and description. Error messages are shown
 * through a NeirongActivity host.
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

public class ReDianFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Passed as the "page" parameter; no code here changes it, so requests always ask for page 0.
     */
    private int page = 0;
    private XinwenyanListAdapter adapter;
    /**
     * Only assigned right before the first load; loadData's callbacks use it to show toasts.
     */
    private NeirongActivity parentActivity;
    /**
     * Cached so a recreated view reuses the same inflated layout and listeners instead of
     * inflating again.
     */
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private LoadingView loadingView;
    /**
     * Shared by reference with the adapter; every add or clear is followed by notifyDataSetChanged
     * so the list redraws.
     */
    private List<RongMeiBean.RongMeiListBean> items = new ArrayList<>();
    /**
     * Marks that the view exists but the first load has not yet run.
     */
    private boolean isInitView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater mInflater = getLayoutInflater();
        // After the first inflation this block is skipped and the existing view is returned.
        if (rootView == null) {
            rootView = mInflater.inflate(R.layout.fragment_renmingxinwenyan, container, false);
            initViews();
            // Raised before checking visibility so that an off-screen page can load later from
            // setUserVisibleHint.
            isInitView = true;
            if (getUserVisibleHint()) {
                loadingView = new LoadingView(getActivity());
                parentActivity = (NeirongActivity) getActivity();
                loadData("3280");
                // Lowered so the visibility callback does not repeat this first load.
                isInitView = false;
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Prevents a visibility change from starting a first load while the view is gone;
        // onCreateView will not raise it again because rootView is cached.
        isInitView = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the view is ready and the page becomes visible, e.g. when the user
        // swipes onto a page that was inflated off-screen.
        if (isInitView && isVisibleToUser) {
            loadingView = new LoadingView(getActivity());
            parentActivity = (NeirongActivity) getActivity();
            loadData("3280");
            isInitView = false;
        }
    }

    /**
     * Relies on rootView already being inflated, and must create the adapter before any refresh or
     * load callback touches it.
     */
    private void initViews() {
        loadingView = new LoadingView(getActivity());
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout.setColorSchemeResources(R.color.lan_top);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The old entries are dropped first so the fresh load replaces, rather than
                // extends, the list.
                items.clear();
                adapter.notifyDataSetChanged();
                loadData("3280");
            }
        });
        adapter = new XinwenyanListAdapter(getActivity(), items);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes into items, the same list the adapter renders, so the tapped
                // row and the extras match.
                Intent intent = new Intent(getActivity(), RongmeiWebViewActivity.class);
                intent.putExtra("title", items.get(position).getTitle());
                // catid and id become String extras through string concatenation.
                intent.putExtra("catid", items.get(position).getCatid()+"");
                intent.putExtra("id", items.get(position).getId()+"");
                intent.putExtra("content", items.get(position).getDescription());
                startActivity(intent);
            }
        });
    }


    /**
     * Puts id into the URL path and adds "pagesize" 20 and the current page as parameters, then
     * enqueues the request; this method returns at once.
     */
    private void loadData(String id) {
        // Dismissed by both callbacks, along with the refresh spinner.
        loadingView.showDialog();
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.media.example/list/"+id+"/1.html");
        builder.addParam("pagesize", "20");
        builder.addParam("page", "" + page);
        HttpRequest mGetRequest = builder.build();
        HttpClient.getInstance(this).enqueue(mGetRequest, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                refreshLayout.setRefreshing(false);
                loadingView.dismiss();
                // A null parse result leaves items unchanged, with the indicators already stopped.
                RongMeiBean pagerBean = info.parseResponse(RongMeiBean.class);
                if (pagerBean!=null) {
                    // Only code 0 with non-null data is treated as success; otherwise the server's
                    // message is toasted.
                    if (pagerBean.getCode()==0&&pagerBean.getData()!=null) {
                        // Nothing is added for a null or empty list, so a refresh that gets none
                        // leaves the list blank.
                        if (!(pagerBean.getData().getLists()==null||pagerBean.getData().getLists().size()==0)) {
                            items.addAll(pagerBean.getData().getLists());
                            adapter.notifyDataSetChanged();
                        }
                    }else {//获取数据失败
                        parentActivity.showToast(pagerBean.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                // The request's error message is passed straight to the host's toast.
                String errMsg=info.getErrorMessage();
                refreshLayout.setRefreshing(false);
                loadingView.dismiss();
                parentActivity.showToast(errMsg);
            }
        });
    }
}

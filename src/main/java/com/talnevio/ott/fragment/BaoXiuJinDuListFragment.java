/*
 * Shows a paged list fetched from a server for the user id cached in CacheManager, and loads more
 * rows as the user pulls up. The view is inflated once and kept in rootView. The first request is
 * deferred through loadPending until the fragment has been created and is visible, whichever of
 * onCreateView or setUserVisibleHint sees that last. loadData posts a JSON body with the user id
 * and page number; its callback either appends the results to dataList, which the adapter shares,
 * or rolls currentPage back on failure. Refresh and the retry view restart at page 1, and tapping
 * a row opens a detail screen with that row's id.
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
import com.talnevio.ott.activity.BaoXiuJinDuDetailActivity;
import com.talnevio.ott.adapter.BaoXIuJinDuAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.BaoXiuListBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：报修进度列表页
 */
public class BaoXiuJinDuListFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept after onDestroyView, so a recreated view reuses the same layout, adapter and loaded
     * rows instead of inflating again.
     */
    private View rootView;
    private PullLoadMoreRecyclerView recyclerView;
    private View retryView;
    private View emptyView;
    private BaoXIuJinDuAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so every add or clear here must be followed
     * by notifyDataSetChanged before it shows on screen.
     */
    private List<BaoXiuListBean.BaoXieListDataBean> dataList = new ArrayList<>();
    /**
     * The 1-based page number sent to the server; it moves ahead before a load-more request and
     * back by one when that request fails.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private LoadingView loadingView;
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
            rootView = layoutInflater.inflate(R.layout.tab_right_layout, container, false);
            initViews();
            loadPending = true;
            // If the fragment is already visible at creation, load now; otherwise
            // setUserVisibleHint starts the load when it first becomes visible.
            if (getUserVisibleHint()) {
                loadingView = new LoadingView(getActivity());
                //加载数据
                loadData();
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
        // Visibility can change before onCreateView runs; loadPending is still false then, so the
        // load waits for onCreateView's own visibility check.
        if(loadPending && isVisibleToUser){
            loadingView = new LoadingView(getActivity());
            //加载数据
            loadData();
            loadPending = false;
        }

    }

    private void initViews() {
        loadingView = new LoadingView(getActivity());
        recyclerView = rootView.findViewById(R.id.recyclerView);
        retryView = rootView.findViewById(R.id.retry_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        retryView.setOnClickListener(this);
        //初始化适配器，传递适配数据
        adapter = new BaoXIuJinDuAdapter(getActivity(),dataList);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //跳转查看报修详情
                Intent intent = new Intent(getActivity(), BaoXiuJinDuDetailActivity.class);
                // Position indexes dataList directly because it is the adapter's backing list.
                intent.putExtra("baoxiuId",dataList.get(position).getBaoxiu_id());
                startActivity(intent);
            }
        });
        recyclerView.setFooterViewText("加载中");
        //设置下拉刷新的颜色
        recyclerView.setColorSchemeResources(R.color.orange);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and empties the list first, so the reloaded first
                // page replaces the old rows instead of following them.
                currentPage = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                //加载网络数据
                loadData();
            }

            // The page is advanced before loading so the request asks for the next page, e.g. 2
            // after the first; the failure paths step it back.
            @Override
            public void onLoadMore() {
                //加载下一页数据
                currentPage++;
                loadData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.retry_view){
            // Retry also restarts from page 1 with an empty list, so rows from before the failed
            // request are fetched again.
            currentPage = 1;
            dataList.clear();
            loadData();
        }

    }

    private void loadData() {
        //数据的请求
        loadingView.showDialog();
        String userId = (String) CacheManager.getInstance(getActivity()).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        // Paging values are sent as strings, e.g. page 3 becomes "3".
        jsonObject.addProperty("currentPage", "" + currentPage);
        jsonObject.addProperty("pageSize", "" + pageSize);
        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "android");
        //验证用户权限
        String token = (String) CacheManager.getInstance(getActivity()).get("token");
        // The token header is added only when a non-empty token is cached; otherwise the header is
        // simply left out.
        if (!TextUtils.isEmpty(token))
            headMap.put("token", token);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://omdmp.example/Dwgz/api/getBaoXiuList");
        builder.body(jsonObject.toString());
        builder.headers(headMap);
        HttpRequest build = builder.build();
        HttpClient.getInstance(this).enqueue(build,new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // Both outcomes hide the dialog and end the pull state, so the list can be pulled
                // again.
                loadingView.dismiss();
                recyclerView.setPullLoadMoreCompleted();
                BaoXiuListBean baoXiuListBean = new Gson().fromJson(info.getResult(), BaoXiuListBean.class);
                // An unparsable body or a non-zero code undoes the page increment. For example, a
                // failed load of page 3 returns currentPage to 2, so the next load-more asks for 3
                // again; page 1 is never lowered.
                if ((baoXiuListBean == null || baoXiuListBean.getCode() != 0) && currentPage > 1) {
                    currentPage--;
                }
                if(baoXiuListBean != null) {
                    if (baoXiuListBean.getCode() == 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // When the page just loaded equals the server's page count, load-more is
                        // switched off, e.g. pages 4 after loading page 4.
                        if (currentPage == baoXiuListBean.getData().getPagebar().getPages()) {
                            recyclerView.setHasMore(false);
                        }
                        // Rows are appended, so successive pages stack up in the order they
                        // arrive.
                        dataList.addAll(baoXiuListBean.getData().getLists());
                        adapter.notifyDataSetChanged();

                    } else if (baoXiuListBean.getCode() == 10200) {
                        //未查询到数据
                        emptyView.setVisibility(View.VISIBLE);
                        // This code swaps the list for the empty view; rows already in dataList
                        // stay in memory but are hidden.
                        recyclerView.setVisibility(View.GONE);
                    }else {
                        // Any other code shows the server's message text.
                        showToast(baoXiuListBean.getMessage());
                    }
                }else {
                    showToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getResult();
                // Same rollback as for a bad response: only pages above 1 step back.
                if (currentPage > 1) {
                    currentPage--;
                }
                // The raw result text of the failed request becomes the toast message.
                showToast(result);
                recyclerView.setPullLoadMoreCompleted();
            }
        });

    }
    /**
     * Restyles the platform's default toast in place. It assumes the toast's view is a
     * LinearLayout whose first child is the message TextView, then centres the toast and sets its
     * background, padding, text size and colour.
     */
    public void showToast(String msg){
        Toast toast = Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        toastView.setBackgroundResource(R.drawable.message);
        toastView.setPadding(20, 15, 20, 20);
        TextView messageTextView = (TextView) toastView.getChildAt(0);
        messageTextView.setTextSize(15);
        messageTextView.setTextColor(getResources().getColor(R.color.white));
        toast.show();
    }
}

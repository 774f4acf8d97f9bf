/*
 * Shows a paged list fetched from the getJbProgressList endpoint and opens a detail screen for a
 * tapped row. Each request posts the cached user id with the current page and page size, and
 * appends the returned rows to dataList, which the adapter shares. The first load waits until the
 * fragment is visible: it runs from onCreateView if the fragment is already visible, and otherwise
 * from the next visible setUserVisibleHint, with needsLoad linking the two. Pull-to-refresh and
 * retry restart at page 1, load-more moves to the next page, and any unsuccessful response moves
 * the page back.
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
import com.talnevio.ott.activity.JianBoDetailActivity;
import com.talnevio.ott.adapter.JianBoJinDuAdapter;
import com.talnevio.ott.bean.JianBoListBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JianBoJinDuListFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private PullLoadMoreRecyclerView recyclerView;
    private JianBoJinDuAdapter adapter;
    /**
     * The adapter holds this same list, so rows are cleared and appended in place and the adapter
     * is then notified.
     */
    private List<JianBoListBean.JianBoListDataBean> dataList = new ArrayList<>();
    /**
     * Page numbers start at 1. The page is raised before a load-more request and lowered again
     * when that request does not succeed.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private View retryButton;
    private View emptyView;
    private LoadingView loadingView;
    /**
     * True once the view exists but its first load is waiting for the fragment to become visible.
     */
    private boolean needsLoad = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater mInflater = getLayoutInflater();
        // rootView survives view recreation, so inflation, initView and the first-load setup run
        // only once per fragment instance.
        if (rootView == null) {
            rootView = mInflater.inflate(R.layout.fragment_jianbo_renwu_jindu_list, container, false);
            initView();
            needsLoad = true;
            if (getUserVisibleHint()) {
                loadingView = new LoadingView(getActivity());
                loadData();
                needsLoad = false;
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because rootView stays non-null, a later onCreateView never sets this flag again, so a
        // recreated view gets no automatic load from a visibility change.
        needsLoad = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible hint after the view is created triggers a load. needsLoad is
        // cleared right after, so later hints do nothing.
        if (needsLoad && isVisibleToUser) {
            loadingView = new LoadingView(getActivity());
            loadData();
            needsLoad = false;
        }
    }

    private void initView() {
        loadingView = new LoadingView(getActivity());
        recyclerView = rootView.findViewById(R.id.recyclerview);
        retryButton = rootView.findViewById(R.id.button_retry);
        emptyView = rootView.findViewById(R.id.empty_view);
        retryButton.setOnClickListener(this);

        adapter = new JianBoJinDuAdapter(getActivity(), dataList);
        recyclerView.setLinearLayout();

        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener((int pos) -> {
            Intent intent = new Intent(getActivity(), JianBoDetailActivity.class);
            intent.putExtra("jb_code", dataList.get(pos).getJb_code());
            startActivity(intent);
        });
        recyclerView.setFooterViewText("加载中");
        recyclerView.setColorSchemeResources(R.color.colorAccent);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the adapter notified before the request, so stale rows
                // disappear while page 1 loads.
                currentPage = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onLoadMore() {
                // If this request fails, the callbacks lower currentPage again, so the next
                // load-more asks for the same page.
                currentPage++;
                loadData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_retry: {
                // Retry restarts from page 1 and empties the list. The adapter is notified only
                // once a successful response appends rows.
                currentPage = 1;
                dataList.clear();
                loadData();
                break;
            }
        }
    }

    /**
     * 获取监播进度列表数据
     */
    private void loadData() {
        // Both callbacks dismiss this dialog, so every request closes it whatever the outcome.
        loadingView.showDialog();
        String jb_user_id = (String) CacheManager.getInstance(getActivity()).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("jb_user_id", jb_user_id);
        // The page number and page size are sent as strings, for example "1" and "10".
        jsonObject.addProperty("currentPage", currentPage + "");
        jsonObject.addProperty("pageSize", pageSize + "");
        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "android");
        String token = (String) CacheManager.getInstance(getActivity()).get("token");
        // The token header is added only when a non-empty token is cached; phoneType is always
        // sent.
        if (!TextUtils.isEmpty(token)) {
            headMap.put("token", token);
        }
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/Dwgz/api/getJbProgressList");
        builder.body(jsonObject.toString());
        builder.headers(headMap);
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                // Ends the refresh or load-more indicator before the response is handled.
                recyclerView.setPullLoadMoreCompleted();
                final JianBoListBean jianboBean = new Gson().fromJson(info.getResult(), JianBoListBean.class);
                if (jianboBean != null) {
                    if (jianboBean.getCode() == 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // End of list is detected only by exact equality. For example, with pages
                        // = 3 and currentPage = 3, load-more is switched off.
                        if (currentPage == jianboBean.getData().getPagebar().getPages()) {//最后一页
                            recyclerView.setHasMore(false);
                        }
                        // Rows are appended, so page 2 follows page 1. A refresh has already
                        // cleared the list before page 1 arrives.
                        dataList.addAll(jianboBean.getData().getLists());
                        adapter.notifyDataSetChanged();
                    } else if (jianboBean.getCode() == 10200) {
                        // Roll-back example: load-more raised the page from 2 to 3; this lowers it
                        // to 2 so the next load-more asks for 3 again. Page 1 is never lowered.
                        if (currentPage > 1) currentPage--;
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        if (currentPage > 1) currentPage--;
                        showToast(jianboBean.getMessage());
                    }
                } else {
                    if (currentPage > 1) currentPage--;
                    showToast("获取数据失败");
                }

            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getResult();
                // Network failure rolls the page back the same way and shows the request's result
                // text.
                if (currentPage > 1) currentPage--;
                showToast(result);
                recyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * Shows a centered short toast. It restyles the toast's default view, cast to LinearLayout,
     * and that view's first child, cast to TextView.
     */
    public void showToast(final String msg) {
        Toast toast = Toast.makeText(getActivity(), msg,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        toastView.setBackgroundResource(R.drawable.toast_shape);
        toastView.setPadding(20, 15, 20, 20);
        TextView messageTextView = (TextView) toastView.getChildAt(0);
        messageTextView.setTextSize(15);
        messageTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        toast.show();
    }

}

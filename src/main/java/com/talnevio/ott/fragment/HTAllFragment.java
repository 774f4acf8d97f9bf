/*
 * Shows a paged list of contracts for the user id cached in CacheManager, and loads more as the
 * user pulls up. The view is inflated once, and loadPending defers the first loadData until the
 * fragment has been created and is visible. loadData posts page, limit and status in a JSON body.
 * The callback uses the server's total count to decide whether load-more stays on, then appends
 * rows to dataList, which the adapter shares. Tapping a row opens a PDF viewer at a URL built from
 * that row's file path, while the pay button only shows a toast.
 */
package com.talnevio.ott.fragment;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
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
import com.talnevio.ott.activity.PdfHeTongActivity;
import com.talnevio.ott.adapter.MyHeTongListAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.listener.OnItemPayClickListener;
import com.talnevio.ott.bean.MyHeTongBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：我的合同列表页
 */
public class HTAllFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private PullLoadMoreRecyclerView recyclerView;
    private View retryView;
    private View emptyView;
    private MyHeTongListAdapter adapter;
    private List<MyHeTongBean.MyHeTongListBean> dataList = new ArrayList<>();
    /**
     * The 1-based page number; it is advanced before load-more and stepped back only when the
     * request itself fails.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private LoadingView loadingView;
    /**
     * True only between building the views and starting the first load, while the fragment is not
     * yet visible.
     */
    private boolean loadPending = false;
    /**
     * Reused for each row tap and rebuilt every time before it is started.
     */
    private Intent detailIntent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.tab_all_layout, container, false);
            initViews();
            loadPending = true;
            // If the fragment is visible at creation, load now; otherwise setUserVisibleHint loads
            // on first visibility.
            if (getUserVisibleHint()) {
                loadingView = new LoadingView(getActivity());
                loadPending = false;
                //加载数据
                loadData();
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
        // A visibility change before onCreateView finds loadPending false, so onCreateView's own
        // check handles that case.
        if(loadPending && isVisibleToUser){
            loadingView = new LoadingView(getActivity());
            loadPending = false;
            //加载数据
            loadData();
        }

    }


    private void initViews() {
        loadingView = new LoadingView(getActivity());
        recyclerView = rootView.findViewById(R.id.contract_recycler_view);
        retryView = rootView.findViewById(R.id.retry_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        retryView.setOnClickListener(this);
        //初始化适配器，传递适配数据
        adapter = new MyHeTongListAdapter(getActivity(),dataList);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListeners(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //跳转到合同详情页面
                detailIntent =  new Intent(getActivity(), PdfHeTongActivity.class);
                detailIntent.putExtra("name","信息服务合同");
                // The document URL is a fixed base followed by the tapped row's stored file path.
                detailIntent.putExtra("pdfUrl","https://12304app.example/mobileSubscribe/" + dataList.get(position).getFilePath());
                // The title extra is the same for every row, and type is always 1.
                detailIntent.putExtra("type",1);
                startActivity(detailIntent);
            }
        }, new OnItemPayClickListener() {
            @Override
            public void onItemPayClick(int position) {
                // The pay action only shows a fixed toast.
                showToast("支付");
            }
        });

        recyclerView.setFooterViewText("加载中");
        //设置下拉刷新的颜色
        recyclerView.setColorSchemeResources(R.color.orange);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and empties the list first, so the reloaded first
                // page replaces the old rows.
                currentPage = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                //加载网络数据
                loadData();
            }

            // The page is advanced before loading so the request asks for the next page; onFailure
            // steps it back.
            @Override
            public void onLoadMore() {
                //加载下一页数据
                currentPage++;
                loadData();
            }
        });
    }

    private void loadData() {
        loadingView.show();
        String userId = (String) CacheManager.getInstance(getActivity()).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        // Paging goes out as strings, e.g. "2" and "10", and status is sent empty.
        jsonObject.addProperty("page", "" + currentPage);
        jsonObject.addProperty("limit", "" + pageSize);
        jsonObject.addProperty("status", "");
        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "1");
        //验证用户权限
        String token = (String) CacheManager.getInstance(getActivity()).get("token");
        // The token entry is added whatever was cached, including null, which HashMap accepts.
        headMap.put("token", token);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://12304app.example/mobileSubscribe/aboutUsInterface/findContractList.html");
        builder.body(jsonObject.toString());
        builder.headers(headMap);
        HttpRequest build = builder.build();
        HttpClient.getInstance(this).enqueue(build,new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                recyclerView.setPullLoadMoreCompleted();
                MyHeTongBean bean = new Gson().fromJson(info.getResult(), MyHeTongBean.class);
                // The code is compared as the string "0". Any other code, a missing data block or
                // an unparsable body leads to the generic failure toast, and currentPage is not
                // stepped back on that path.
                if (bean != null && bean.getData() != null && bean.getCode().equals("0")) {
                    // The total count decides load-more. With count 23 and pageSize 10, page 2
                    // gives 23 > 20 so load-more stays on, and page 3 gives 23 <= 30 so it turns
                    // off.
                    if (bean.getData().getCount() != 0) {
                        //数据不为0
                        if (bean.getData().getCount() <= (currentPage * pageSize)) {
                            //没有未加载的数据，则加载更多也不需要显示了
                            recyclerView.setHasMore(false);
                        } else {
                            recyclerView.setHasMore(true);
                        }
                        // A non-zero count with an empty or missing page of rows leaves both the
                        // visibility and the rows unchanged.
                        if (bean.getData().getContractList() != null && bean.getData().getContractList().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            // Rows are appended, so pages stack up in the order they arrive.
                            dataList.addAll(bean.getData().getContractList());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        //未查询到数据
                        recyclerView.setVisibility(View.GONE);
                        // A count of 0 swaps the list for the empty view; rows from earlier pages
                        // stay hidden in dataList.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }else{
                    showToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                recyclerView.setPullLoadMoreCompleted();
                // Undoes the load-more increment, e.g. a failed page 4 returns to 3 so the next
                // pull retries page 4; page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
                String result = info.getResult();
                showToast(result);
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

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.retry_view){
            // Retry restarts from page 1 with an empty list; the adapter is redrawn when the first
            // page arrives.
            currentPage = 1;
            dataList.clear();
            loadData();
        }
    }
}

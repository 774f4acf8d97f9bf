/*
 * Shows a paged, pull-to-refresh list of the user's contracts for request status "0", and opens a
 * tapped contract's PDF in PdfHeTongActivity. The views are inflated and wired once in
 * onCreateView. loadContracts fetches a page immediately, or, when the fragment is not yet
 * visible, at the first visible hint. Replies are appended to contractList, which the adapter
 * shares, and pageIndex advances on load-more and falls back when a page fails. A pull-down or the
 * retry view starts over from page 1.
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
 * 合同
 */
public class HTDaiQianShuFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private LoadingView loadingView;
    private PullLoadMoreRecyclerView listView;     //合同列表
    private View retryView;         //重试view
    private View emptyView;
    private MyHeTongListAdapter adapter;

    /**
     * The adapter reads this exact list object, so each add or clear must be followed by
     * notifyDataSetChanged.
     */
    private List<MyHeTongBean.MyHeTongListBean> contractList = new ArrayList<>();
    /**
     * 1-based page sent as "page"; it is bumped before a load-more request and lowered by one if
     * that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private Intent pdfIntent;                       //合同

    /**
     * True once the views exist and false again when a lazy load begins, so the visibility hint
     * triggers at most one load per prepared view.
     */
    private boolean isPrepared = false;     //是否已经准备好


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater argument is swapped for the fragment's own before use.
        inflater = getLayoutInflater();

        // Because rootView survives view re-creation, inflation and initViews happen only on the
        // first call, and later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_heton_layout, container, false);
            initViews();/*初始化*/
            isPrepared = true;
            // A fragment that is already visible gets no later visible hint for this view, so its
            // first load starts here.
            if (getUserVisibleHint()) {
                loadingView = new LoadingView(getActivity());
                isPrepared = false;
                loadContracts();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the flag cleared, setUserVisibleHint cannot start a load while there is no view.
        isPrepared = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Requires both ready views and a visible fragment; clearing isPrepared before loading
        // keeps a second visible hint from loading again.
        if (isPrepared && isVisibleToUser) {
            loadingView = new LoadingView(getActivity());
            isPrepared = false;
            loadContracts();
        }
    }

    private void initViews() {

        loadingView = new LoadingView(getActivity());

        listView = rootView.findViewById(R.id.fragment_heton_listview);
        retryView = rootView.findViewById(R.id.public_retry_view);
        emptyView = rootView.findViewById(R.id.public_empty_view);

        retryView.setOnClickListener(this);

        // contractList is handed to the adapter itself, so it must be changed in place and never
        // reassigned.
        adapter = new MyHeTongListAdapter(getActivity(), contractList);
        listView.setLinearLayout();
        listView.setAdapter(adapter);

        adapter.setOnItemClickListeners(new ItemClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                // The PDF address joins the base path with the
                                                // item's file path; position indexes contractList
                                                // directly, so adapter rows must follow list order.
                                                pdfIntent = new Intent(getActivity(), PdfHeTongActivity.class);
                                                pdfIntent.putExtra("name", "信息服务合同");
                                                pdfIntent.putExtra("pdfUrl", "https://contracts.example/mobileSubscribe/" + contractList.get(position).getFilePath());
                                                pdfIntent.putExtra("type", 1);
                                                startActivity(pdfIntent);
                                            }
                                        }, new OnItemPayClickListener() {
                                            @Override
                                            public void onItemPayClick(int position) {
                                                showToast("支付");
                                            }
                                        }
        );

        listView.setFooterViewText("加载中");
        listView.setColorSchemeResources(R.color.holo_color);
        listView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the adapter told before the request, so old rows vanish
                // while page 1 loads.
                pageIndex = 1;
                contractList.clear();
                adapter.notifyDataSetChanged();
                loadContracts();
            }

            @Override
            public void onLoadMore() {
                // For example, with two pages shown this requests page 3; if that fails, pageIndex
                // drops back to 2.
                pageIndex++;
                loadContracts();
            }
        });
    }

    /**
     * Sends a JSON body holding the cached user ID, the page, the page size and the status, with
     * the phoneType and cached token headers, and handles the reply asynchronously.
     */
    private void loadContracts() {
        loadingView.show();
        String userId = (String) CacheManager.getInstance(getActivity()).get("User_ID");
        JsonObject json = new JsonObject();
        json.addProperty("userId", userId);
        // Page and limit go out as strings, e.g. "1" and "10".
        json.addProperty("page", pageIndex + "");
        json.addProperty("limit", pageSize + "");
        json.addProperty("status", "0");//待签署
        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "1");
        String token = (String) CacheManager.getInstance(getActivity()).get("token");
        headMap.put("token", token);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://contracts.example/mobileSubscribe/aboutUsInterface/findContractList.html");
        builder.body(json.toString());
        builder.headers(headMap);
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // Either outcome hides the loading view and ends the list's refresh or load-more
                // state, so another pull is accepted.
                loadingView.dismiss();
                listView.setPullLoadMoreCompleted();
                String result = info.getResult();
                // Gson yields null for an empty body, which the next check handles.
                MyHeTongBean myHeTongBean = new Gson().fromJson(result, MyHeTongBean.class);
                // Only a parsed reply with data and code "0" is treated as valid; all else takes
                // the failure branch.
                if (myHeTongBean != null && myHeTongBean.getData() != null && myHeTongBean.getCode().equals("0")) {
                    if (myHeTongBean.getData().getCount() != 0) {
                        // count is the server-side total, and load-more stops once it fits in the
                        // pages loaded so far. With count 12, page 1 gives 12 > 10, so more
                        // remain; page 2 gives 12 <= 20, so it stops.
                        if (myHeTongBean.getData().getCount() <= (pageIndex * pageSize)) {
                            listView.setHasMore(false);
                        } else {
                            listView.setHasMore(true);
                        }
                        // A page with rows shows the list in place of the empty view and appends
                        // after the rows already present.
                        if (myHeTongBean.getData().getContractList() != null && myHeTongBean.getData().getContractList().size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            contractList.addAll(myHeTongBean.getData().getContractList());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A zero total hides the list and shows the empty view; a nonzero total
                        // with no rows on this page leaves the screen as it is.
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reverses the advance from onLoadMore so the same page is asked for again
                    // next time; page 1 stays at 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    showToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                listView.setPullLoadMoreCompleted();
                // Rolls the page back as an invalid reply does, then shows the request's result
                // text as the message.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                String result = info.getResult();
                showToast(result);
            }
        });
    }

    /**
     * Shows a short toast centred on screen, with a custom background, padding and black 15-size
     * text.
     */
    public void showToast(String string) {
        Toast toast = Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Expects the default toast view to be a LinearLayout with the message TextView as child
        // 0; the casts throw for any other layout.
        LinearLayout toastView = (LinearLayout) toast.getView();
        toastView.setBackgroundResource(R.drawable.public_toast_drawable);
        toastView.setPadding(20, 15, 20, 20);
        TextView toastContent = (TextView) toastView.getChildAt(0);
        toastContent.setTextSize(15.0f);
        toastContent.setTextColor(getResources().getColor(R.color.black));
        toast.show();
    }

    /**
     * Retry clears the list and reloads from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_retry_view:
                pageIndex = 1;
                contractList.clear();
                loadContracts();
                break;
            default:
                break;
        }
    }
}

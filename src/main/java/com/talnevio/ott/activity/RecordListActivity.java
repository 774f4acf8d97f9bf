/*
 * Shows the user's reading records in a three-column grid and opens a detail screen for a tapped
 * record. loadRecords posts the cached user id and, on a "0" response with a non-empty list,
 * replaces the contents of the shared records list and notifies the adapter. An empty list or a
 * failed request shows the empty view in place of the grid. Records are loaded from onResume, so
 * both the first start and every return to the screen reload them, and the refresh view loads them
 * again on demand.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.ReadRecordListAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.ReadRecordBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecordListActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private PullLoadMoreRecyclerView recordListView;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * reassigned, and notifyDataSetChanged makes the grid show the new contents.
     */
    private List<ReadRecordBean.ReadRecordListBean> records = new ArrayList<>();
    private ReadRecordListAdapter adapter;
    private int pageNumber;
    private LoadingView loadingView;
    private View emptyView, refreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_list);

        initViews();

        loadingView.showDialog();
    }

    private void initViews() {
        loadingView = new LoadingView(this);
        titleView = findViewById(R.id.toolbar_title);
        backButton = findViewById(R.id.title_back_iv);
        recordListView = findViewById(R.id.prlmgv_record);
        emptyView = findViewById(R.id.v_no_content);
        refreshView = findViewById(R.id.v_refresh);

        titleView.setText("个人阅览室");

        backButton.setOnClickListener(this);
        refreshView.setOnClickListener(this);

        adapter = new ReadRecordListAdapter(this, records);
        // Three items per row.
        recordListView.setGridLayout(3);
        recordListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 跳转到订报详情
                Intent intent = new Intent(RecordListActivity.this, DingBaoDetailListActivity.class);
                // The position indexes records directly, which relies on the adapter showing
                // exactly this list in the same order.
                intent.putExtra("title", records.get(position).getReadingsName());
                intent.putExtra("time", records.get(position).getPaperDate());
                intent.putExtra("id", records.get(position).getNewspaperId());
                intent.putExtra("thumb", records.get(position).getImgUrl());
                startActivity(intent);
            }
        });

        recordListView.setFooterViewText("加载中");
        recordListView.setColorSchemeResources(R.color.red);
        // Pull-to-refresh is switched off and no further pages are reported; reloads come from
        // onResume and the refresh view.
        recordListView.setPullRefreshEnable(false);
        recordListView.setHasMore(false);
        recordListView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resets the page counter before reloading; the request body built in loadRecords
                // carries only the user id.
                pageNumber = 1;
                loadRecords();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate and every return from another screen, so the list is fetched
        // again each time the screen becomes visible.
        loadRecords();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.v_refresh:
                loadRecords();
                break;
        }
    }

    /**
     * Each call fetches the whole list for the cached user id; nothing is appended, so the
     * previous contents are replaced on success.
     */
    private void loadRecords() {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        CacheManager mCacheManager = CacheManager.getInstance(this);
        String userId = (String) mCacheManager.get("User_ID");
        jsonObject.addProperty("userId", userId);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/articleInterface/findReadRecordList.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest request) {
                loadingView.dismiss();
                ReadRecordBean readRecordBean = request.parseResponse(ReadRecordBean.class);
                if (readRecordBean != null) {
                    // Any code other than "0" only dismisses the dialog and leaves the views as
                    // they were.
                    if (readRecordBean.getCode().equals("0")) {
                        // Example: data present with a list of size 0 takes the else branch, which
                        // hides the grid and shows the empty view.
                        if (readRecordBean.getData() != null && readRecordBean.getData().getReadRecordList() != null && readRecordBean.getData().getReadRecordList().size() > 0) {
                            records.clear();
                            records.addAll(readRecordBean.getData().getReadRecordList());
                            emptyView.setVisibility(View.GONE);
                            recordListView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recordListView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request) {
                request.getResult();
                loadingView.dismiss();
                // A failure shows the empty view even when earlier records are still held in the
                // list.
                emptyView.setVisibility(View.VISIBLE);
                recordListView.setVisibility(View.GONE);
            }
        });
    }
}

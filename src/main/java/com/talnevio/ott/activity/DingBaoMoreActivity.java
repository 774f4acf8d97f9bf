/*
 * Shows a paged grid of earlier issues for one periodical and opens a detail screen for the tapped
 * issue. onCreate reads the issue id, periodical id and name from the launching Intent. If the
 * issue id is empty it shows a message and closes; otherwise it builds the views and requests page
 * 1. Each scroll to the end increments page and calls loadData again. The callback appends rows to
 * dataList, the list the adapter shares, and tells the footer whether more pages remain. A failed
 * load-more steps page back, so the same page is requested next time.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.DingbaoListAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaoKanListBean;
import com.talnevio.ott.view.DefineLoadMoreView;
import com.talnevio.ott.view.LoadingView;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订报更多
 */
public class DingBaoMoreActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private LoadingView loadingView;
    private SwipeRecyclerView recyclerView;
    private DingbaoListAdapter adapter;
    private List<BaoKanListBean.BaoKanListDataListBean> dataList = new ArrayList<>();
    /**
     * Current 1-based page sent as "page". loadData reads the field, so it must change before the
     * call, as onLoadMore does, and be restored when a load fails.
     */
    private int page = 1;
    /**
     * Rows per page, sent as "limit" and multiplied by page to decide whether the server has more
     * rows.
     */
    private int pageSize = 10;//一页的变量

    private String exceptId;  //期号id
    private String readingsNameId;  //报刊名称id
    private String readingsName;  //报刊名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingbao_more);
        exceptId = getIntent().getStringExtra("exceptId");
        readingsNameId = getIntent().getStringExtra("readingsNameId");
        readingsName = getIntent().getStringExtra("readingsName");
        if (TextUtils.isEmpty(exceptId)) {
            showToastSLong("未找到该报刊");
            finish();
        } else {
            initViews();
            loadData(exceptId, readingsNameId);
        }


    }

    private void initViews() {
        loadingView = new LoadingView(this);
        titleText = findViewById(R.id.header_title_text);
        backButton = findViewById(R.id.header_back_img);
        recyclerView = findViewById(R.id.recyclerView);
        backButton.setOnClickListener(this);

        // Strips the 《 and 》 marks around the name so the header shows the bare title; for example
        // 《晨报》 becomes 晨报.
        String title = readingsName.replace("《", "").replace("》","");
        titleText.setText(title);


        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(this);
        // The same view is added as the footer and registered as the load-more view, so it both
        // shows the paging state and triggers onLoadMore.
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                page++;
                loadData(exceptId, readingsNameId);
            }
        });





        adapter = new DingbaoListAdapter(this, dataList);
        // This three-column manager replaces the two-column one set above, so the grid ends up
        // three items wide.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                Intent intent = new Intent(DingBaoMoreActivity.this, DingBaoSecond1Activity.class);
                // adapterPosition indexes dataList directly. The bean is passed to the next screen
                // under the key "intentBean".
                intent.putExtra("intentBean", dataList.get(adapterPosition) );
                startActivity(intent);

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends the current page request as a JSON body with the shared headers and handles the reply
     * asynchronously. The exceptId parameter shadows the field of the same name.
     */
    private void loadData(final String exceptId, String readingsNameId) {
        // Both callbacks dismiss this dialog.
        loadingView.showDialog();

        JsonObject object = new JsonObject();
        object.addProperty("exceptId", exceptId);
        object.addProperty("readingsNameId", readingsNameId);
        object.addProperty("page", page);
        object.addProperty("limit", pageSize);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://subscribe.example/mobileSubscribe/readingsInterface/findBeforeReadingsList.html");
        builder.body(object.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {

            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                BaoKanListBean baoKanListBean = info.parseResponse(BaoKanListBean.class);
                if (baoKanListBean != null) {
                    if (baoKanListBean.getCode().equals("0") && baoKanListBean.getData() != null) {
                        // A zero count leaves both the list and the footer state unchanged.
                        if (baoKanListBean.getData().getCount() != 0) {
                            // Paging ends once the loaded pages cover the total count. With a
                            // count of 23 and pageSize 10, page 2 gives 20, which is below 23, so
                            // more remain. Page 3 gives 30, which is at least 23, so the footer is
                            // told there is no more data.
                            if (baoKanListBean.getData().getCount() <= page * pageSize) {
                                recyclerView.loadMoreFinish(false, false);
                            } else {
                                recyclerView.loadMoreFinish(false, true);
                            }

                            if (baoKanListBean.getData().getReadingsList() != null && baoKanListBean.getData().getReadingsList().size() > 0) {
                                // Rows are appended and never replaced, so successive pages
                                // accumulate in dataList.
                                dataList.addAll(baoKanListBean.getData().getReadingsList());
                                adapter.notifyDataSetChanged();
                            }

                        }
                    } else {
                        // Any code other than "0" shows the server's message. A null bean is
                        // ignored without feedback.
                        showToastSLong(baoKanListBean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                String ex = info.getErrorMessage();
                loadingView.dismiss();
                // Only a load-more page is rolled back. The first page stays at 1, and the footer
                // is told more data remains so scrolling to the end retries.
                if (page > 1) {
                    page--;
                    recyclerView.loadMoreFinish(false, true);
                }
                showToastSLong(ex);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_img:
                this.finish();
                break;

        }
    }
}

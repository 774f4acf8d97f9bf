/*
 * Shows a scrollable list of articles fetched for one fixed category id, with pull-to-refresh and
 * tap-through to a web view. onCreate builds the views and adapter, shows the loading dialog and
 * calls loadList. Each successful response appends its items to rongMeiList, the same list the
 * adapter was built on, and then notifies the adapter. A refresh clears that list before
 * reloading, so rows are not repeated. A tapped row passes its category id, id and title to
 * RongmeiWebViewActivity.
 */
package com.talnevio.ott.activity;

import net.http.HttpRequest;
import net.http.HttpClient;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnevio.ott.R;
import com.talnevio.ott.adapter.EveryListAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class EveryDayActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private EveryListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shared backing list: the adapter holds this same instance, so every add or clear here must
     * be followed by a notify call for the RecyclerView to redraw.
     */
    private List<RongMeiBean.RongMeiListBean> rongMeiList = new ArrayList<>();
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_layout);
        initViews();
        // The dialog is shown only for the first load; pull-to-refresh relies on the refresh
        // spinner instead, and both are hidden in either callback of loadList.
        loadingView.showDialog();
        loadList("3955");
    }

    private void initViews() {
        loadingView = new LoadingView(this);
        titleView = findViewById(R.id.title_text);
        backButton = findViewById(R.id.title_back_image);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        titleView.setText("学原文");
        backButton.setOnClickListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_d63826c);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing first keeps the list from holding two copies, since loadList appends
                // rather than replaces; the notify right after stops the adapter from drawing rows
                // that no longer exist.
                rongMeiList.clear();
                adapter.notifyDataSetChanged();
                loadList("3955");
            }
        });
        adapter = new EveryListAdapter(this, rongMeiList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(EveryDayActivity.this,RongmeiWebViewActivity.class);
                // Numeric ids are turned into text with + "" so the receiving activity reads every
                // extra as a String; content is always sent empty from here.
                intent.putExtra("catid",rongMeiList.get(position).getCatid() + "");
                intent.putExtra("id",rongMeiList.get(position).getId() + "");
                intent.putExtra("title",rongMeiList.get(position).getTitle());
                intent.putExtra("content","");
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a request whose path embeds cateId and which carries pagesize=30, then enqueues it;
     * results arrive in the callbacks below, which update the shared list.
     */
    private void loadList(String cateId) {
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://news-api.example/list/" + cateId + "/1.html");
        builder.addParam("pagesize", "30");
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                // Both indicators are stopped before parsing so they close even when the response
                // yields nothing to show.
                refreshLayout.setRefreshing(false);
                loadingView.dismiss();
                RongMeiBean rongMeiBean = httpRequest.parseResponse(RongMeiBean.class);
                // A null parse result or an empty list leaves the current rows as they are with no
                // message, while a nonzero code or missing data shows the server's message as a
                // toast.
                if (rongMeiBean != null) {
                    if (rongMeiBean.getCode() == 0 && rongMeiBean.getData() != null) {
                        if (rongMeiBean.getData().getLists() == null || rongMeiBean.getData().getLists().size() == 0) {
                            return;
                        }
                        rongMeiList.addAll(rongMeiBean.getData().getLists());
                        adapter.notifyDataSetChanged();
                    } else {
                        showToastSLong(rongMeiBean.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                // The request's result text is used as the failure message and shown once the
                // indicators are stopped.
                String failMsg = httpRequest.getResult();
                refreshLayout.setRefreshing(false);
                loadingView.dismiss();
                showToastSLong(failMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_image:
                finish();
                break;
        }
    }
}

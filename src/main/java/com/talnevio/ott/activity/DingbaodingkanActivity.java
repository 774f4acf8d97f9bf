/*
 * Lists subscribable newspapers and periodicals in a two-column grid, fetched page by page.
 * onCreate builds the views and requests page 1. Each load-more event advances the page before
 * requesting it, and a successful reply appends its items to the list the adapter was built with
 * and then refreshes the grid. The reply's total count, compared with page × pageSize, decides
 * whether load-more stays on. A failed later page steps the page back so the next scroll asks for
 * the same page again. Tapping an item opens its detail screen with the item as an extra, and the
 * header offers a hotline dial and a search screen.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.DingbaoRightAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaoKanListBean;
import com.talnevio.ott.view.DefineLoadMoreView;
import com.talnevio.ott.view.LoadingView;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DingbaodingkanActivity extends BaseActivity implements View.OnClickListener {

    private List<BaoKanListBean.BaoKanListDataListBean> onlineList = new ArrayList<>();
    private ImageView backButton;
    private TextView titleText;
    private SwipeRecyclerView recyclerView;
    private DingbaoRightAdapter adapter;
    private LoadingView loadingView;
    private String category;
    /**
     * page is 1-based and names the most recent page requested; pageSize is sent as the "limit"
     * field.
     */
    private int page = 1, pageSize = 10;
    /**
     * Holds every fetched page's items in order. It is only ever appended to, and item clicks
     * index into it by adapter position.
     */
    private List<BaoKanListBean.BaoKanListDataListBean> books = new ArrayList<>();
    private View searchView;
    private ImageView hotlineButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingbao_dingkan);
        initViews();
        loadBooks();
    }

    private void initViews() {
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.erv);
        hotlineButton = findViewById(R.id.iv_hotline);
        searchView = findViewById(R.id.view_search);
        titleText.setText("订报订刊");
        backButton.setOnClickListener(this);
        hotlineButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        loadingView = new LoadingView(this);
        // The same view is added as the footer and registered as the load-more view, so it sits at
        // the end of the grid and reflects each loadMoreFinish call.
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(this);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The page is incremented before the request, so it always names the page in flight, and
        // the failure paths undo the increment.
        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadBooks();
            }
        });
        adapter = new DingbaoRightAdapter(this, books);
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                Intent intent = new Intent(DingbaodingkanActivity.this, DingBaoSecond1Activity.class);
                // The cast picks the Serializable overload of putExtra; the bean must implement
                // Serializable or the cast fails at runtime.
                intent.putExtra("intentBean", (Serializable) books.get(adapterPosition));
                intent.putExtra("leiBieStr", category);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadBooks() {
        // Shown for every page, including load-more requests, and dismissed in each callback.
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("limit", pageSize);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/readingsInterface/findReadingsList.html");
        builder.body(
                jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest build = builder.build();

        HttpClient.getInstance(this).enqueue(build,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(HttpRequest info) {
                        loadingView.dismiss();
                        BaoKanListBean bean = info.parseResponse(BaoKanListBean.class);
                        if (bean != null) {
                            if (bean.getCode().equals("0") && bean.getData() != null) {
                                // A total of zero adds nothing and leaves the load-more state
                                // untouched, though the adapter is still notified.
                                if (bean.getData().getCount() != 0) {
                                    // More pages remain while the total exceeds what has been requested so far
                                    if (bean.getData().getCount() <= (page * pageSize)) {
                                        // Example with pageSize 10 and a total of 23: pages 1 and
                                        // 2 request 10 and 20 items, both below 23, so load-more
                                        // stays on; page 3 requests 30, which is at least 23, so
                                        // load-more is turned off. The second argument says
                                        // whether more data remains.
                                        recyclerView.loadMoreFinish(false, false);
                                    } else {
                                        recyclerView.loadMoreFinish(false, true);
                                    }
                                    // Items are appended only when the page's list is present and
                                    // non-empty.
                                    if (bean.getData().getReadingsList() != null && bean.getData().getReadingsList().size() > 0) {
                                        books.addAll(bean.getData().getReadingsList());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                showToastSLong(bean.getMsg());
                                // Page 1 is not stepped back because there is no earlier page. A
                                // later page steps back and leaves load-more on, so the next
                                // scroll retries the same page.
                                if (page > 1) {
                                    page--;
                                    recyclerView.loadMoreFinish(false, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest info) {
                        String result = info.getResult();
                        loadingView.dismiss();
                        showToastSLong(result);
                        // A network failure follows the same rollback as an error code, so a
                        // failed page is requested again on the next scroll.
                        if (page > 1) {
                            page--;
                            recyclerView.loadMoreFinish(false, true);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_hotline:
                // ACTION_DIAL only opens the dialer with the hotline number filled in; the user
                // still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:01000000000");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.view_search:
                intent = new Intent(this, DingBaoSearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}

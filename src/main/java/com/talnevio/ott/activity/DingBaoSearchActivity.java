/*
 * Searches readings by keyword and shows them in a grid that loads more pages on scroll. Pressing
 * the keyboard's search action resets the page to 1, clears the list, stores the typed keyword and
 * calls searchReadings. The load-more listener raises page and calls searchReadings again with the
 * stored keyword. searchReadings posts keyword, page and limit as JSON, appends the returned items
 * to the readings list the adapter shares, and tells the grid whether more pages remain. A failed
 * load-more steps page back through onLoadMoreFailed, so the next scroll requests the same page
 * again, and tapping an item opens DingBaoSecond1Activity for it.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.DingbaoSearchListAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaoKanListBean;
import com.talnevio.ott.tool.Tool;
import com.talnevio.ott.view.DefineLoadMoreView;
import com.talnevio.ott.view.LoadingView;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DingBaoSearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView callButton;
    private TextView titleView;
    private EditText searchInput;
    private DingbaoSearchListAdapter adapter;
    private SwipeRecyclerView recyclerView;
    private LoadingView loadingView;
    private View emptyView;
    private View hiddenView;
    /**
     * The adapter is built on this same list, so adding to it and then calling
     * notifyDataSetChanged is how results reach the grid.
     */
    private List<BaoKanListBean.BaoKanListDataListBean> readings = new ArrayList<>();
    /**
     * One-based page number sent with each request: raised before a load-more request and lowered
     * again if that request fails.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Keyword of the latest search, reused by load-more so paging stays on that query even if the
     * input box is edited afterwards.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_bao_search);
        initViews();
    }


    private void initViews() {
        loadingView = new LoadingView(this);
        titleView = findViewById(R.id.titleView);
        backButton = findViewById(R.id.backButton);
        recyclerView = findViewById(R.id.searchRecyclerView);
        searchInput = findViewById(R.id.searchInput);
        callButton = findViewById(R.id.callImageView);
        emptyView = findViewById(R.id.emptyView);
        hiddenView = findViewById(R.id.hiddenView);
        hiddenView.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        titleView.setText("报刊搜索");

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for other actions leaves them
                // to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 新的搜索从第一页开始
                    page = 1;
                    readings.clear();
                    // Notifying right after the clear removes the old rows from the grid while the
                    // first page of the new search is loading.
                    adapter.notifyDataSetChanged();
                    keyword = searchInput.getText().toString();
                    searchReadings(keyword);
                    Tool.hideKeyBoard(DingBaoSearchActivity.this);
                    return true;
                }
                return false;
            }
        });

        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(this);
        // The same view is both footer and registered load-more view, so the footer shows the
        // loading state and reflects each loadMoreFinish call.
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);// 设置加载更多对象。
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The keyword is the one remembered from the last search, not re-read from the
                // input box on each page.
                page++;
                searchReadings(keyword);
            }
        });
        adapter = new DingbaoSearchListAdapter(this, readings);
        // This replaces the two-column manager set above, so the grid ends up with three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(DingBaoSearchActivity.this, DingBaoSecond1Activity.class);
                // position indexes readings directly; the item goes as a Serializable extra under
                // intentBean, the key DingBaoSecond1Activity reads.
                intent.putExtra("intentBean", readings.get(position));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

    }


    private void searchReadings(String title) {
        loadingView.showDialog();

        JsonObject jsonObject = new JsonObject();
        // With an empty keyword the keywords property is left out, and only page and limit are
        // sent.
        if (!TextUtils.isEmpty(title)) {
            jsonObject.addProperty("keywords", title);
        }
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("limit", pageSize);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://subscription.example/mobileSubscribe/readingsInterface/findReadingsList.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest get = builder.build();
        HttpClient.getInstance(this).enqueue(get, new ResponseCallback() {
            @Override
            public void onFailure(HttpRequest request) {
                String msg = request.getErrorMessage();
                loadingView.dismiss();
                // The page is rolled back before the error text is toasted, but only when the
                // failed request was a load-more page.
                onLoadMoreFailed();
                showToastSLong(msg);
            }

            @Override
            public void onSuccess(HttpRequest request) {
                loadingView.dismiss();
                // If parsing yields null, only the dismissed dialog shows that the request
                // finished.
                BaoKanListBean bean = request.parseResponse(BaoKanListBean.class);
                if (bean != null) {
                    if (bean.getCode().equals("0") && bean.getData() != null) {
                            if (bean.getData().getCount() != 0) {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                //根据总的多少判断是否隐藏加载更多
                                if (bean.getData().getCount() <= page * pageSize){
                                    recyclerView.loadMoreFinish(false, false);
                                }else {
                                    recyclerView.loadMoreFinish(false, true);
                                }

                                if (bean.getData().getReadingsList() != null && bean.getData().getReadingsList().size() > 0){
                                    readings.addAll(bean.getData().getReadingsList());
                                }
                            } else {
                                // A total of zero shows the empty view in place of the grid.
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                        // Runs for both the results and the no-results branch, so the adapter
                        // refreshes either way.
                        adapter.notifyDataSetChanged();
                    } else {
                        // A code other than "0", or missing data, is handled like a failed
                        // request: page is rolled back and the server's msg is toasted.
                        onLoadMoreFailed();
                        showToastSLong(bean.getMsg());
                    }
                }
            }
        });


    }


    private void onLoadMoreFailed() {
        // Only load-more requests (page above 1) are rolled back. A failed first page keeps page
        // at 1. Passing true keeps load-more enabled, so scrolling again retries the same page.
        if (page > 1) {
            page--;
            recyclerView.loadMoreFinish(false, true);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.callImageView:
                intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call itself.
                Uri data = Uri.parse("tel:" + "5550100");
                intent.setData(data);
                startActivity(intent);
                break;
        }
    }
}

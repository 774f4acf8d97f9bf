/*
 * Runs keyword searches against a remote paged search endpoint and lists the hits in a list that
 * loads further pages as the user scrolls. The search key on the keyboard resets to page 1 and
 * clears the list. The load-more listener advances pageNum and repeats the query with the current
 * text. Both paths go through search, whose callback appends rows and tells the footer whether
 * more pages exist. Tapping a row opens the web view screen with that row's fields and the last
 * category id received.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talnevio.ott.R;
import com.talnevio.ott.adapter.LianBoListAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.tool.Tool;
import com.talnevio.ott.view.DefineLoadMoreView;
import com.talnevio.ott.view.LoadingView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_tv;
    private ImageView title_back;
    private EditText searchEdit;
    private View emptyView;
    private SwipeRecyclerView recyclerView;
    private LianBoListAdapter adapter;
    /**
     * Backing list owned by this activity and handed to the adapter by reference, so each change
     * to it is followed by notifyDataSetChanged; it is cleared only on a new search and otherwise
     * grows page by page.
     */
    private List<RongMeiBean.RongMeiListBean> dataList = new ArrayList<>();
    private View hiddenView;

    private LoadingView loadingView;
    /**
     * 1-based page to request next; it is decremented again when a load-more request fails.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Category id from the most recent response that had pages; it is passed along for every row
     * opened, whichever page that row came from.
     */
    private String catId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_news);
        initViews();
    }

    private void initViews() {
        loadingView = new LoadingView(this);
        title_tv = findViewById(R.id.title_tv);
        title_back = findViewById(R.id.title_back);
        recyclerView = findViewById(R.id.recycler_view);
        searchEdit = findViewById(R.id.search_edit);
        emptyView = findViewById(R.id.empty_layout);
        hiddenView = findViewById(R.id.line_hidden);
        hiddenView.setVisibility(View.GONE);
        title_back.setOnClickListener(this);
        title_tv.setText("搜索");
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Reset before the query so that rows from an earlier keyword are not mixed
                    // with the new results.
                    pageNum = 1;
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    search(searchEdit.getText().toString());
                    Tool.hideKeyBoard(NewsSearchActivity.this);
                    return true;
                }
                return false;
            }
        });
        // The footer view is both added to the list and registered as the load-more view, so it
        // can show the state given to loadMoreFinish.
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(this);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView); // 设置LoadMoreView更新监听。

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advanced before the request so that search asks for the next page; onFailure
                // rolls it back.
                pageNum++;
                search(searchEdit.getText().toString());
            }
        });


        adapter = new LianBoListAdapter(NewsSearchActivity.this, dataList);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(NewsSearchActivity.this, RongmeiWebViewActivity.class);
                intent.putExtra("title", dataList.get(position).getTitle());
                intent.putExtra("catid", catId);
                // The numeric id is passed as a string through concatenation.
                intent.putExtra("id", dataList.get(position).getId() + "");
                intent.putExtra("content", dataList.get(position).getDescription());
                startActivity(intent);
            }
        });
    }


    /**
     * Shows the loading dialog and requests page pageNum with pageSize rows for the given
     * keywords, with type fixed at "2".
     */
    private void search(String keywords) {
        loadingView.showDialog();
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://search-api.example/api/rmt/search_all");
        builder.addParam("q", keywords);
        builder.addParam("page", pageNum + "");
        builder.addParam("type", "2");
        builder.addParam("page_size", pageSize + "");
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                RongMeiBean bean = info.parseResponse(RongMeiBean.class);
                // A response that cannot be parsed only dismisses the dialog, and the list and
                // footer are left as they were.
                if (bean != null) {
                    if (bean.getCode() == 0 && bean.getData() != null) {
                        // A page count of 0 means there are no hits: the list is hidden, the empty
                        // view is shown, and loadMoreFinish is not called.
                        if (bean.getData().getPagebar().getPages() != 0) {
                            // The second loadMoreFinish argument tells the list whether more pages
                            // remain. With 3 pages, pageNum 3 gives false and stops loading, while
                            // pageNum 2 gives true.
                            if (bean.getData().getPagebar().getPages() <= pageNum) {
                                recyclerView.loadMoreFinish(false, false);
                            } else {
                                recyclerView.loadMoreFinish(false, true);
                            }
                            catId = bean.getData().getNowcat().getCatid() + "";
                            // An empty page leaves the visibility of the list and of the empty
                            // view unchanged.
                            if (bean.getData().getLists() != null && bean.getData().getLists().size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                dataList.addAll(bean.getData().getLists());
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A nonzero code or missing data only shows the server message and does
                        // not touch the rows or footer.
                        showToastSLong(bean.getMs());
                    }
                }

            }

            @Override
            public void onFailure(HttpRequest info) {
                String error = info.getErrorMessage();
                loadingView.dismiss();
                // Undoing the increment makes the next scroll retry the same page, and hasMore is
                // reported as true so the footer can trigger that retry. A failed first page
                // leaves pageNum at 1.
                if (pageNum > 1) {
                    pageNum--;
                    recyclerView.loadMoreFinish(false, true);
                }
                showToastSLong(error);
            }
        });
    }



    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            finish();
        }
    }


}

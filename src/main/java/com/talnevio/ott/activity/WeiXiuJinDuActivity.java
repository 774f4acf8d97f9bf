/*
 * Shows the user's repair requests in a paged pull-to-refresh list, and tapping an item opens its
 * detail screen with that item's repair id. currentPage and dataList are shared state. onResume,
 * pull-down refresh and the empty-state button reset them to page 1 and an empty list, while
 * load-more increments the page. loadRepairList requests the current page and appends the results.
 * Because onResume reloads, the list is fetched again from page 1 every time the screen returns to
 * the foreground, including after coming back from a detail screen.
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

import com.google.gson.Gson;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.BaoXIuJinDuAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaoXiuListBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修进度反馈
 */
public class WeiXiuJinDuActivity extends BaseActivity implements View.OnClickListener{
    private TextView titleText;
    private ImageView backButton;
    private PullLoadMoreRecyclerView recyclerView;
    private BaoXIuJinDuAdapter adapter;
    private LoadingView loadingView;
    private View refreshButton;
    /**
     * The adapter is built over this list, which the code updates by changing it and then calling
     * notifyDataSetChanged. Item clicks also index into it by position.
     */
    private List<BaoXiuListBean.BaoXieListDataBean> dataList=new ArrayList<>();
    /**
     * Page numbers are 1-based and sent to the server as-is.
     */
    private int currentPage=1;//当前页
    private int pageSize=10;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wei_xiu_jin_du);
        loadingView=new LoadingView(WeiXiuJinDuActivity.this);
        initViews();
    }

    private void initViews() {
        titleText=findViewById(R.id.public_title_bg_tv_textview);
        backButton=findViewById(R.id.activity_left_bt);
        recyclerView=findViewById(R.id.baoxiujindu_rv);
        refreshButton=findViewById(R.id.public_null_fun_rl_viewgroup);
        emptyView=findViewById(R.id.public_datanull_iv_imageview);
        titleText.setText("维修进度反馈");
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        adapter=new BaoXIuJinDuAdapter(WeiXiuJinDuActivity.this,dataList);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {//进入详情
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(WeiXiuJinDuActivity.this, BaoXiuJinDuDetailActivity.class);
                // The position indexes dataList directly, so the list order must match what the
                // adapter shows.
                intent.putExtra("baoxiuId",dataList.get(position).getBaoxiu_id());
                startActivity(intent);
            }
        });
        recyclerView.setFooterViewText("加载中");
        recyclerView.setColorSchemeResources(R.color.colorPrimary);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {//下拉刷新 加载新数据
                // Clearing before loading means the page-1 response replaces the old rows instead
                // of being appended after them.
                currentPage=1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadRepairList();
            }

            @Override
            public void onLoadMore() {//上拉加载 加载更多
                // The page is advanced before the request. If the request fails, onFailure steps
                // it back.
                currentPage++;
                loadRepairList();
            }

        });
    }
    /**
     * 刷新
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the screen's first load as well.
        currentPage=1;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadRepairList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_left_bt:
                finish();
                break;
            case R.id.public_null_fun_rl_viewgroup://点击刷新按钮
                // Same reset as pull-down refresh, used when the empty-state button is tapped.
                currentPage=1;
                dataList.clear();
                loadRepairList();
                break;
        }
    }

    private void loadRepairList() {//加载报修列表
        loadingView.showDialog();
        final HttpRequest.Builder builder=HttpRequest.newBuilder();
        builder.url("https://ops.vendor.example/Dwgz/api/getBaoXiuList");
        String userId= (String) CacheManager.getInstance(WeiXiuJinDuActivity.this).get("User_ID");
        // The user id, page number and page size are all sent as string request parameters.
        builder.addParam("userId",userId);
        builder.addParam("currentPage",currentPage+"");
        builder.addParam("pageSize",pageSize+"");
        HttpRequest request=builder.build();
        // Captures the page this request asked for, so the failure handler can tell whether
        // currentPage has changed since.
        final int requestedPage=currentPage;
        HttpClient.getInstance(WeiXiuJinDuActivity.this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest inInfo) {
                loadingView.dismiss();
                // Stops the refresh or load-more indicator before the response is parsed.
                recyclerView.setPullLoadMoreCompleted();
                BaoXiuListBean baoXiuListBean=new Gson().fromJson(inInfo.getResult(), BaoXiuListBean.class);
                if(baoXiuListBean!=null){
                    if(baoXiuListBean.getCode()==0){
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // Compares currentPage with the server's total page count to detect the
                        // last page. Example: with pages = 3, after two load-mores currentPage is
                        // 3, so load-more is turned off.
                        if(currentPage==baoXiuListBean.getData().getPagebar().getPages()){//最后一页
                            recyclerView.setHasMore(false);//设置不能加载更多
                        }else {
                            recyclerView.setHasMore(true);
                        }
                        // Rows are appended, so after a page-1 reset the list holds pages 1
                        // through n in order.
                        dataList.addAll(baoXiuListBean.getData().getLists());
                        adapter.notifyDataSetChanged();
                    }else if(baoXiuListBean.getCode()==10200){//无数据
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }else {
                        showToastSLong(baoXiuListBean.getMessage());
                    }
                }else {
                    showToastSLong("获取数据失败");
                }

            }

            @Override
            public void onFailure(HttpRequest inInfo) {
                loadingView.dismiss();
                // Rolls back only when the page hasn't moved since the request and is above 1.
                // Example: a failed load of page 3 returns currentPage to 2, so the next load-more
                // asks for page 3 again. A failed page-1 load keeps 1.
                if(currentPage==requestedPage&&currentPage>1){
                    currentPage--;
                }
                String body=inInfo.getResult();
                showToastSLong(body);
                // Stops the indicator so the user can pull again after the error toast.
                recyclerView.setPullLoadMoreCompleted();
            }
        });
    }
}

/*
 * Shows the details of one inspection record, identified by the "xj_code" intent extra, and lets
 * the user browse its photos full-screen. onCreate binds the views, then either finishes when the
 * code is missing or creates the loading dialog and calls loadDetail, which pull-to-refresh also
 * calls. loadDetail posts the code as JSON and parses the reply with Gson. On success, showDetail
 * fills the text fields and the thumbnail strip. Tapping a thumbnail builds a ViewPager holding
 * every image and opens it at that index, and tapping a page hides the pager again.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.ViewPagerAdapter;
import com.talnevio.ott.adapter.XunJianDetailImgAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.XunJianDetailBean;
import com.talnevio.ott.bean.XunJianUpLoadBean;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that the back button, registered with this in initViews, is
 * handled by onClick.
 */
public class XunJianJinDuDetailActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager bigImgPager;

    private TextView titleView;
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private ViewPagerAdapter pagerAdapter;
    private RecyclerView imageRecyclerView;
    private XunJianDetailImgAdapter imgAdapter;
    /**
     * Shared by the thumbnail adapter and the full-size pager. Its contents are replaced in place,
     * so the reference the adapter holds stays current and pager positions match thumbnail
     * positions.
     */
    private List<XunJianUpLoadBean.YunWeiUploadDataBean> imgList = new ArrayList<>();
    private TextView statusLabel,statusView,xjCodeView,uniqueCodeView,addressView,remarksView,timeView,explainView;
    private ImageView statusIcon;
    private LoadingView loadingView;
    private String xjCode;
    /**
     * Rebuilt from scratch on every call to showImagePager.
     */
    private List<View> pagerViews = new ArrayList<>();
    private View explainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xunjian_jindu_detail);
        // Views are bound before the extra is checked, so they exist on both the finishing path
        // and the loading path.
        initViews();

        xjCode = getIntent().getStringExtra("xj_code");
        // A null or empty extra shows a toast and closes the screen without sending any request.
        if(TextUtils.isEmpty(xjCode)){
            showToastSLong("未找到该任务");
            finish();
        }else{
            // Created before loadDetail runs, because loadDetail calls showDialog on it straight
            // away.
            loadingView = new LoadingView(this);
            loadDetail();
        }
    }

     private void initViews() {
        bigImgPager = findViewById(R.id.bigImgPager);
        titleView = findViewById(R.id.titleView);
        backButton = findViewById(R.id.backButton);
        refreshLayout = findViewById(R.id.refreshLayout);

        TextView statusTitle = findViewById(R.id.statusTitle);
        statusLabel = findViewById(R.id.statusLabel);
        statusIcon = findViewById(R.id.img_xc_zt);
        statusIcon = findViewById(R.id.img_xc_zt_jsq);
        addressView = findViewById(R.id.dakaAddressView);
        remarksView = findViewById(R.id.remarksView);
        xjCodeView = findViewById(R.id.xj_code);
        uniqueCodeView = findViewById(R.id.uniqueCodeView);
        timeView = findViewById(R.id.timeView);
        statusView = findViewById(R.id.statusView);
        imageRecyclerView = findViewById(R.id.imageRecyclerView);
        explainLayout = findViewById(R.id.explainLayout);
        explainView = findViewById(R.id.examine_explain);

        titleView.setText("巡检详情");
        backButton.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(R.color.refresh_color);
        // A swipe reloads the same record, using the xjCode already stored.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetail();
            }
        });


        imgAdapter = new XunJianDetailImgAdapter(XunJianJinDuDetailActivity.this,imgList);
         LinearLayoutManager layoutManager = new LinearLayoutManager(this);
         // Thumbnails scroll sideways in a single row.
         layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
         imageRecyclerView.setLayoutManager(layoutManager);
         imageRecyclerView.setAdapter(imgAdapter);
         // The adapter reports the tapped index, and showImagePager uses it as the starting page.
         imgAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showImagePager(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.backButton){
            finish();
        }
    }

    private void loadDetail(){
        // The dialog is shown on every load, including refreshes, and is dismissed in both
        // callbacks.
        loadingView.showDialog();
        JsonObject jsonObject  = new JsonObject();
        jsonObject.addProperty("xj_code", xjCode+"");
        HttpRequest.Builder   builder = HttpRequest.newBuilder();
        builder.url("https://ops.example/Dwgz/api/getXjDetails");
        builder.body(jsonObject.toString());
        // The headers come from getYunWeiHeadMap, which is inherited from BaseActivity.
        builder.headers(getYunWeiHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest response) {
                // The dialog and the refresh spinner are cleared before parsing, so neither stays
                // on screen whichever branch follows.
                loadingView.dismiss();
                refreshLayout.setRefreshing(false);
                String result =  response.getResult();
                Gson gson = new Gson();
                XunJianDetailBean detailBean = gson.fromJson(result, XunJianDetailBean.class);
                if(detailBean!= null){
                    // A code of 0 counts as success, but a null data payload then changes nothing
                    // on screen. Any other code shows the server's message.
                    if(detailBean.getCode() ==0){
                       if(detailBean.getData()!= null){
                           showDetail(detailBean.getData());
                       }
                    }else{
                        showToastSLong(detailBean.getMessage());
                    }
                }else{
                    showToastSLong("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest response) {
                loadingView.dismiss();
                refreshLayout.setRefreshing(false);
                // On failure, the response's result text is shown directly as a toast.
                String result =  response.getResult();
                showToastSLong(result);
            }
        });
    }

    private void showDetail(XunJianDetailBean.XunJianDetailData data){
        XunJianDetailBean.XunJianDetailDataBean detailbean = data.getXunJian();
        // The images are replaced only when the list is non-null and non-empty. For example, a
        // refresh that returns zero images leaves the earlier thumbnails in place.
        if(data.getImgList()!= null){
            if(data.getImgList().size() >0){
                imgList.clear();
                imgList.addAll(data.getImgList());
                imgAdapter.notifyDataSetChanged();
            }
        }

        // If the record object is null, the text fields and status keep whatever they showed
        // before.
        if(detailbean !=null){
                xjCodeView.setText(detailbean.getXj_code());
                uniqueCodeView.setText(detailbean.getUnique_code());
                addressView.setText(detailbean.getAddress());
                uniqueCodeView.setText(detailbean.getUnique_code());
                timeView.setText(detailbean.getXj_time());
                remarksView.setText(detailbean.getXj_remarks());

                // The progress string, "1" to "4", sets the status text, the visibility of the
                // explanation block, the label colour and the icon together. Any other value
                // leaves all four as they were.
                if (detailbean.getXj_progress().equals("1")) {//审核中
                    statusView.setText("审核中");
                    explainLayout.setVisibility(View.GONE);
                    statusLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    statusIcon.setImageResource(R.mipmap.zhiliang_icon);
                } else if (detailbean.getXj_progress().equals("2")) {//已通过
                    statusView.setText("已通过");
                    explainLayout.setVisibility(View.GONE);
                    statusLabel.setTextColor(getResources().getColor(R.color.red_ff));
                    statusIcon.setImageResource(R.mipmap.jsq_icon);
                } else if (detailbean.getXj_progress().equals("3")) {//未通过
                    // The examiner's explanation is filled in and shown only in this branch; every
                    // other branch hides it.
                    explainView.setText(detailbean.getExamine_explain());
                    statusView.setText("未通过");
                    explainLayout.setVisibility(View.VISIBLE);
                    statusLabel.setTextColor(getResources().getColor(R.color.red_ff));
                    statusIcon.setImageResource(R.mipmap.jsq_icon);
                }else if (detailbean.getXj_progress().equals("4")) {
                    statusView.setText("未提交");
                    explainLayout.setVisibility(View.GONE);
                    statusLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    statusIcon.setImageResource(R.mipmap.zhiliang_icon);
                }
        }
    }


    //加载查看大图页面
    private void showImagePager(int position) {
        // One page is inflated per image. For example, with three images and a tap on position 1,
        // three pages are built and the second one is shown.
        pagerViews = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            // Each page is inflated with no parent, and ViewPagerAdapter receives the finished
            // views.
            View item = LayoutInflater.from(this).inflate(R.layout.item_pager_big_img_wx, null);
            RelativeLayout rl_parent_big_img = item.findViewById(R.id.rl_parent_big_img);
            ImageView iv_pager_big_img = item.findViewById(R.id.iv_pager_big_img);
            // Each page loads its own file_url with a 1000 ms cross-fade.
            Glide.with(this)
                    .load(imgList.get(i).getFile_url())
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .into(iv_pager_big_img);
            // Tapping a page's background hides the whole pager and returns the user to the detail
            // view.
            rl_parent_big_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bigImgPager.setVisibility(View.GONE);
                }
            });
            pagerViews.add(item);
        }
        // A new adapter is built on each open, so the pages always reflect the current imgList.
        pagerAdapter = new ViewPagerAdapter(pagerViews);
        bigImgPager.setAdapter(pagerAdapter);
        // The current item is set after the adapter is attached, so the index is applied to the
        // newly built pages.
        bigImgPager.setCurrentItem(position);
        bigImgPager.setOffscreenPageLimit(0);
        bigImgPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pagePosition) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager is made visible last, once its pages and starting position are in place.
        bigImgPager.setVisibility(View.VISIBLE);

    }
}

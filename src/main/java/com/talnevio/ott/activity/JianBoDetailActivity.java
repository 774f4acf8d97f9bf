/*
 * Shows the detail screen for one record whose code arrives as the "jb_code" intent extra. The
 * code is posted as JSON to a detail endpoint, and the parsed bean fills the text fields, a status
 * badge and a horizontal strip of uploaded images. The last response is kept in a field, so a
 * later tap on the main picture enlarges that picture from the loaded data. Swipe-to-refresh
 * reruns the same request. Tapping a thumbnail builds a full-screen pager over the current image
 * list, opened at that thumbnail's position.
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
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.ViewPagerAdapter;
import com.talnevio.ott.adapter.XunJianDetailImgAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.JianBoDetailBean;
import com.talnevio.ott.bean.XunJianUpLoadBean;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class JianBoDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView jbCodeView, timeView, statusView,statusColorView,addressView,explainView;
    private TextView remarksView,titleView,uniqueCodeView,taskNameView,typeView;
    private ImageView backButton,enlargedImage,statusIcon,contentImage;
    private RecyclerView imageList;
    private SwipeRefreshLayout refreshLayout;
    private String jbCode;
    private LoadingView loadingView;
    /**
     * Shared by reference with the strip adapter and the pager builder. bindDetail refills it in
     * place, so the adapter never needs a new list.
     */
    private List<XunJianUpLoadBean.YunWeiUploadDataBean> images = new ArrayList<>();
    private XunJianDetailImgAdapter imageAdapter;
    /**
     * Null until the first response parses, and null again after an unreadable one. The enlarge
     * branch of onClick checks for this before reading it.
     */
    private JianBoDetailBean jianBoDetail;
    private View enlargedLayer,explainLayer;
    // viewpager滚动查看大图
    private ViewPager pager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Replaced with a fresh list on every showImagePager call, so it only ever holds the pages of
     * the last opened pager.
     */
    private List<View> pageViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jbdetail);
        initViews();
        // An empty or missing code closes the screen with a toast before any request is made. The
        // loading dialog is created only in the other branch, which is the branch that calls
        // loadDetail.
        jbCode = getIntent().getStringExtra("jb_code");
        if (TextUtils.isEmpty(jbCode)) {
            showToastSLong("未找到该任务");
            finish();
        } else {
            loadingView = new LoadingView(this);
            loadDetail();
        }
    }

    private void initViews() {
        pager = findViewById(R.id.vp_id);
        titleView = findViewById(R.id.textview_title);
        backButton = findViewById(R.id.back_layout);
        refreshLayout = findViewById(R.id.srl_refresh);
        TextView statusTitleView = findViewById(R.id.tv_status_title);
        TextView statusDescView = findViewById(R.id.tv_status_desc);
        statusColorView = findViewById(R.id.tv_status_color);
        ImageView statusBackground = findViewById(R.id.iv_status_bg);
        statusIcon = findViewById(R.id.iv_status);
        addressView = findViewById(R.id.tv_address);
        remarksView = findViewById(R.id.tvRemarks);
        jbCodeView = findViewById(R.id.tv_jb_code);
        uniqueCodeView = findViewById(R.id.tv_unique_code);
        timeView = findViewById(R.id.tvTime);
        statusView = findViewById(R.id.tv_status);
        imageList = findViewById(R.id.rvMyImg);
        explainView = findViewById(R.id.tv_explain);
        contentImage = findViewById(R.id.iv_logo);
        taskNameView = findViewById(R.id.tv_jb_task_name);
        typeView = findViewById(R.id.tv_jb_type);
        enlargedImage = findViewById(R.id.image_enlarged);
        enlargedLayer = findViewById(R.id.layer_image_enlarged);
        explainLayer = findViewById(R.id.re_explain);

        titleView.setText("监播详情");
        backButton.setOnClickListener(this);
        enlargedImage.setOnClickListener(this);
        contentImage.setOnClickListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetail();
            }
        });

        imageAdapter = new XunJianDetailImgAdapter(this, images);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation makes the uploaded images a sideways-scrolling strip rather than
        // a vertical list.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);
        imageList.setAdapter(imageAdapter);
        // The adapter reports the tapped index, which is also an index into images because both
        // share one list. The pager can therefore open on the same picture.
        imageAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showImagePager(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.iv_logo:
                // Before the first successful load, or after a response without record data,
                // tapping the main picture does nothing.
                if (jianBoDetail == null || jianBoDetail.getData() == null
                        || jianBoDetail.getData().getJianBo() == null) {
                    break;
                }
                Glide.with(this).load(jianBoDetail.getData().getJianBo().getImage_content())
                        .transition(DrawableTransitionOptions.withCrossFade(1000)).into(enlargedImage);
                // The overlay and the enlarged image are both made visible. Tapping the enlarged
                // image hides both again through the image_enlarged case.
                enlargedLayer.setVisibility(View.VISIBLE);
                enlargedImage.setVisibility(View.VISIBLE);
                break;
            case R.id.image_enlarged:
                enlargedImage.setVisibility(View.GONE);
                enlargedLayer.setVisibility(View.GONE);
                break;
        }
    }

    private void loadDetail() {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        // Concatenating with an empty string turns the field into a string property, so a null
        // code would be sent as the text "null".
        jsonObject.addProperty("jb_code", "" + jbCode);

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://ott-service.example/Dwgz/api/getJbDetails");
        builder.body(jsonObject.toString());
        // The request headers come from the base class helper.
        builder.headers(getYunWeiHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(JianBoDetailActivity.this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // Both the dialog and the pull-to-refresh spinner are stopped on success and
                // failure alike. Otherwise a swipe refresh would keep spinning after the response.
                loadingView.dismiss();
                refreshLayout.setRefreshing(false);
                // Each response replaces the previous bean. It is null for an empty or unreadable
                // body, which falls through to the generic error toast.
                jianBoDetail = info.parseResponse(JianBoDetailBean.class);
                if (jianBoDetail != null) {
                    // Code 0 means success. Any other code shows the server's message. A success
                    // without a data object leaves the screen as it was.
                    if (jianBoDetail.getCode() == 0) {
                        if (jianBoDetail.getData() != null) {
                            bindDetail();
                        }
                    } else {
                        showToastSLong(jianBoDetail.getMessage());
                    }
                } else {
                    showToastSLong("获取数据失败");
                }
            }

           @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                refreshLayout.setRefreshing(false);
               // The failure text is shown as the toast as it is, whatever the client put there.
               String result = info.getResult();
                showToastSLong(result);
            }
        });
    }

    private void bindDetail() {
        JianBoDetailBean.JianBoDetailDataBean detailbean = jianBoDetail.getData().getJianBo();
        // The strip is replaced only when the response has at least one image. An empty or missing
        // list keeps the images from the previous load.
        if (jianBoDetail.getData().getImgList() != null && jianBoDetail.getData().getImgList().size() > 0) {
            images.clear();
            images.addAll(jianBoDetail.getData().getImgList());
            imageAdapter.notifyDataSetChanged();
        }
        if (detailbean != null) {
            jbCodeView.setText(detailbean.getJb_code());
            uniqueCodeView.setText(detailbean.getUnique_code());
            addressView.setText(detailbean.getAddress());
            remarksView.setText(detailbean.getJb_remarks());
            timeView.setText(detailbean.getJb_time());
            taskNameView.setText(detailbean.getJb_task_name());
            typeView.setText(detailbean.getJb_type());
            Glide.with(this).load(detailbean.getImage_content()).placeholder(R.mipmap.rmrt_bg)
                    .transition(DrawableTransitionOptions.withCrossFade(1000)).into(contentImage);
            // Hidden before the status checks, so a refresh that moves a record away from status
            // "3" also removes the explanation. Only the "3" branch shows it again.
            explainLayer.setVisibility(View.GONE);
            // Progress "1" and "4" use colorVersion with the weishanhe icon, and "2" and "3" use
            // colorTitle with the yishanhe icon. Any other value leaves the previous status text,
            // colour and icon in place.
            if (detailbean.getJb_progress().equals("1")){
                statusView.setText("审核中");
                statusColorView.setTextColor(getResources().getColor(R.color.colorVersion));
                statusIcon.setImageResource(R.mipmap.weishanhe);
            }else if(detailbean.getJb_progress().equals("2")){
                statusView.setText("已通过");
                statusColorView.setTextColor(getResources().getColor(R.color.colorTitle));
                statusIcon.setImageResource(R.mipmap.yishanhe);
            }else if (detailbean.getJb_progress().equals("3")){
                // Only this status reveals the explanation row, which is filled with the
                // examiner's text below.
                explainLayer.setVisibility(View.VISIBLE);

                statusView.setText("未通过");
                explainView.setText(detailbean.getExamine_explain());
                statusColorView.setTextColor(getResources().getColor(R.color.colorTitle));
                statusIcon.setImageResource(R.mipmap.yishanhe);
            }else if(detailbean.getJb_progress().equals("4")){
                statusView.setText("未提交");
                statusColorView.setTextColor(getResources().getColor(R.color.colorVersion));
                statusIcon.setImageResource(R.mipmap.weishanhe);
            }
        }
    }

    private void showImagePager(int position) {
        // One page is inflated per current image on every call, and the pager gets a new adapter
        // over them. Pages from an earlier opening are discarded.
        pageViews = new ArrayList<View>();
        for (int i = 0; i < images.size(); i++) {
            View view = LayoutInflater.from(JianBoDetailActivity.this).inflate(R.layout.item_image_pager, null);
            RelativeLayout rl_parent_big_img = view.findViewById(R.id.rl_parent_big_img);
            ImageView iv_pager_big_img = view.findViewById(R.id.iv_pager_big_img);

            // Each page loads that image's file URL with the same one-second crossfade used
            // elsewhere on this screen.
            Glide.with(JianBoDetailActivity.this).load(images.get(i).getFile_url())
                    .transition(DrawableTransitionOptions.withCrossFade(1000)).into(iv_pager_big_img);
            rl_parent_big_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on a page hides the whole pager. Its pages stay attached
                    // until the next thumbnail tap rebuilds them.
                    pager.setVisibility(View.GONE);
                }
            });
            pageViews.add(view);
        }
        pagerAdapter = new ViewPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
        // Called after the adapter is set, so the index is valid. For example, tapping the third
        // thumbnail passes 2, and the pager opens on its third page.
        pager.setCurrentItem(position);
        pager.setOffscreenPageLimit(0);
        //监听页面切换
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int i) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        //把布局设置成可见
        pager.setVisibility(View.VISIBLE);
    }
}

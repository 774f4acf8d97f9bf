/*
 * Shows the progress and details of one repair request whose int id arrives as the "baoxiuId"
 * intent extra. onCreate wires the views, then either finishes when the extra is missing or
 * creates the loading dialog and calls loadDetail. loadDetail posts the id to the details
 * endpoint, and a reply with code 0 goes to showDetail. showDetail refills the shared image list
 * and the text fields and sets a two-step progress indicator from the request state.
 * Pull-to-refresh reruns loadDetail, and tapping a thumbnail opens showBigImages, a full-screen
 * pager built from the same image list that hides again when a page is tapped.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.talnevio.ott.adapter.BaoXiuDetailImgAdapter;
import com.talnevio.ott.adapter.ViewPagerAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaoDetailBean;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

// 报修详情
public class BaoXiuJinDuDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Text fields filled by showDetail; rejectReasonText is only on screen while the state is 3,
     * because its parent layout is hidden otherwise.
     */
    private TextView titleText,firstStepText,secondStepText,organizationNameText,baoxiuCodeText,uniqueCodeText,
            deviceInfoText,usernameText,faultCauseText,faultDescribeText,baoxiuTimeText,stateText,baoxiuNameText,baoxiuPhoneText,
            rejectReasonText;
    private ImageView backButton,firstStepImage,secondStepImage;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set once in onCreate; -1 is the default used when the extra is absent, and it marks the
     * request as not found.
     */
    private int baoxiuId;
    /**
     * Created only on the valid-id path in onCreate; loadDetail shows and dismisses it, so
     * loadDetail relies on that branch having run.
     */
    private LoadingView loadingView;
    private RecyclerView imageRecyclerView;
    private BaoXiuDetailImgAdapter imageAdapter;
    /**
     * Passed to the thumbnail adapter's constructor and then refilled in place by showDetail
     * (clear plus addAll) before notifyDataSetChanged; showBigImages builds its pages from the
     * current contents.
     */
    private List<BaoDetailBean.ImgList> imgList = new ArrayList<>();
    private LinearLayout rejectReasonLayout;
    private View firstStepLine,secondStepLine;

    /**
     * Pager, adapter and page views are rebuilt from scratch on every showBigImages call.
     */
    private ViewPagerAdapter imagePagerAdapter;
    private ViewPager imagePager;
    private List<View> bigImageViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiu_jindu_detail);

        // Views and listeners are wired before the id check so the layout is ready even on the
        // path that immediately finishes.
        initViews();

        baoxiuId = getIntent().getIntExtra("baoxiuId",-1);
        if (baoxiuId == -1) {
            showToastSLong("未找到该任务");
            // finish() does not end onCreate, so the else branch is what keeps the request from
            // being sent with id -1.
            finish();
        } else {
            loadingView = new LoadingView(this);
            loadDetail();
        }
    }

    private void initViews() {
        imagePager = findViewById(R.id.baoxiu_jindu_detail_image_pager);

        titleText = findViewById(R.id.header_title);
        backButton = findViewById(R.id.header_back);
        refreshLayout = findViewById(R.id.baoxiu_jindu_detail_refresh_layout);

        TextView tv_123 = findViewById(R.id.tv_123);
        firstStepText = findViewById(R.id.baoxiu_jindu_detail_first_step_text);
        secondStepText = findViewById(R.id.baoxiu_jindu_detail_second_step_text);
        ImageView third_text = findViewById(R.id.jindu_third_text);
        firstStepImage = findViewById(R.id.baoxiu_jindu_detail_first_step_image);
        secondStepImage = findViewById(R.id.baoxiu_jindu_detail_second_step_image);
        organizationNameText = findViewById(R.id.baoxiu_jindu_detail_org_text);
        baoxiuCodeText = findViewById(R.id.baoxiu_jindu_detail_code_text);
        uniqueCodeText = findViewById(R.id.baoxiu_jindu_detail_unique_code_text);
        deviceInfoText = findViewById(R.id.baoxiu_jindu_detail_device_info_text);
        usernameText = findViewById(R.id.baoxiu_jindu_detail_username_text);
        faultCauseText = findViewById(R.id.baoxiu_jindu_detail_fault_cause_text);
        faultDescribeText = findViewById(R.id.baoxiu_jindu_detail_fault_text);
        baoxiuTimeText = findViewById(R.id.baoxiu_jindu_detail_time_text);
        stateText = findViewById(R.id.baoxiu_jindu_detail_state_text);
        baoxiuNameText = findViewById(R.id.baoxiu_jindu_detail_baoxiu_name_text);
        baoxiuPhoneText = findViewById(R.id.baoxiu_jindu_detail_baoxiu_phone_text);
        firstStepLine = findViewById(R.id.baoxiu_jindu_detail_first_line);
        secondStepLine = findViewById(R.id.baoxiu_jindu_detail_second_line);
        imageRecyclerView = findViewById(R.id.baoxiu_jindu_detail_recycler_view);
        rejectReasonText = findViewById(R.id.baoxiu_jindu_detail_reject_reason_text);
        rejectReasonLayout = findViewById(R.id.baoxiu_jindu_detail_third_step_layout);

        titleText.setText("维修详情");
        backButton.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(R.color.theme_color);
        // Swipe-to-refresh repeats the same request; the refresh spinner is stopped in both
        // callbacks of loadDetail.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetail();
            }
        });

        // Thumbnails scroll horizontally in a single row.
        imageAdapter = new BaoXiuDetailImgAdapter(this,imgList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(manager);
        imageRecyclerView.setAdapter(imageAdapter);

        // The clicked position becomes the first page shown in the full-screen pager.
        imageAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                showBigImages(i);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
        }
    }

    /**
     * Sends {"baoxiuId": id} as a JSON body; the id is added as a string, so id 42 is sent as
     * "42", not as a number.
     */
    private void loadDetail() {
        loadingView.showDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("baoxiuId",baoxiuId+"");

        HttpRequest.Builder b = HttpRequest.newBuilder();
        b.url("https://maintenance.example/Dwgz/api/getDetails");
        b.body(jsonObject.toString());
        // Headers come from the inherited getYunWeiHeadMap, unlike the other requests in these
        // screens, which use getHeadMap or an ad hoc map.
        b.headers(getYunWeiHeadMap());
        HttpRequest request = b.build();

        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // Both the dialog and the refresh spinner are cleared on every outcome, because
                // the request may have been started by either the initial load or a swipe.
                loadingView.dismiss();
                refreshLayout.setRefreshing(false);

                Log.e("testtest","info.getResult()==="+info.getResult());
                // A null parse result gives a generic failure toast, code 0 is the only success,
                // and any other code shows the server's message.
                BaoDetailBean detailBean = info.parseResponse(BaoDetailBean.class);
                if (detailBean != null) {
                    if (detailBean.getCode() == 0) {
                        showDetail(detailBean);
                    } else {
                        showToastSLong(detailBean.getMessage());
                    }
                } else {
                    showToastSLong("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                refreshLayout.setRefreshing(false);

                // On transport failure the raw result text is shown to the user as is.
                String e = info.getResult();
                showToastSLong(e);
            }
        });
    }

    /**
     * Does nothing when the response carries no obj, leaving the previously shown values on
     * screen.
     */
    private void showDetail(BaoDetailBean detailBean) {
        BaoDetailBean.BaoXiuObj obj = detailBean.getData().getObj();
        if (obj != null) {
            // Clearing before adding makes a refresh replace the thumbnails instead of appending
            // duplicates.
            imgList.clear();
            imgList.addAll(detailBean.getData().getImgList());
            imageAdapter.notifyDataSetChanged();

            organizationNameText.setText(obj.getOrganization_name());
            baoxiuCodeText.setText(obj.getBaoxiu_code());
            uniqueCodeText.setText(obj.getUnique_code());
            deviceInfoText.setText(obj.getDevice_information());
            usernameText.setText(obj.getUsername());
            faultCauseText.setText(obj.getFault_cause());
            faultDescribeText.setText(obj.getFault_describe());
            baoxiuTimeText.setText(obj.getBaoxiu_time());
            // Hidden first on every call so that the reject reason stays visible only when the
            // current state is 3, even after a refresh from state 3 to another state.
            rejectReasonLayout.setVisibility(View.GONE);

            // State 1 leaves both steps unchecked and hides the second connector line. State 2
            // checks only the first step. State 3 checks only the second step and shows the reject
            // reason from getBaoxiu_info. State 4 checks both. Any other value keeps the state
            // text, colours and icons from the previous display.
            if (obj.getBaoxiu_state() == 1) {
                stateText.setText("已提交");
                secondStepLine.setVisibility(View.INVISIBLE);
                firstStepText.setTextColor(getResources().getColor(R.color.C3));
                secondStepText.setTextColor(getResources().getColor(R.color.C3));
                firstStepImage.setImageResource(R.mipmap.jindu_uncheck_image);
                secondStepImage.setImageResource(R.mipmap.jindu_uncheck_image);
            } else if (obj.getBaoxiu_state() == 2) {
                stateText.setText("已派单");
                secondStepLine.setVisibility(View.VISIBLE);
                firstStepText.setTextColor(getResources().getColor(R.color.C6));
                secondStepText.setTextColor(getResources().getColor(R.color.C3));
                firstStepImage.setImageResource(R.mipmap.jindu_checked_image);
                secondStepImage.setImageResource(R.mipmap.jindu_uncheck_image);
            } else if (obj.getBaoxiu_state() == 3) {
                stateText.setText("已拒绝");
                secondStepLine.setVisibility(View.VISIBLE);
                rejectReasonLayout.setVisibility(View.VISIBLE);
                firstStepText.setTextColor(getResources().getColor(R.color.C3));
                secondStepText.setTextColor(getResources().getColor(R.color.C6));
                firstStepImage.setImageResource(R.mipmap.jindu_uncheck_image);
                secondStepImage.setImageResource(R.mipmap.jindu_checked_image);
                rejectReasonText.setText(obj.getBaoxiu_info());
            } else if (obj.getBaoxiu_state() == 4) {
                stateText.setText("已完成");
                secondStepLine.setVisibility(View.VISIBLE);
                firstStepText.setTextColor(getResources().getColor(R.color.C6));
                secondStepText.setTextColor(getResources().getColor(R.color.C6));
                firstStepImage.setImageResource(R.mipmap.jindu_checked_image);
                secondStepImage.setImageResource(R.mipmap.jindu_checked_image);
            }

            // The reporter's name and phone are set regardless of state.
            baoxiuNameText.setText(obj.getBaoxiu_name());
            baoxiuPhoneText.setText(obj.getBaoxiu_phone());
        }
    }

    // 显示大图
    private void showBigImages(int position) {
        // Inflates one page per image on each call and loads each picture with Glide using a 1000
        // ms cross-fade; for example, with three images and a tap on the second thumbnail, three
        // pages are built and page index 1 is shown.
        bigImageViews = new ArrayList<>();
        for (int i=0;i<imgList.size();i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_big_img,null);
            RelativeLayout rl_parent_big_img = view.findViewById(R.id.item_big_img_parent);
            ImageView iv_pager_big_img = view.findViewById(R.id.item_big_img);
            Glide.with(this)
                    .load(imgList.get(i).getPicture())
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .into(iv_pager_big_img);
            // A tap anywhere on a page hides the whole pager; the pages stay attached until the
            // next showBigImages call replaces them.
            rl_parent_big_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePager.setVisibility(View.GONE);
                }
            });
            bigImageViews.add(view);
        }
        imagePagerAdapter = new ViewPagerAdapter(bigImageViews);
        imagePager.setAdapter(imagePagerAdapter);
        // Must come after setAdapter so that the position refers to pages that exist.
        imagePager.setCurrentItem(position);
        imagePager.setOffscreenPageLimit(0);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Made visible only after all pages and the start position are set, so the pager does not
        // first show page 0.
        imagePager.setVisibility(View.VISIBLE);
    }
}

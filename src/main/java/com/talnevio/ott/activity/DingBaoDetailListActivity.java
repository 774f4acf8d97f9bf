/*
 * Shows the pages of one newspaper issue, identified by the "id" extra, as a swipeable ViewPager
 * with a horizontal thumbnail strip and a full-screen zoom overlay. onCreate fires a read-record
 * request and then loadDetail; when the detail returns, its images are appended to imageList,
 * which the thumbnail adapter already holds, and loadPageViews builds one page view per image.
 * Thumbnail taps move the ViewPager through currentPage, and tapping a page downloads that image
 * to a file and shows it in a SubsamplingScaleImageView. The zoomed flag ties the overlay to the
 * back key, so back closes the zoom before leaving.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.DingbaoDetailAdapter;
import com.talnevio.ott.adapter.ViewPagerAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaoKanDetailBean;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.view.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DingBaoDetailListActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView, dateView;
    private ImageView backView;
    private RecyclerView thumbnailRecyclerView;
    private DingbaoDetailAdapter thumbnailAdapter;
    private List<BaoKanDetailBean.BaoKanDetailImgList> imageList = new ArrayList<>();
    /**
     * Intent extras: title and time are displayed as-is, id keys the detail request, and thumb and
     * time are sent with the read record.
     */
    private String title, id, time, thumb;
    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Index shared by thumbnail taps and the ViewPager; it is set only from thumbnail clicks, not
     * from swipes.
     */
    private int currentPage = 0;
    private RelativeLayout zoomContainer;
    private SubsamplingScaleImageView zoomImageView;
    private List<View> pageViews;
    /**
     * True while the zoom overlay is visible; onBackPressed and the overlay callbacks keep it in
     * step with zoomContainer's visibility.
     */
    private boolean zoomed = false;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingbao_detail);
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        thumb = getIntent().getStringExtra("thumb");
        time = getIntent().getStringExtra("time");
        // Without an id nothing is loaded and the screen closes; initViews is skipped, so no views
        // or listeners are set up.
        if (TextUtils.isEmpty(id)) {
            showToastSLong("未找到该报刊");
            finish();
        } else {
            initViews();
            recordReadRecord();
            // loadingView must exist before loadDetail, which shows it immediately;
            // recordReadRecord does not use it.
            loadingView = new LoadingView(this);
            loadDetail(id);
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_novel_top_title);
        backView = findViewById(R.id.iv_novel_top_return);
        dateView = findViewById(R.id.tv_news_contents_date);
        thumbnailRecyclerView = findViewById(R.id.rv_dingbao_detail_thumbnail);
        viewPager = findViewById(R.id.vp_dingbao_detail_viewpager);
        zoomContainer = findViewById(R.id.rl_dingbao_detail_zoom);
        zoomImageView = findViewById(R.id.iv_dingbao_detail_zoom);
        titleView.setText(title);
        backView.setOnClickListener(this);
        dateView.setText(time);

        // The adapter holds imageList by reference, so loadDetail only has to add items and
        // notify.
        thumbnailAdapter = new DingbaoDetailAdapter(this, imageList);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(RecyclerView.HORIZONTAL);
        thumbnailRecyclerView.setLayoutManager(manager1);
        thumbnailRecyclerView.setAdapter(thumbnailAdapter);
        thumbnailAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Jumps the pager to the tapped thumbnail; when the page actually changes,
                // onPageSelected reloads that page's image.
                currentPage = position;
                viewPager.setCurrentItem(currentPage);
            }
        });
    }

    /**
     * Builds one inflated page per image, each with its own Glide request, progress bar and zoom
     * click, then installs them in a new ViewPagerAdapter. It does nothing for an empty list, and
     * each call replaces pageViews and adds another page-change listener.
     */
    private void loadPageViews() {
        if (imageList != null && imageList.size() > 0) {
            pageViews = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_dinbao_detail_pager, null);
                RelativeLayout rl_pager_dingbao_detail = view.findViewById(R.id.rl_viewpager_dingbao_detail);
                ImageView iv_pager = view.findViewById(R.id.iv_dingbao_detail);
                ProgressBar progressBar = view.findViewById(R.id.progress_dinbao_detail);
                RequestOptions options = new RequestOptions();
                // Images are fitted inside the view and then given 10-pixel rounded corners, in
                // that order.
                options.transform(new MultiTransformation<>(new FitCenter(), new RoundedCorners(10)));
                // Every page's image is requested here when the pages are built, not only when a
                // page is selected.
                Glide.with(DingBaoDetailListActivity.this).load("https://app.paper.example/mobileSubscribe/" + imageList.get(i).getImgPath())
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide still put the drawable into the
                                // ImageView; the listener only hides the spinner, which stays
                                // visible if the load fails.
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .transition(DrawableTransitionOptions.withCrossFade(1000))
                        .into(iv_pager);
                // Copy of the loop index so the click listener captures a fixed value, e.g. the
                // third page always zooms imageList.get(2).
                int finalI = i;
                rl_pager_dingbao_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zoomed = true;
                        // Zoom uses the same full URL as the page: the fixed base path followed by
                        // the item's imgPath.
                        showZoomedImage("https://app.paper.example/mobileSubscribe/" + imageList.get(finalI).getImgPath());
                    }
                });
                pageViews.add(view);

            }
            pagerAdapter = new ViewPagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPage);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Selecting a page repeats the same Glide request for it, so a page whose
                    // first load failed, still showing its spinner, gets another attempt.
                    View view = pageViews.get(i);
                    ImageView iv_pager = view.findViewById(R.id.iv_dingbao_detail);
                    ProgressBar progressBar = view.findViewById(R.id.progress_dinbao_detail);
                    RequestOptions options = new RequestOptions();
                    options.transform(new MultiTransformation<>(new FitCenter(), new RoundedCorners(10)));
                    Glide.with(DingBaoDetailListActivity.this).load("https://app.paper.example/mobileSubscribe/" + imageList.get(i).getImgPath())
                            .apply(options)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .transition(DrawableTransitionOptions.withCrossFade(1000))
                            .into(iv_pager);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

    }

    /**
     * Back does not call super; it either closes the zoom overlay or finishes the activity
     * directly.
     */
    @Override
    public void onBackPressed() {
        // Close the zoomed image first, otherwise leave the screen
        if (zoomed) {
            zoomed = false;
            zoomContainer.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Shows the overlay at once, then downloads the image to a local file, because
     * SubsamplingScaleImageView is fed a file Uri rather than a drawable. The loading dialog
     * covers the download, and every failure path hides the overlay and resets zoomed so back
     * behaves normally again.
     */
    public void showZoomedImage(String url) {
        zoomContainer.setVisibility(View.VISIBLE);
        // Tapping the zoomed image closes the overlay the same way back does.
        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomed = false;
                zoomContainer.setVisibility(View.GONE);
            }
        });
        Glide.with(DingBaoDetailListActivity.this)
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        loadingView.dismiss();
                        Uri uri = Uri.fromFile(resource);
                        // setImage errors are caught so a bad file closes the overlay with a toast
                        // instead of crashing; RuntimeException and other exceptions get identical
                        // handling.
                        try {
                            zoomImageView.setImage(ImageSource.uri(uri));
                        } catch (RuntimeException e) {
                            showToastSLong("加载图片失败");
                            zoomed = false;
                            zoomContainer.setVisibility(View.GONE);
                        } catch (Exception e) {
                            showToastSLong("加载图片失败");
                            zoomed = false;
                            zoomContainer.setVisibility(View.GONE);
                        }


                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // The dialog is shown when Glide begins the load and is dismissed in
                        // either the ready or the failed callback.
                        loadingView.showDialog();
                        Log.e("testtest", "onLoadStarted");
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        loadingView.dismiss();
                        showToastSLong("加载图片失败");
                        zoomed = false;
                        zoomContainer.setVisibility(View.GONE);
                        Log.e("testtest", "onLoadFailed");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_novel_top_return:
                finish();
                break;
        }
    }

    /**
     * Sends the cached user id, issue id, thumbnail and date as a read record; the response is
     * parsed or read but never used, so its outcome is silent to the user.
     */
    private void recordReadRecord() {
        JsonObject jsonObject = new JsonObject();
        String user_id = (String) CacheManager.getInstance(this).get("User_ID");
        jsonObject.addProperty("userId", user_id);
        jsonObject.addProperty("newspaperId", id);
        jsonObject.addProperty("imgUrl", thumb);
        jsonObject.addProperty("paperDate", time);
        jsonObject.addProperty("phoneType", "1");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.paper.example/mobileSubscribe/articleInterface/createReadRecord.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                RongMeiBean bean = httpRequest.parseResponse(RongMeiBean.class);
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                String msgStr = httpRequest.getResult();
            }
        });
    }

    /**
     * Requests the issue detail by id. On code "0" with a non-empty image list it fills imageList
     * and builds the pages; an empty list or another code shows a toast, and a null parsed bean
     * shows nothing.
     */
    private void loadDetail(String id) {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        String user_id = (String) CacheManager.getInstance(this).get("User_ID");
        jsonObject.addProperty("id", id);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.paper.example/mobileSubscribe/readingsInterface/findReadingsDetail.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                loadingView.dismiss();
                BaoKanDetailBean bean = httpRequest.parseResponse(BaoKanDetailBean.class);
                if (bean != null) {
                    if (bean.getCode().equals("0") && bean.getData() != null) {
                        if (bean.getData().getImgList() != null && bean.getData().getImgList().size() > 0) {
                            // Appends to the list the thumbnail adapter shares and notifies it
                            // before the pages are built from that same list, so thumbnails and
                            // pages line up by index.
                            imageList.addAll(bean.getData().getImgList());
                            thumbnailAdapter.notifyDataSetChanged();
                            loadPageViews();
                        } else {
                            showToastSLong("暂无内容");
                        }
                    } else {
                        showToastSLong(bean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                String msgStr = httpRequest.getResult();
                loadingView.dismiss();
                // The raw failure result becomes the toast text after the loading dialog is
                // dismissed.
                showToastSLong(msgStr);
            }
        });
    }
}

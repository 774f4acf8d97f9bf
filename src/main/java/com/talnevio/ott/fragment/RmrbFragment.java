/*
 * Shows two paged views for a chosen day: a pager of page images, each overlaid with clickable
 * article boxes, and a pager of pictures filtered by the same date, plus a share flow that
 * captures a view and hands it to the share classes in this package. Setup runs in onCreateView
 * when the fragment is visible; otherwise the loads wait behind pendingLoad until
 * setUserVisibleHint reports visibility. selectedDate is the shared state: the time popup changes
 * it, loadLayoutList sends it and updatePictureVisibility filters the picture list by it. Sharing
 * runs shareImage, then SharePreDrawListener, then ShareCaptureRunnable on a background thread,
 * then DismissLoadingRunnable back on the UI thread, and these read this fragment's
 * package-private fields.
 */
package com.talnevio.ott.fragment;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.activity.MainActivity;
import com.talnevio.ott.activity.WenZhangDetailActivity;
import com.talnevio.ott.adapter.RmrbSelectTimeAdapter;
import com.talnevio.ott.adapter.ViewPagerAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.RmrbBean;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.DateUtil;
import com.talnevio.ott.tool.MathUtil;
import com.talnevio.ott.tool.Tool;
import com.talnevio.ott.view.LoadingView;
import com.zhy.magicviewpager.transformer.AlphaPageTransformer;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RmrbFragment extends Fragment implements View.OnClickListener {

    /**
     * URL of the page image that shareImage loads. It is set to the first page in
     * setupLayoutViewPager and updated on each page change, so sharing uses the page currently
     * shown.
     */
    private String shareImageUrl;//分享的图片

    private View shareBarView;
    private RelativeLayout leftTabLayout, rightTabLayout, timeSelectLayout;

    /**
     * Root of the area that is captured for sharing; it is package-private because
     * ShareCaptureRunnable reads it.
     */
    View shareTargetView;

    private TextView leftTabText, rightTabText;
    private TextView dateText;
    private View leftIndicator, rightIndicator, refreshButton, emptyPictureView;

    private ViewPager layoutViewPager, pictureViewPager;
    private ViewPagerAdapter layoutAdapter, pictureAdapter;
    private List<View> layoutViews, pictureViews;
    /**
     * Pages from the last successful layout request. The list is replaced wholesale on each
     * success and read by index from the Glide and page-change callbacks.
     */
    private List<RmrbBean.RmrbDataBean> layoutList;
    /**
     * Pictures of the entry whose title matches selectedDate; updatePictureVisibility clears and
     * refills it.
     */
    private List<RongMeiBean.Pictureurls> pictureUrls = new ArrayList<>();

    private View rootView;
    private MainActivity mainActivity;

    private FrameLayout leftContainer, rightContainer;
    private ImageView backgroundImage, shareButton;

    /**
     * These start as the display size in initViews. ShareCaptureRunnable overwrites them with the
     * measured size of the share target before captureView uses them as the bitmap size.
     */
    int screenWidth, screenHeight;
    /**
     * Measured size of the last page image, written by waitForImageMeasure just before
     * addArticleBoxes scales percentage points by it.
     */
    private int imageWidth, imageHeight;
    /**
     * Scratch lists shared by both box builders, holding the pixel x and y of one article's corner
     * points; they are cleared for each article.
     */
    private List<Integer> xPoints = new ArrayList<>();
    private List<Integer> yPoints = new ArrayList<>();
    /**
     * Seven selectable days, oldest first, filled by initDates and handed to the time popup
     * adapter.
     */
    private List<String> dateList = new ArrayList<>();
    private String selectedDate;

    /**
     * Built during setup and reused on every show.
     */
    private PopupWindow timePopup, sharePopup;
    private View timeSelectView, sharePopupView;
    /**
     * True from the first inflate until the first run of the loads; it guards setUserVisibleHint
     * so the deferred load happens once.
     */
    private boolean pendingLoad = false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // The inflated view is kept across view recreation, so inflating and loading happen only
        // on the first call.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.activity_page, container, false);
            pendingLoad = true;
            // When the fragment is not visible yet, only the view is inflated and the rest waits
            // for setUserVisibleHint.
            if (getUserVisibleHint()) {
                // Order matters here: initViews finds dateText and creates loadingView, initDates
                // writes dateText and sets selectedDate, and loadLayoutList needs both loadingView
                // and selectedDate.
                initViews();
                setupSharePopup();
                initDates();
                mainActivity = (MainActivity) getActivity();
                setupTimePopup();
                loadLayoutList(selectedDate);
                loadPictureList("3526");
                pendingLoad = false;
            }
        }
        return rootView;
    }

    /**
     * Created in initViews or in the deferred load. It is shown during the list and share requests
     * and dismissed in their callbacks.
     */
    LoadingView loadingView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs only the network part of setup, once, the first time the fragment becomes visible
        // after being created invisible.
        if (pendingLoad && isVisibleToUser) {
            loadingView = new LoadingView(getActivity());
            mainActivity = (MainActivity) getActivity();
            setupTimePopup();
            loadLayoutList(selectedDate);
            loadPictureList("3526");
            pendingLoad = false;
        }
    }

    private void initDates() {

        // Today becomes the default selection, matching the last entry of dateList and the
        // adapter's selected position 6.
        selectedDate = DateUtil.stampToDate(System.currentTimeMillis());
        dateText.setText(selectedDate);
        // Builds the list from six days ago up to today, so index 0 is the oldest and index 6 is
        // today. The largest offset, 6 * 86,400,000 = 518,400,000 ms, stays within int range.
        for (int i = 6; i >= 0; i--) {
            dateList.add(DateUtil.stampToDate(System.currentTimeMillis() - i * 24 * 3600 * 1000));
        }
    }

    private void initViews() {
        // The display width and height serve only as the starting capture size until a share
        // measures the real target.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenWidth = width;
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        screenHeight = height;
        shareTargetView = rootView.findViewById(R.id.rl_share_image_target);
        leftTabLayout = rootView.findViewById(R.id.rl_tab_left);
        rightTabLayout = rootView.findViewById(R.id.rl_tab_right);
        leftTabText = rootView.findViewById(R.id.tv_tab_left);
        rightTabText = rootView.findViewById(R.id.tv_tab_right);
        leftIndicator = rootView.findViewById(R.id.left_tab_indicator_view);
        rightIndicator = rootView.findViewById(R.id.right_tab_indicator_view);

        layoutViewPager = rootView.findViewById(R.id.layout_view_pager);
        backgroundImage = rootView.findViewById(R.id.iv_share_image_background);
        shareButton = rootView.findViewById(R.id.iv_share);
        pictureViewPager = rootView.findViewById(R.id.picture_view_pager);
        leftContainer = rootView.findViewById(R.id.left_container);
        rightContainer = rootView.findViewById(R.id.right_container);
        dateText = rootView.findViewById(R.id.tv_date);
        timeSelectLayout = rootView.findViewById(R.id.rl_time_select);
        refreshButton = rootView.findViewById(R.id.iv_refresh);
        shareBarView = rootView.findViewById(R.id.share_bar_layout);
        emptyPictureView = rootView.findViewById(R.id.ll_empty_layout);

        // Every clickable control routes to onClick, which dispatches by view id.
        leftTabLayout.setOnClickListener(this);
        rightTabLayout.setOnClickListener(this);
        timeSelectLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        loadingView = new LoadingView(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left tab shows the right container and the share button. The right tab does the
            // opposite and makes the share button INVISIBLE, so it keeps its space.
            case R.id.rl_tab_left:
                shareButton.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.VISIBLE);
                leftContainer.setVisibility(View.GONE);
                leftIndicator.setVisibility(View.VISIBLE);
                rightIndicator.setVisibility(View.GONE);
                rightTabText.setTextColor(getActivity().getResources().getColor(R.color.rmrb_indicator_color));
                leftTabText.setTextColor(getActivity().getResources().getColor(R.color.black));
                rightTabText.setTypeface(Typeface.DEFAULT_BOLD);
                leftTabText.setTypeface(Typeface.DEFAULT);
                break;
            case R.id.rl_tab_right:
                shareButton.setVisibility(View.INVISIBLE);
                rightContainer.setVisibility(View.GONE);
                leftContainer.setVisibility(View.VISIBLE);
                leftIndicator.setVisibility(View.GONE);
                rightIndicator.setVisibility(View.VISIBLE);
                rightTabText.setTextColor(getActivity().getResources().getColor(R.color.black));
                leftTabText.setTextColor(getActivity().getResources().getColor(R.color.rmrb_indicator_color));
                rightTabText.setTypeface(Typeface.DEFAULT);
                leftTabText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case R.id.rl_time_select:
                showTimePopup();
                break;
            // Refresh reloads only the layout pages for the current date; the picture list is not
            // requested again.
            case R.id.iv_refresh:
                loadLayoutList(selectedDate);
                break;
            case R.id.iv_share:
                showSharePopup();
                break;
            default:
                break;
        }
    }

    /**
     * Posts date and listType as a JSON body, with a phoneType header and a token header when one
     * is cached. The loading dialog shown here is dismissed in both callbacks.
     */
    private void loadLayoutList(String date) {
        loadingView.showDialog();

        JsonObject parameters = new JsonObject();
        parameters.addProperty("date", date);
        parameters.addProperty("listType", "1");
        Map<String, String> headers = new HashMap<>();
        headers.put("phoneType", "1");
        String token = (String) CacheManager.getInstance(getActivity()).get("token");
        // Requests made without a stored token go out with only the phoneType header.
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://paper-api.example/information/rmrbMobileInterface/getRmrbList.html");
        builder.headers(headers);
        builder.body(parameters.toString());
        final HttpRequest build = builder.build();
        // Both callbacks use mainActivity, which is assigned before either load path calls this
        // method.
        HttpClient.getInstance(this).enqueue(build, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                RmrbBean rmrbBean = info.parseResponse(RmrbBean.class);
                // An unparsable body returns silently; the dialog is already dismissed and the old
                // pages stay in place.
                if (rmrbBean == null) {
                    return;
                }
                // The code is compared as the string "0"; any other code shows the server message
                // as a toast.
                if (rmrbBean.getCode().equals("0") && rmrbBean.getData() != null) {
                    layoutList = rmrbBean.getData().getLayoutList();
                    setupLayoutViewPager();
                } else {
                    mainActivity.showToast(rmrbBean.getMsg());
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getErrorMessage();
                mainActivity.showToast(result);
            }
        });
    }

    /**
     * Full picture list for recent days, kept so that a date change can filter it again without a
     * new request.
     */
    private List<RongMeiBean.RongMeiListBean> rongMeiList = new ArrayList<>();

    /**
     * Fetches the first page of the given column with page size 7, matching the seven selectable
     * days. This request shows no loading dialog.
     */
    private void loadPictureList(String colID) {
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://media-api.example/list/" + colID + "/1.html");
        builder.addParam("pagesize", "7");
        final HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                RongMeiBean rongMeiBean = info.parseResponse(RongMeiBean.class);
                if (rongMeiBean == null) return;
                if (rongMeiBean.getCode() == 0 && rongMeiBean.getData() != null) {
                    // An empty list returns early, so the previous rongMeiList and pictures
                    // remain.
                    if (rongMeiBean.getData().getLists() == null || rongMeiBean.getData().getLists().size() == 0) return;
                    rongMeiList.clear();
                    rongMeiList.addAll(rongMeiBean.getData().getLists());
                    updatePictureVisibility();
                } else {
                    mainActivity.showToast(rongMeiBean.getMessage());
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                String result = info.getErrorMessage();
                mainActivity.showToast(result);
            }
        });
    }

    /**
     * Copies the pictures of the first entry whose title matches the selected date and shows the
     * pager. With no match it shows the empty view and sets the pager INVISIBLE.
     */
    private void updatePictureVisibility() {
        boolean hasPictures = false;
        for (int i = 0; i < rongMeiList.size(); i++) {
            // Titles are compared with the date's dashes removed, so a dashed date matches a title
            // made of the same digits without dashes.
            if (rongMeiList.get(i).getTitle().equals(this.selectedDate.replace("-", ""))) {
                hasPictures = true;
                this.pictureUrls.clear();
                this.pictureUrls.addAll(this.rongMeiList.get(i).getPictureurls());
                break;
            }
        }
        if (hasPictures) {
            this.emptyPictureView.setVisibility(View.GONE);
            this.pictureViewPager.setVisibility(View.VISIBLE);
            this.setupPictureViewPager();
        } else {
            this.emptyPictureView.setVisibility(View.VISIBLE);
            this.pictureViewPager.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds every page view and a new adapter from pictureUrls, with an 80 px margin between
     * pages and one page kept on each side.
     */
    private void setupPictureViewPager() {
        pictureViewPager.setPageMargin(80);
        pictureViewPager.setOffscreenPageLimit(1);
        List<RongMeiBean.Pictureurls> pictureurls = pictureUrls;
        if (pictureurls != null && pictureurls.size() > 0) {
            pictureViews = new ArrayList<>();
            for (int i = 0; i < pictureUrls.size(); i++) {
                View pictureItemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_rongmei_ui, null);
                RelativeLayout parent = pictureItemView.findViewById(R.id.rl_parent_home);
                ImageView imageView = pictureItemView.findViewById(R.id.iv_pager);
                RequestOptions options = new RequestOptions();
                options.transform(new MultiTransformation(new FitCenter(), new RoundedCorners(10)));
                // The picture is fitted, rounded to 10 px and faded in over 1000 ms.
                Glide.with(getActivity()).load(pictureUrls.get(i).getUrl()).transition(DrawableTransitionOptions.withCrossFade(1000)).apply(options).into(imageView);
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                pictureViews.add(pictureItemView);
            }
            pictureAdapter = new ViewPagerAdapter(pictureViews);
            pictureViewPager.setAdapter(pictureAdapter);
            pictureViewPager.setCurrentItem(0);
            pictureViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    ImageView imageView = pictureViews.get(position).findViewById(R.id.iv_pager);
                    RequestOptions options = new RequestOptions();
                    options.transform(new MultiTransformation(new FitCenter(), new RoundedCorners(10)));
                    Glide.with(getActivity()).load(pictureUrls.get(position).getUrl()).transition(DrawableTransitionOptions.withCrossFade(1000)).apply(options).into(imageView);
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
        }
        // The transformer is set even when there are no pictures.
        pictureViewPager.setPageTransformer(true, new AlphaPageTransformer(new ScaleInTransformer()));
    }

    /**
     * Builds one page per layout entry. A null or empty list leaves the pager as it was.
     */
    private void setupLayoutViewPager() {
        layoutViewPager.setPageMargin(30);
        layoutViewPager.setOffscreenPageLimit(1);
        List<RmrbBean.RmrbDataBean> layoutList = this.layoutList;
        if (layoutList != null && layoutList.size() > 0) {
            layoutViews = new ArrayList<>();
            for (int i = 0; i < this.layoutList.size(); i++) {
                // Copy of the index for the Glide callback, which needs to know which page's image
                // has just loaded.
                final int finalI = i;
                View layoutItemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_rmrb_ui, null);
                RelativeLayout parent = layoutItemView.findViewById(R.id.rl_parent_home);
                RelativeLayout container = layoutItemView.findViewById(R.id.rl_canvas);
                ImageView imageView = layoutItemView.findViewById(R.id.iv_pager);
                TextView title = layoutItemView.findViewById(R.id.tv_pager_title);

                // Pages are numbered from 1 in the title.
                title.setText("第" + (i + 1) + "版");
                RequestOptions options = new RequestOptions();
                options.transform(new MultiTransformation(new FitCenter(), new RoundedCorners(10)));
                // A placeholder shows until the page image loads. Both listener methods return
                // false, so Glide still sets the image or the error itself.
                Glide.with(getActivity()).load(this.layoutList.get(i).getSmallImg()).placeholder(R.mipmap.loadding_171820).transition(DrawableTransitionOptions.withCrossFade(1000)).apply(options).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        List<RmrbBean.ArticleListBean> articleList = RmrbFragment.this.layoutList.get(finalI).getArticleList();
                        // Boxes are added only for pages that have articles, and only once the
                        // image is set, so its measured size can be used.
                        if (articleList != null && articleList.size() > 0) {
                            waitForImageMeasure(imageView, finalI, articleList, container);
                        }
                        return false;
                    }
                }).into(imageView);
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                layoutViews.add(layoutItemView);
            }
            layoutAdapter = new ViewPagerAdapter(layoutViews);
            layoutViewPager.setAdapter(layoutAdapter);
            layoutViewPager.setCurrentItem(0);
            // Page 0 is the initial share image until the user swipes.
            shareImageUrl = this.layoutList.get(0).getSmallImg();
            layoutViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    shareImageUrl = RmrbFragment.this.layoutList.get(position).getSmallImg();
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
            layoutViewPager.setPageTransformer(true, new AlphaPageTransformer());
        }
    }

    /**
     * Defers box placement to the next pre-draw, when the ImageView has been measured with the
     * loaded image. imageWidth and imageHeight are shared across pages, and addArticleBoxes reads
     * them in the same call, before another page's listener can change them.
     */
    private void waitForImageMeasure(final ImageView imageView, final int position, final List<RmrbBean.ArticleListBean> articleList, final RelativeLayout container) {
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int index = position;
                Log.e("testtest", "position===" + position);
                // The listener is removed first so it fires once per image load.
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                imageWidth = imageView.getMeasuredWidth();
                imageHeight = imageView.getMeasuredHeight();
                Log.e("testtest", imageWidth + ":" + imageHeight);
                addArticleBoxes(articleList, container);
                // Returning false cancels this frame's draw, so the next frame draws the image
                // together with the new boxes.
                return false;
            }
        });
    }

    /**
     * Registers SharePreDrawListener, which starts the capture thread on the view's next pre-draw.
     */
    private void captureOnPreDraw(final View rl_view) {
        rl_view.getViewTreeObserver().addOnPreDrawListener(new SharePreDrawListener(this, rl_view));
    }

    /**
     * JPEG-encodes a square crop starting at quality 100 and lowers the quality until the result
     * fits in 32768 bytes. Steps are 10 down to quality 10, then 1, so the tried values are 100,
     * 90, …, 10, 9, …, 1. At quality 0 it stops and returns the last, still oversized result.
     */
    final byte[] compressBitmap(Bitmap bmp, boolean recycle) {
        byte[] compressJpeg = compressJpeg(bmp, 100);
        Log.e("testtest", "zipBitmap: quality=100   size=" + compressJpeg.length);
        int quality = 100;
        while (compressJpeg.length > 32768) {
            if (quality > 10) {
                quality -= 10;
            } else {
                quality--;
            }
            if (quality <= 0) {
                Log.e("testtest", "zipBitmap: 失败，很无奈清晰度已经降为0，但压缩的图像依然不符合微信的要求，最后size=" + compressJpeg.length);
                break;
            }
            compressJpeg = compressJpeg(bmp, quality);
            Log.e("testtest", "zipBitmap: quality=" + quality + "   size=" + compressJpeg.length);
        }
        // Recycling follows the caller's flag; ShareCaptureRunnable passes true for its scaled
        // thumbnail.
        if (recycle) {
            bmp.recycle();
        }
        return compressJpeg;
    }

    /**
     * Crops the top-left square whose side is the shorter edge, draws it into an RGB_565 bitmap
     * and encodes it at the given quality. For example, 1080 × 1920 gives the top 1080 × 1080
     * region.
     */
    public static byte[] compressJpeg(Bitmap bmp, int quality) {
        int bmp_height;
        int bmp_height2;
        if (bmp.getHeight() > bmp.getWidth()) {
            bmp_height = bmp.getWidth();
            bmp_height2 = bmp.getWidth();
        } else {
            bmp_height = bmp.getHeight();
            bmp_height2 = bmp.getHeight();
        }
        Bitmap localBitmap = Bitmap.createBitmap(bmp_height, bmp_height2, Bitmap.Config.RGB_565);
        Canvas localCanvas = new Canvas(localBitmap);
        while (true) {
            localCanvas.drawBitmap(bmp, new Rect(0, 0, bmp_height, bmp_height2), new Rect(0, 0, bmp_height, bmp_height2), null);
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            localBitmap.compress(Bitmap.CompressFormat.JPEG, quality, localByteArrayOutputStream);
            // The crop is recycled right after encoding, so only the byte array leaves this
            // method.
            localBitmap.recycle();
            byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
            try {
                localByteArrayOutputStream.close();
                return arrayOfByte;
            } catch (Exception e) {
                bmp_height = bmp.getHeight();
                bmp_height2 = bmp.getHeight();
            }
        }
    }

    /**
     * Writes the bitmap as a PNG at the given path, creating parent directories first. The path is
     * returned whether or not the write succeeded.
     */
    public String saveBitmapPng(Bitmap bitmap, String file) {
        try {
            new File(file).getParentFile().mkdirs();
            // A new FileOutputStream overwrites any existing file, so each share reuses the same
            // file.
            OutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.e("TAG", "", e);
            // On failure the loading view is dismissed on the UI thread, because this runs on the
            // capture thread.
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.dismiss();
                }
            });
        }
        return file;
    }

    /**
     * Large-image boxes are added before small ones. Small boxes therefore come later in the
     * container and are drawn and hit-tested on top where they overlap.
     */
    private void addArticleBoxes(List<RmrbBean.ArticleListBean> list, RelativeLayout container) {
        addLargeImageBoxes(list, container);
        addSmallImageBoxes(list, container);
    }

    private void addLargeImageBoxes(final List<RmrbBean.ArticleListBean> list, RelativeLayout container) {
        for (int i = 0; i < list.size(); i++) {
            final int finalI = i;
            // Only entries flagged with the string "true" are handled here. "false" goes to
            // addSmallImageBoxes, and any other value is handled by neither.
            if (list.get(i).getIsOrLargeImg().equals("true")) {
                String summitPoint = list.get(i).getSummitPoint();
                // Turns a point list such as "[10%, 20%, 50%, 20%, 50%, 60%, 10%, 60%]" into plain
                // numbers. Even indices are x percentages and odd ones are y percentages.
                String[] pointArray = summitPoint.replace("[", "").replace("]", "").replace(" ", "").replace("%", "").split(",");
                xPoints.clear();
                yPoints.clear();
                for (int j = 0; j < pointArray.length; j++) {
                    if (j % 2 == 0) {
                        // Percentages scale by the measured image size: with imageWidth 500, x
                        // values 10 and 50 become 50 and 250 px.
                        xPoints.add((int) (imageWidth * MathUtil.div(Double.parseDouble(pointArray[j]), 100.0)));
                    } else {
                        yPoints.add((int) (imageHeight * MathUtil.div(Double.parseDouble(pointArray[j]), 100.0)));
                    }
                }
                // The box is the bounding rectangle of all points; in that example it is 200 px
                // wide with a 50 px left margin.
                int width = Tool.max(xPoints) - Tool.min(xPoints);
                int height = Tool.max(yPoints) - Tool.min(yPoints);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.leftMargin = Tool.min(xPoints);
                params.topMargin = Tool.min(yPoints);
                // No content or background is set on the box, so it only adds a clickable area
                // over the image.
                RelativeLayout box = new RelativeLayout(getActivity());
                box.setLayoutParams(params);
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("testtest", list.get(finalI).getMainTitle());
                        // Opens the article detail screen with the article id passed as a string
                        // extra.
                        Intent intent = new Intent(getActivity(), WenZhangDetailActivity.class);
                        intent.putExtra("articleId", list.get(finalI).getArticleId() + "");
                        startActivity(intent);
                    }
                });
                // Boxes go into the page's canvas layout. A reload inflates new page views, so
                // boxes from earlier pages are not reused.
                container.addView(box);
            }
        }
    }

    private void addSmallImageBoxes(final List<RmrbBean.ArticleListBean> list, RelativeLayout container) {
        for (int i = 0; i < list.size(); i++) {
            final int finalI = i;
            // Same conversion and click handling as addLargeImageBoxes, for entries flagged
            // "false".
            if (list.get(i).getIsOrLargeImg().equals("false")) {
                String summitPoint = list.get(i).getSummitPoint();
                String[] pointArray = summitPoint.replace("[", "").replace("]", "").replace(" ", "").replace("%", "").split(",");
                xPoints.clear();
                yPoints.clear();
                for (int j = 0; j < pointArray.length; j++) {
                    if (j % 2 == 0) {
                        xPoints.add((int) (imageWidth * MathUtil.div(Double.parseDouble(pointArray[j]), 100.0)));
                    } else {
                        yPoints.add((int) (imageHeight * MathUtil.div(Double.parseDouble(pointArray[j]), 100.0)));
                    }
                }
                int width = Tool.max(xPoints) - Tool.min(xPoints);
                int height = Tool.max(yPoints) - Tool.min(yPoints);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.leftMargin = Tool.min(xPoints);
                params.topMargin = Tool.min(yPoints);
                RelativeLayout box = new RelativeLayout(getActivity());
                box.setLayoutParams(params);
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("testtest", list.get(finalI).getMainTitle());
                        Intent intent = new Intent(getActivity(), WenZhangDetailActivity.class);
                        intent.putExtra("articleId", list.get(finalI).getArticleId() + "");
                        startActivity(intent);
                    }
                });
                container.addView(box);
            }
        }
    }

    /**
     * Builds the date popup; its adapter starts on index 6, which is today.
     */
    private void setupTimePopup() {
        timeSelectView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_rmrb_select_time, null, false);
        RecyclerView timeListView = timeSelectView.findViewById(R.id.rv_select_time);
        RmrbSelectTimeAdapter timeAdapter = new RmrbSelectTimeAdapter(getActivity(), dateList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        timeListView.setLayoutManager(layoutManager);
        timeListView.setAdapter(timeAdapter);
        timeAdapter.setSelectedPosition(6);
        timeAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                timeAdapter.setSelectedPosition(pos);
                timePopup.dismiss();
                // The text and selectedDate are updated before the reload, because loadLayoutList
                // sends the new date and updatePictureVisibility filters the already fetched
                // pictures by it.
                dateText.setText(dateList.get(pos));
                selectedDate = dateList.get(pos);

                loadLayoutList(selectedDate);
                updatePictureVisibility();
            }
        });
        timePopup = new PopupWindow(timeSelectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timePopup.setOutsideTouchable(true);
        timePopup.setTouchable(true);
        timePopup.setFocusable(true);
        timePopup.setAnimationStyle(R.style.PopupAnimation);
        // Dismissing by any route restores the full window opacity that showTimePopup lowered.
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void showTimePopup() {
        // Opens below the date text; the next line dims the activity window to 70%.
        timePopup.showAsDropDown(dateText);
        setWindowAlpha(0.7f);
    }

    /**
     * Changes the alpha of the whole activity window, not only this fragment.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * Loads the current page image into the share background view. When it is ready, the capture
     * is scheduled for the next draw; on failure the loading view is dismissed.
     */
    private void shareImage() {
        loadingView.show();
        RequestOptions options = new RequestOptions();
        options.transform(new MultiTransformation(new FitCenter(), new RoundedCorners(15)));
        Glide.with(getActivity()).load(shareImageUrl).placeholder(R.mipmap.loadding_171820).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingView.dismiss();
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Capturing at the pre-draw waits until the view is about to draw after the image
                // was set.
                captureOnPreDraw(shareTargetView);
                return false;
            }
        }).into(backgroundImage);
    }

    /**
     * Lays the view out at exactly screenWidth × screenHeight and draws it over white into an
     * RGB_565 bitmap. ShareCaptureRunnable first sets those fields to the view's measured size, so
     * the layout keeps that size.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(this.screenWidth, this.screenHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        final View v = view;
        v.layout(0, 0, this.screenWidth, this.screenHeight);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Appends the current time in ms to the prefix, e.g. "img" followed by the millis; a null
     * prefix gives just the millis.
     */
    final String buildTransactionId(String string) {
        return string == null ? String.valueOf(System.currentTimeMillis()) : string + System.currentTimeMillis();
    }

    /**
     * Scene value passed to the share request: 0 from the friend icon, and 1 from the group icon
     * and by default.
     */
    int shareScene = 1;

    private void setupSharePopup() {

        sharePopupView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_share, null, false);
        ImageView iv_share_friend = sharePopupView.findViewById(R.id.iv_share_friend);
        ImageView iv_share_group = sharePopupView.findViewById(R.id.iv_share_group);
        iv_share_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each icon sets shareScene before calling shareImage, so the capture thread reads
                // the choice made here.
                sharePopup.dismiss();
                shareScene = 0;
                shareImage();
            }
        });
        iv_share_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();
                shareScene = 1;
                shareImage();
            }
        });
        // Full-width popup, shown at the bottom by showSharePopup.
        sharePopup = new PopupWindow(sharePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setTouchable(true);
        sharePopup.setFocusable(true);
        sharePopup.setAnimationStyle(R.style.PopupAnimationBottom);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void showSharePopup() {
        View act = rootView;
        // Anchored to the bottom edge of the root view with no offset; the next line dims the
        // window as the time popup does.
        sharePopup.showAtLocation(act, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.7f);
    }

    /**
     * Fixed file under the external storage root. Each share overwrites it, and its path is handed
     * to the image object.
     */
    String sharePath = Environment.getExternalStorageDirectory().getPath() + "/12304/share_rmrb.png";

}

/*
 * Builds a home screen that inflates one layout, keeps it, and wires shortcut buttons that each
 * start an activity by view id. Four HTTP requests fill two auto-scrolling pagers (banner and
 * everyday) and two vertical lists. Loading waits until the fragment is visible: either
 * onCreateView loads at once or it sets pendingLoad for setUserVisibleHint to load later, and
 * swipe-to-refresh repeats the same four requests. Each pager keeps its own list, page views,
 * indicator row, selected index, Handler and Runnable. Its build method cancels the old timer,
 * inflates pages and dots, sets the adapter and starts a new timer; onStop cancels both timers and
 * onStart restarts them, except on the first start.
 */
package com.talnevio.ott.fragment;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.activity.DaTiActivity;
import com.talnevio.ott.activity.DingbaodingkanActivity;
import com.talnevio.ott.activity.EveryDayActivity;
import com.talnevio.ott.activity.LiuyanbanActivity;
import com.talnevio.ott.activity.MainActivity;
import com.talnevio.ott.activity.NearMapActivity;
import com.talnevio.ott.activity.NeirongActivity;
import com.talnevio.ott.activity.NewsSearchActivity;
import com.talnevio.ott.activity.QianDaoActivity;
import com.talnevio.ott.activity.RongmeiWebViewActivity;
import com.talnevio.ott.activity.ZhuTiJiaoYuNeirongActivity;
import com.talnevio.ott.adapter.MainXinwenyanListAdapter;
import com.talnevio.ott.adapter.ViewPagerAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.tool.PermissionsConfiguration;
import com.talnevio.ott.view.GlideRoundedCornersTransform;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick, switching on the clicked view's id, handles
 * every shortcut button and layout registered in initViews.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * The load methods clear and refill xinwenyanRecyclerList and localRecyclerList, which were
     * handed to these adapters in initViews, and then call notifyDataSetChanged to redraw the
     * rows.
     */
    private MainXinwenyanListAdapter xinwenyanAdapter;
    private MainXinwenyanListAdapter localAdapter;
    /**
     * Started in initViews with a 5000 ms interval and the loaded in and out animations; its
     * children come from the layout, not from any request.
     */
    private ViewFlipper bannerFlipper;

    private View rootView;
    private RecyclerView xinwenyanRecycler;
    private RecyclerView localRecycler;
    private ViewPager bannerPager,everydayPager;

    /**
     * Replaced by the list object from each successful banner response, whereas the other lists
     * are cleared and refilled in place; it stays null until the first response with a code of 0
     * and data.
     */
    private List<RongMeiBean.RongMeiListBean> bannerList;
    private List<RongMeiBean.RongMeiListBean> everydayList=new ArrayList<>();
    /**
     * Holds one inflated page per bannerList entry at the same index, and buildBannerPager assigns
     * a new list on each build; onStart uses its size to choose between a restart and a rebuild.
     */
    private List<View> bannerViews=new ArrayList<>();

    private List<View> everydayViews=new ArrayList<>();

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout bannerIndicatorLayout,everydayIndicatorLayout;
    private ViewPagerAdapter bannerAdapter;
    private ViewPagerAdapter everydayAdapter;
    /**
     * Position of the page whose indicator dot is drawn selected; onPageSelected reads it to
     * unselect the old dot, and releaseBannerTimer resets it to 0.
     */
    private int bannerIndex=0;
    private int everydayIndex=0;
    /**
     * Each handler and its matching task are both null when no auto-scroll is pending; the start
     * methods create both, and the release methods and onStop set both back to null.
     */
    private Handler bannerHandler,everydayHandler;
    private BannerAutoScroll bannerTask;
    private EveryDayAutoScroll everydayTask;
    /**
     * Shared by every click handler and rebuilt before each startActivity call, so no extras carry
     * over from one launch to the next.
     */
    private Intent launchIntent;
    private LoadingView loadingView;
    /**
     * Lets onStart skip its timer restart the first time, since the timers first start when the
     * responses build the pagers.
     */
    private boolean firstResume=true;

    private List<RongMeiBean.RongMeiListBean> xinwenyanRecyclerList=new ArrayList<>();
    private List<RongMeiBean.RongMeiListBean> localRecyclerList=new ArrayList<>();

    private MainActivity mainActivity;

    private RelativeLayout searchButton,newsLayout,contentLayout;

    private ImageView dingbaodingkanButton,locationButton,neirongButton,cameraButton,qiandaoButton;
    private ImageView liuyanButton,datiButton;
    private View zhutiButton;
    /**
     * Set when the view was created while the fragment was not visible; setUserVisibleHint then
     * runs the deferred load once and clears the flag.
     */
    private boolean pendingLoad=false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup cocntainer, @Nullable Bundle savedInstanceState) {
        // Replaces the inflater passed in with the fragment's own getLayoutInflater() before
        // inflating.
        layoutInflater=getLayoutInflater();
        // The inflated view is kept in rootView, so a later onCreateView returns the same view
        // with its pagers, adapters and data, and does not run initViews again.
        if (rootView==null) {
            rootView = layoutInflater.inflate(R.layout.fragment_main_view, cocntainer, false);
            initViews();
            pendingLoad=true;
            // When the hint is false, as a pager adapter sets for off-screen pages, the requests
            // wait for setUserVisibleHint with a true value.
            if (getUserVisibleHint()){
                loadingView.showDialog();
                mainActivity = (MainActivity) getActivity();
                // The four requests run in parallel and may finish in any order; only the banner
                // callbacks dismiss the loading dialog.
                loadLocalRecyclerList("2961");
                loadEverydayList("3955");
                loadXinwenyanRecyclerList("3280");
                loadBannerList("3671");
                // Cleared so that a later setUserVisibleHint(true) does not send the same requests
                // again.
                pendingLoad=false;
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onCreateView finds pendingLoad false and does nothing;
        // onCreateView then checks the hint itself. The flag also ensures that loadingView,
        // created in initViews, exists before it is used here.
        if (pendingLoad&&isVisibleToUser){
            loadingView.showDialog();
            mainActivity = (MainActivity) getActivity();
            loadLocalRecyclerList("2961");
            loadEverydayList("3955");
            loadXinwenyanRecyclerList("3280");
            loadBannerList("3671");
            pendingLoad=false;
        }
    }

    /**
     * Requires rootView to be inflated already. It binds views, click listeners and the
     * swipe-refresh listener, and attaches both list adapters to their lists while those lists are
     * still empty.
     */
    private void initViews(){
        loadingView = new LoadingView(getActivity());
        searchButton=rootView.findViewById(R.id.serchBtn);
        dingbaodingkanButton=rootView.findViewById(R.id.dingbodingkanIcon);
        locationButton=rootView.findViewById(R.id.locationButton);
        neirongButton=rootView.findViewById(R.id.neirongButton);
        bannerPager=rootView.findViewById(R.id.bannerPager);
        refreshLayout=rootView.findViewById(R.id.refresh);
        bannerIndicatorLayout=rootView.findViewById(R.id.viewpagerIndicator);
        everydayIndicatorLayout=rootView.findViewById(R.id.everyIndicator);
        everydayPager=rootView.findViewById(R.id.everydayPager);
        cameraButton=rootView.findViewById(R.id.camera);
        qiandaoButton=rootView.findViewById(R.id.qiandaoButton);
        liuyanButton=rootView.findViewById(R.id.liuyanButton);
        datiButton=rootView.findViewById(R.id.datiButton);
        xinwenyanRecycler=rootView.findViewById(R.id.xinwenyanRecycler);
        newsLayout=rootView.findViewById(R.id.newsLayout);
        localRecycler=rootView.findViewById(R.id.localRecycler);
        contentLayout=rootView.findViewById(R.id.contentLayout);
        RelativeLayout layout=rootView.findViewById(R.id.layout_top);
        bannerFlipper=rootView.findViewById(R.id.bianmin);
        zhutiButton=rootView.findViewById(R.id.zhutiButton);

        Animation animIn = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_wyflipper_in);
        Animation animOut = AnimationUtils.loadAnimation(getActivity(),R.anim.anim_wyflipper_out);
        // The flipper cycles through its children with these animations every 5000 ms, set just
        // below, for as long as the view exists.
        bannerFlipper.setInAnimation(animIn);
        bannerFlipper.setOutAnimation(animOut);
        bannerFlipper.startFlipping();
        bannerFlipper.setFlipInterval(5000);

        contentLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        datiButton.setOnClickListener(this);
        liuyanButton.setOnClickListener(this);
        qiandaoButton.setOnClickListener(this);

        searchButton.setOnClickListener(this);
        dingbaodingkanButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        neirongButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        zhutiButton.setOnClickListener(this);
        refreshLayout.setColorSchemeResources(R.color.baseColor);
        // A pull repeats the four requests without checking visibility or pendingLoad.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingView.showDialog();
                loadLocalRecyclerList("2961");
                loadXinwenyanRecyclerList("3280");
                loadEverydayList("3955");
                loadBannerList("3671");
                // Hides the swipe spinner at once while the requests are still running; the
                // loading dialog stays up until a banner callback dismisses it.
                refreshLayout.setRefreshing(false);
            }
        });

        xinwenyanAdapter=new MainXinwenyanListAdapter(getActivity(),xinwenyanRecyclerList);
       LinearLayoutManager manager1=new LinearLayoutManager(getActivity());
       manager1.setOrientation(LinearLayoutManager.VERTICAL);
       xinwenyanRecycler.setLayoutManager(manager1);
       xinwenyanRecycler.setAdapter(xinwenyanAdapter);
        // A click reads the row at that position from xinwenyanRecyclerList at click time. It
        // passes catid and id as strings (appending "" converts them) together with title and
        // description, but no url, unlike banner pages.
        xinwenyanAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), RongmeiWebViewActivity.class);
                intent.putExtra("title",xinwenyanRecyclerList.get(position).getTitle());
                intent.putExtra("catid",xinwenyanRecyclerList.get(position).getCatid()+"");
                intent.putExtra("id",xinwenyanRecyclerList.get(position).getId()+"");
                intent.putExtra("content",xinwenyanRecyclerList.get(position).getDescription());
                startActivity(intent);
            }
        });

       localAdapter=new MainXinwenyanListAdapter(getActivity(),localRecyclerList);
       LinearLayoutManager manager2=new LinearLayoutManager(getActivity());
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        localRecycler.setLayoutManager(manager2);
        localRecycler.setAdapter(localAdapter);
        // Same launch as the other list, but reads localRecyclerList so positions match the rows
        // of this adapter.
        localAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), RongmeiWebViewActivity.class);
                intent.putExtra("title",localRecyclerList.get(position).getTitle());
                intent.putExtra("catid",localRecyclerList.get(position).getCatid()+"");
                intent.putExtra("id",localRecyclerList.get(position).getId()+"");
                intent.putExtra("content",localRecyclerList.get(position).getDescription());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each case builds a fresh intent for its target activity; ids that no case matches are
        // ignored.
        switch(view.getId()){
            case R.id.serchBtn:
                launchIntent=new Intent(getActivity(), NewsSearchActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.dingbodingkanIcon:
                launchIntent=new Intent(getActivity(), DingbaodingkanActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.locationButton:
                String[] locationPermission=PermissionsConfiguration.LocationPermission;
                // The map opens only when every location permission is already granted; otherwise
                // request code 12 is sent with the permission request and nothing opens in this
                // call.
                if(hasPermissions(locationPermission)){
                    launchIntent=new Intent(getActivity(), NearMapActivity.class);
                    startActivity(launchIntent);
                }else{
                    ActivityCompat.requestPermissions(getActivity(),locationPermission,12);
                }
                break;
            case R.id.neirongButton:
                launchIntent=new Intent(getActivity(), NeirongActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.camera:
                String[] cameraPermission=PermissionsConfiguration.CameraPermission;
                // With every camera permission granted, the host activity, cast to MainActivity,
                // opens the scanner; otherwise permissions are requested with code 10.
                if(hasPermissions(cameraPermission)){
                    MainActivity mainActivity=(MainActivity)getActivity();
                    mainActivity.openScanner();

                }else{
                    ActivityCompat.requestPermissions(getActivity(),cameraPermission,10);
                }
                break;
            // contentLayout and newsLayout both open NeirongActivity, passing an "index" extra of
            // 5 and 0 respectively; neirongButton opens it with no index extra.
            case R.id.contentLayout:
                launchIntent=new Intent(getActivity(), NeirongActivity.class);
                launchIntent.putExtra("index",5);
                startActivity(launchIntent);
                break;
            case R.id.newsLayout:
                launchIntent=new Intent(getActivity(), NeirongActivity.class);
                launchIntent.putExtra("index",0);
                startActivity(launchIntent);
                break;
            case R.id.datiButton:
                launchIntent=new Intent(getActivity(), DaTiActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.liuyanButton:
                launchIntent=new Intent(getActivity(), LiuyanbanActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.qiandaoButton:
                launchIntent=new Intent(getActivity(), QianDaoActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.zhutiButton:
                launchIntent=new Intent(getActivity(), ZhuTiJiaoYuNeirongActivity.class);
                startActivity(launchIntent);
                break;
        }
    }

    /**
     * Requests page 1 of the given list id with pagesize 3. On success it dismisses the dialog and
     * parses the response. With code 0 and data, it stores the list and rebuilds the pager when
     * the list is non-empty; other codes show the server message as a toast. A null parse result
     * shows nothing.
     */
    private void loadBannerList(final String id) {
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.newsportal.example/list/"+id+"/1.html");
        builder.addParam("pagesize","3");
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // Dismissing before parsing means the dialog also closes on a null, empty or error
                // response.
                loadingView.dismiss();
                RongMeiBean pagerBean = info.parseResponse(RongMeiBean.class);
                if(pagerBean!=null){
                    if(pagerBean.getCode()==0&&pagerBean.getData()!=null){
                        bannerList=pagerBean.getData().getLists();
                        // A missing or empty list returns before buildBannerPager, so the pages
                        // already shown and their timer stay as they were.
                        if(bannerList==null||bannerList.size()==0){
                            return;
                        }
                        buildBannerPager();
                    }else{
                        mainActivity.showToast(pagerBean.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(HttpRequest info) {
                String result = info.getErrorMessage();
                mainActivity.showToast(result);
                loadingView.dismiss();
            }
        });
    }


    /**
     * Same request and checks as loadBannerList, but it leaves the loading dialog alone. It copies
     * the items into everydayList before building the pager.
     */
    private void loadEverydayList(final String id) {
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.newsportal.example/list/"+id+"/1.html");
        builder.addParam("pagesize","3");
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                RongMeiBean pagerBean = info.parseResponse(RongMeiBean.class);
                if(pagerBean!=null){
                    if(pagerBean.getCode()==0&&pagerBean.getData()!=null){
                        if(pagerBean.getData().getLists()==null||pagerBean.getData().getLists().size()==0){
                            return;
                        }
                        // Clearing and refilling the same list object keeps every reference to it
                        // valid, including the one EveryDayAutoScroll reads to find the last page.
                        everydayList.clear();
                        everydayList.addAll(pagerBean.getData().getLists());
                        buildEverydayPager();
                    }else{
                        mainActivity.showToast(pagerBean.getMessage());
                    }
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
     * Order: new page list, cancel the old timer and clear the dots, inflate one page per entry,
     * add dots, set the adapter at bannerIndex (0 after the release), add the page listener, start
     * the timer. The size check lets onStart call this safely.
     */
    private void buildBannerPager() {
        if(bannerList!=null&&bannerList.size()>0){
            bannerViews=new ArrayList<>();
            // Must run before addBannerIndicators, which only appends. Without removeAllViews a
            // second build would double the dots, and resetting bannerIndex to 0 matches the dot
            // addBannerIndicators marks as selected.
            releaseBannerTimer();
            for(int i=0;i<bannerList.size();i++){
                // A final copy of the loop index lets the anonymous click listener below know
                // which entry it belongs to.
                final int finalI = i;
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.pager_home,null);
                RelativeLayout rl_parent_home = view.findViewById(R.id.rl_parent_home);
                ImageView iv_pager=view.findViewById(R.id.iv_pager);
                TextView tv_pager_title=view.findViewById(R.id.tv_pager_title);
                tv_pager_title.setText(bannerList.get(i).getTitle());

                RequestOptions options = new RequestOptions();
                // Corners are rounded with radius 20 on all four sides, and the image fades in
                // over 1000 ms; onPageSelected and onStart repeat the same options.
                options.optionalTransform(new GlideRoundedCornersTransform(20,GlideRoundedCornersTransform.CornerType.ALL));
                Glide.with(this)
                        .load(bannerList.get(i).getThumb())
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(1000))
                        .into(iv_pager);

                rl_parent_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchIntent=new Intent(getActivity(), RongmeiWebViewActivity.class);
                        // The click reads bannerList at click time and passes its url, so it shows
                        // whatever entry the list holds at that index when the page is tapped.
                        launchIntent.putExtra("title",bannerList.get(finalI).getTitle());
                        launchIntent.putExtra("url",bannerList.get(finalI).getUrl());
                        launchIntent.putExtra("content",bannerList.get(finalI).getDescription());
                        startActivity(launchIntent);
                    }
                });
                bannerViews.add(view);
            }
            addBannerIndicators();
            bannerAdapter=new ViewPagerAdapter(bannerViews);
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.setCurrentItem(bannerIndex);
            // Keeps one page on each side of the current page alive.
            bannerPager.setOffscreenPageLimit(1);
            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Reloads the selected page's image each time it becomes current, using the
                    // same options as when the page was built.
                    ImageView iv_pager=bannerViews.get(i).findViewById(R.id.iv_pager);
                    RequestOptions options = new RequestOptions();
                    options.optionalTransform(new GlideRoundedCornersTransform(20,GlideRoundedCornersTransform.CornerType.ALL));
                    Glide.with(MainFragment.this)
                            .load(bannerList.get(i).getThumb())
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade(1000))
                            .into(iv_pager);
                    // The old dot is unselected before bannerIndex is overwritten. For example,
                    // moving from page 0 to page 1 flips dot 0 to its unselected view and dot 1 to
                    // its selected view, then stores 1.
                    bannerIndicatorLayout.getChildAt(bannerIndex).findViewById(R.id.unSelectedView).setVisibility(View.VISIBLE);
                    bannerIndicatorLayout.getChildAt(bannerIndex).findViewById(R.id.selectedView).setVisibility(View.GONE);
                    bannerIndicatorLayout.getChildAt(i).findViewById(R.id.selectedView).setVisibility(View.VISIBLE);
                    bannerIndicatorLayout.getChildAt(i).findViewById(R.id.unSelectedView).setVisibility(View.GONE);
                    bannerIndex=i;
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
           startBannerTimer();
        }
    }

    // Moves the everyday pager one page forward every 10 seconds, wrapping to the first page.
    class EveryDayAutoScroll implements Runnable{

        /**
         * Wraps to the first page at the end. With 3 entries and page 2 showing, 2+1 equals 3, so
         * it jumps to 0; from page 0 it moves to 1. It reposts itself only while both fields are
         * set, so a release or onStop ends the chain.
         */
        @Override
        public void run() {
            if(everydayPager.getCurrentItem()+1==everydayList.size()){
                everydayPager.setCurrentItem(0);
            }else{
                everydayPager.setCurrentItem(everydayPager.getCurrentItem()+1);
            }
            if(everydayHandler!=null&&everydayTask!=null){
                everydayHandler.postDelayed(everydayTask, 10000);
            }

        }
    }

    /**
     * Removes any pending banner tick before both fields are set to null, because afterwards no
     * reference remains to cancel it. It also empties the dot row and resets the index for the
     * rebuild that follows.
     */
    private void releaseBannerTimer(){
        if(bannerHandler!=null){
            bannerHandler.removeCallbacks(bannerTask);
        }
        bannerHandler=null;
        bannerTask=null;
        bannerIndicatorLayout.removeAllViews();
        bannerIndex=0;
    }

    /**
     * new Handler() binds to the Looper of the calling thread; the first page change comes 10000
     * ms after this call.
     */
    private void startBannerTimer(){
        bannerTask=new BannerAutoScroll();
        bannerHandler=new Handler();
        bannerHandler.postDelayed(bannerTask,10000);
    }

    /**
     * Appends one dot per bannerList entry and marks dot 0 selected. getChildAt(0) needs at least
     * one entry, which buildBannerPager's size check ensures.
     */
    public void addBannerIndicators(){
        for(int i=0;i<bannerList.size();i++){
            bannerIndicatorLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.indicator_bannerpager,null));
        }
        View view_select=bannerIndicatorLayout.getChildAt(0).findViewById(R.id.selectedView);
        view_select.setVisibility(View.VISIBLE);
        bannerIndicatorLayout.getChildAt(0).findViewById(R.id.unSelectedView).setVisibility(View.GONE);
    }

    /**
     * Same steps as buildBannerPager, except everydayViews is cleared in place rather than
     * replaced, and the pages load no images.
     */
    private void buildEverydayPager() {
        if(everydayList!=null&&everydayList.size()>0){
            everydayViews.clear();
            releaseEverydayTimer();
            for(int i=0;i<everydayList.size();i++){
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.pager_everyday,null);
                TextView tv_pager_every_content= view.findViewById(R.id.tv_pager_every_content);
                tv_pager_every_content.setText(everydayList.get(i).getTitle());
                RelativeLayout rl_every=view.findViewById(R.id.rl_every);
                // Every page opens EveryDayActivity with no extras, so any page leads to the same
                // screen.
                rl_every.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchIntent=new Intent(getActivity(), EveryDayActivity.class);
                        startActivity(launchIntent);
                    }
                });

                everydayViews.add(view);
            }
            addEverydayIndicators();
            everydayAdapter=new ViewPagerAdapter(everydayViews);
            everydayPager.setAdapter(everydayAdapter);
            // everydayIndex is 0 here, because releaseEverydayTimer reset it a few steps earlier.
            everydayPager.setCurrentItem(everydayIndex);
            everydayPager.setOffscreenPageLimit(1);
            everydayPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The previous dot is unselected before everydayIndex takes the new page, the
                    // same order as the banner listener.
                    everydayIndicatorLayout.getChildAt(everydayIndex).findViewById(R.id.unSelectedView).setVisibility(View.VISIBLE);
                    everydayIndicatorLayout.getChildAt(everydayIndex).findViewById(R.id.selectedView).setVisibility(View.GONE);

                    everydayIndicatorLayout.getChildAt(i).findViewById(R.id.selectedView).setVisibility(View.VISIBLE);
                    everydayIndicatorLayout.getChildAt(i).findViewById(R.id.unSelectedView).setVisibility(View.GONE);
                    everydayIndex=i;
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            startEverydayTimer();
        }
    }

    /**
     * Cancels the pending everyday tick while the task reference still exists, then clears the
     * dots and resets the index for the rebuild.
     */
    private void releaseEverydayTimer(){
        if(everydayHandler!=null){
            everydayHandler.removeCallbacks(everydayTask);
        }
        everydayHandler=null;
        everydayTask=null;
        everydayIndicatorLayout.removeAllViews();
        everydayIndex=0;
    }

    /**
     * Creates a fresh task and handler pair; the first advance comes 10000 ms later.
     */
    private void startEverydayTimer(){
        everydayTask=new EveryDayAutoScroll();
        everydayHandler=new Handler();
        everydayHandler.postDelayed(everydayTask,10000);
    }

    /**
     * Appends one dot per everydayList entry and selects dot 0; buildEverydayPager calls it only
     * when the list is non-empty.
     */
    public void addEverydayIndicators(){
        for(int i=0;i< everydayList.size();i++){
            everydayIndicatorLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.indicator_wybfragment,null));
        }
        View view_select=everydayIndicatorLayout.getChildAt(0).findViewById(R.id.selectedView);
        view_select.setVisibility(View.VISIBLE);
        everydayIndicatorLayout.getChildAt(0).findViewById(R.id.unSelectedView).setVisibility(View.GONE);
    }


    // Moves the banner pager one page forward every 10 seconds, wrapping to the first page.
    class BannerAutoScroll implements Runnable{

        @Override
        public void run() {
            // Same wrap rule as the everyday task: at the last index of bannerList it returns to
            // page 0, otherwise it moves one page forward. It then schedules itself again 10000 ms
            // later through bannerHandler.
            if(bannerPager.getCurrentItem()+1==bannerList.size()){
                bannerPager.setCurrentItem(0);
            }else{
                bannerPager.setCurrentItem(bannerPager.getCurrentItem()+1);
            }
            bannerHandler.postDelayed(bannerTask, 10000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("testtest","onStop");
        if(bannerHandler!=null){
            bannerHandler.removeCallbacks(bannerTask);
            bannerHandler=null;
            bannerTask=null;
        }
        if(everydayHandler!=null){
            everydayHandler.removeCallbacks(everydayTask);
            everydayHandler=null;
            everydayTask=null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("testtest","onStart");
        // The first start only clears the flag; on later starts the timers restart from the data
        // already loaded.
        if(firstResume){
            firstResume=false;
        }else{
            // The everyday pages and dots are still in place, so only the timer needs to restart.
            if(everydayList!=null&&everydayList.size()>0){
                startEverydayTimer();
            }
            if(bannerList!=null&&bannerList.size()>0){
                // When banner pages exist, it reloads the current page's image and restarts the
                // timer. Otherwise it rebuilds the pager from bannerList.
                if(bannerViews!=null&&bannerViews.size()>0){
                    ImageView iv_pager=bannerViews.get(bannerIndex).findViewById(R.id.iv_pager);
                    RequestOptions options = new RequestOptions();
                    options.optionalTransform(new GlideRoundedCornersTransform(20,GlideRoundedCornersTransform.CornerType.ALL));
                    Glide.with(this)
                            .load(bannerList.get(bannerIndex).getThumb())
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade(1000))
                            .into(iv_pager);
                    startBannerTimer();
                }else{
                    buildBannerPager();
                }
            }
        }
    }

    /**
     * Requests page 1 of the list id with pagesize 2 and page 0. On a non-empty response with code
     * 0 it refills xinwenyanRecyclerList in place and notifies its adapter; an empty list keeps
     * the old rows.
     */
    private void loadXinwenyanRecyclerList(final String id){
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.newsportal.example/list/"+id+"/1.html");
        builder.addParam("pagesize","2");
        builder.addParam("page","0");
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                RongMeiBean pagerBean = info.parseResponse(RongMeiBean.class);

                if(pagerBean!=null){
                    if(pagerBean.getCode()==0&&pagerBean.getData()!=null){
                        if(pagerBean.getData().getLists()==null||pagerBean.getData().getLists().size()==0){
                            return;
                        }
                        xinwenyanRecyclerList.clear();
                        xinwenyanRecyclerList.addAll(pagerBean.getData().getLists());
                        xinwenyanAdapter.notifyDataSetChanged();
                    }else{
                        mainActivity.showToast(pagerBean.getMessage());
                    }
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
     * Same request and handling as loadXinwenyanRecyclerList, but it refills localRecyclerList and
     * notifies localAdapter.
     */
    private void loadLocalRecyclerList(final String id){
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.newsportal.example/list/"+id+"/1.html");
        builder.addParam("pagesize","2");
        builder.addParam("page","0");
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                RongMeiBean pagerBean = info.parseResponse(RongMeiBean.class);
                if(pagerBean!=null){
                    if(pagerBean.getCode()==0&&pagerBean.getData()!=null){
                        if(pagerBean.getData().getLists()==null||pagerBean.getData().getLists().size()==0){
                            return;
                        }
                        localRecyclerList.clear();
                        localRecyclerList.addAll(pagerBean.getData().getLists());
                        localAdapter.notifyDataSetChanged();
                    }else{
                        mainActivity.showToast(pagerBean.getMessage());
                    }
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
     * Returns false at the first permission that is not granted, and true only when all are
     * granted; an empty array returns true.
     */
    public boolean hasPermissions(String[] permission){
        for(String str:permission){
            if(ContextCompat.checkSelfPermission(getActivity(),str)!= PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

}

/*
 * Lists the user's monitoring tasks from the getJbTaskList endpoint, sending only the cached user
 * id. Each successful response replaces the whole list. The first load waits for visibility, as in
 * the progress list. After that, the list reloads each time the fragment becomes visible and on
 * every onResume. Row callbacks open a task screen, offer map navigation through a bottom popup,
 * or show the task image in an ImageView that swaps places with the list. While the popup is
 * shown, the activity window is dimmed, and every dismissal path restores it.
 */
package com.talnevio.ott.fragment;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.activity.JianBoActivity;
import com.talnevio.ott.activity.JianBoRenWuActivity;
import com.talnevio.ott.adapter.JianBoRenWuListAdapter;
import com.talnevio.ott.bean.JianBoMineRenWuBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.MapNavigationUtil;
import com.talnevio.ott.view.LoadingView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JianBoMineRenWuFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private PullLoadMoreRecyclerView recyclerView;
    private JianBoRenWuListAdapter adapter;
    private List<JianBoMineRenWuBean.JianBoMineRenWuDataBean> dataList = new ArrayList<>();
    /**
     * Refresh, load-more and retry change this value, but it is never part of the request body.
     * Only the failure callback reads it back, to lower it.
     */
    private int currentPage = 1;
    private View retryButton;
    private View emptyView;
    private LoadingView loadingView;
    /**
     * Received coordinates, stored as they are. Only the Gaode option converts them, through
     * convertCoordinates; the Baidu option passes them unchanged.
     */
    private double latitude;
    private double longitude;
    private View popupContentView;
    private PopupWindow popupWindow;
    private boolean needsLoad = false;
    /**
     * The cast requires the host to be JianBoRenWuActivity; any other host makes onCreateView
     * throw ClassCastException.
     */
    private JianBoRenWuActivity activity;
    private ImageView imageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater mInflater = getLayoutInflater();
        // Inflation and popup setup happen once per fragment instance, because rootView is kept
        // across view recreation.
        if (rootView == null) {
            rootView = mInflater.inflate(R.layout.fragment_jianbo_renwu_my_list, container, false);
            initView();
            // Runs after initView, so the popup's buttons share this fragment's onClick with the
            // retry button and the image.
            initPopup();
            needsLoad = true;
            // Stored before any load, so the later-visibility branch of setUserVisibleHint, which
            // requires rootView, always finds it set.
            activity = (JianBoRenWuActivity) getActivity();
            loadingView = new LoadingView(getActivity());
            if (getUserVisibleHint()) {
                loadData();
                needsLoad = false;
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        needsLoad = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // First branch: the deferred first load. Second branch: every later time the fragment
        // becomes visible with a view, it asks the activity to refresh, passing false, and then
        // reloads this list.
        if (needsLoad && isVisibleToUser) {
            loadingView = new LoadingView(getActivity());
            loadData();
            needsLoad = false;
        } else if (rootView != null && isVisibleToUser) {
            Log.e("testtest", "getJbTaskListgetJbTaskList");
            activity.refreshList(false);
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume unless the first load is still waiting for visibility, for
        // example when returning from JianBoActivity.
        if (!needsLoad) {
            Log.e("testtest", "logonResumelogonResume");
            loadData();
        }
    }

    private void initView() {
        loadingView = new LoadingView(getActivity());
        recyclerView = rootView.findViewById(R.id.recyclerview_renwu);
        retryButton = rootView.findViewById(R.id.button_retry);
        emptyView = rootView.findViewById(R.id.empty_view);
        // The image view and the list occupy the same area, and the handlers keep exactly one of
        // them visible.
        imageView=rootView.findViewById(R.id.ivPic);

        retryButton.setOnClickListener(this);
        imageView.setOnClickListener(this);

        adapter = new JianBoRenWuListAdapter(getActivity(), dataList);
        recyclerView.setLinearLayout();

        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener((int pos) -> {
            Intent intent = new Intent(getActivity(), JianBoActivity.class);
            // JianBoActivity receives the task's code, type, unique code and image URL from the
            // tapped row.
            intent.putExtra("unique_code", dataList.get(pos).getUnique_code());
            intent.putExtra("jb_code", dataList.get(pos).getJb_code());
            intent.putExtra("jb_type", dataList.get(pos).getJb_type());
            intent.putExtra("image_content", dataList.get(pos).getImage_content());
            startActivity(intent);
        });
        // The popup's buttons navigate with the latitude and longitude fields, taken from the task.
        adapter.setNavListener((int pos) -> {
            //导航
            if (!TextUtils.isEmpty(dataList.get(pos).getLat())) {
                // Only the latitude string is checked for emptiness; both strings are then parsed
                // as decimal numbers.
                latitude = Double.parseDouble(dataList.get(pos).getLat());
                longitude = Double.parseDouble(dataList.get(pos).getLng());
                showPopup();
            } else {
                showToast("未找到经纬度");
            }
        });
        adapter.setImgListener((int pos) -> {
            //查看图片
            Glide.with(getActivity()).load(dataList.get(pos).getImage_content()).transition(DrawableTransitionOptions.withCrossFade(1000)).into(imageView);
            // Hides the list while the image is shown; tapping the image (ivPic in onClick) brings
            // the list back.
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        });
        adapter.setType(1);
        recyclerView.setFooterViewText("加载中");
        recyclerView.setColorSchemeResources(R.color.colorAccent);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh empties the list before reloading. A successful response clears and
                // refills it anyway, so the result is the same full list.
                currentPage = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Because no page is sent, load-more reloads the same list, and success replaces
                // it rather than appending.
                currentPage++;
                loadData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_retry: {
                currentPage = 1;
                dataList.clear();
                loadData();
                break;
            }
            // Gaode receives converted coordinates with latitude first. The popup is dismissed
            // before the other app is launched, which also restores the window alpha.
            case R.id.rl_pop_gaode: {
                dismissPopup();
                LatLng coordLatLng = convertCoordinates(latitude, longitude);
                MapNavigationUtil.openGaoDe(getActivity(), "目的地", coordLatLng.latitude + "", coordLatLng.longitude + "");
                break;
            }
            case R.id.rl_pop_baidu: {
                dismissPopup();
                // openBaidu takes longitude before latitude and receives the unconverted values.
                MapNavigationUtil.openBaidu(getActivity(), longitude + "", latitude + "", "目的地");
                break;
            }
            case R.id.ivPic:{
                //切换到列表
                imageView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * 获取监播任务列表数据
     */
    private void loadData() {
        // The dialog is dismissed in both callbacks.
        loadingView.showDialog();
        String userid = (String) CacheManager.getInstance(getActivity()).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("jb_user_id", userid);
        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "android");
        String token = (String) CacheManager.getInstance(getActivity()).get("token");
        if (!TextUtils.isEmpty(token)) {
            headMap.put("token", token);
        }
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/Dwgz/api/getJbTaskList");
        builder.body(jsonObject.toString());
        builder.headers(headMap);
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                recyclerView.setPullLoadMoreCompleted();
                final JianBoMineRenWuBean jianBoMineRenWuBean = new Gson().fromJson(info.getResult(), JianBoMineRenWuBean.class);
                if (jianBoMineRenWuBean != null) {
                    if (jianBoMineRenWuBean.getCode() == 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // Clearing before adding makes each success a full replacement, so
                        // repeated reloads from resume and visibility never duplicate rows.
                        dataList.clear();
                        dataList.addAll(jianBoMineRenWuBean.getData());
                        adapter.notifyDataSetChanged();
                    } else if (jianBoMineRenWuBean.getCode() == 10200) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        showToast(jianBoMineRenWuBean.getMessage());
                    }
                } else {
                    showToast("获取数据失败");
                }

            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                // Page 1 is never lowered. Since the page is not sent, this only keeps the counter
                // consistent with the other fragment.
                if (currentPage > 1) {
                    currentPage--;
                }
                String result = info.getResult();
                showToast(result);
                recyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * Shows the same restyled centered toast as the progress list: the default view is cast to
     * LinearLayout and its first child to TextView.
     */
    public void showToast(final String msg) {
        Toast toast = Toast.makeText(getActivity(), msg,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        toastView.setBackgroundResource(R.drawable.toast_shape);
        toastView.setPadding(20, 15, 20, 20);
        TextView messageTextView = (TextView) toastView.getChildAt(0);
        messageTextView.setTextSize(15);
        messageTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        toast.show();
    }

    /**
     * 初始化popupwindow，初始化内容部分
     */
    private void initPopup() {
        // One popup is built and reused for every nav tap. Its content is inflated without a
        // parent, so only the PopupWindow sizes it.
        popupContentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_map_popup, null, false);
        TextView tv_pop_gaode = popupContentView.findViewById(R.id.rl_pop_gaode);
        TextView tv_pop_baidu = popupContentView.findViewById(R.id.rl_pop_baidu);
        View rl_pop1 = popupContentView.findViewById(R.id.rl_pop1);
        View ll_daohang = popupContentView.findViewById(R.id.ll_daohang);
        // The shared popup layout is switched to its navigation section by hiding rl_pop1 and
        // showing ll_daohang.
        rl_pop1.setVisibility(View.GONE);
        ll_daohang.setVisibility(View.VISIBLE);
        tv_pop_gaode.setOnClickListener(this);
        tv_pop_baidu.setOnClickListener(this);

        popupWindow = new PopupWindow(popupContentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside taps and the back key can dismiss the popup without going through dismissPopup.
        // The dismiss listener below still resets the window alpha in those cases.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupAnim);//设置弹窗弹出消失时的动画效果
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * 获得View的实例，展示popupwindow
     */
    private void showPopup() {
        View rootView = this.rootView;
        // Anchored to the bottom of the window that holds this fragment's root view, spanning the
        // full width.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Dims the whole activity window to 0.7 while the popup is open; every dismissal sets it
        // back to 1.0.
        setWindowAlpha(0.7f);//设置背景透明为0.7
    }

    /**
     * 收起popupwindow
     */
    private void dismissPopup() {
        popupWindow.dismiss();
        setWindowAlpha(1.0f);//让背景透明度恢复正常
    }

    /**
     * 设置窗口背景透明度
     * @param bgAlpha 透明度
     */
    private void setWindowAlpha(float bgAlpha) {
        // Alpha applies to the entire activity window, including the list behind the popup, within
        // the range 0.0 to 1.0.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Treats the stored values as BD09LL and converts them with the Baidu map SDK converter. Only
     * the Gaode navigation option uses the result.
     */
    private LatLng convertCoordinates(double lat, double lon) {
        LatLng sourceLatLng = new LatLng(lat, lon);
        CoordinateConverter converter = new CoordinateConverter();
        // 源坐标类型为BD09LL
        converter.from(CoordinateConverter.CoordType.BD09LL);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }
}

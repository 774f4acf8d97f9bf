/*
 * Builds the profile screen: a header with the user's avatar and masked phone number, a sign-in
 * status icon, a horizontal strip of up to six recent reading records, and rows that open other
 * activities. On each resume, and on pull-to-refresh, it sends two independent POST requests
 * carrying the cached user ID and token. The user-info reply is cached under "MY_INFO" and
 * redrawn. The records reply refills the shared readRecordList that the adapter displays. The
 * cached profile is drawn first, so the header shows something before any reply arrives.
 */
package com.talnevio.ott.fragment;

import net.http.HttpRequest;
import net.http.HttpClient;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.activity.LianxiwomenActivity;
import com.talnevio.ott.activity.MoreSettingActivity;
import com.talnevio.ott.activity.MyBiJIActivity;
import com.talnevio.ott.activity.QiandaoDetailActivity;
import com.talnevio.ott.activity.RecordListActivity;
import com.talnevio.ott.activity.VShopActivity;
import com.talnevio.ott.activity.YiJianFanKuiActivity;
import com.talnevio.ott.adapter.MineReadRecordListAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.MineBean;
import com.talnevio.ott.bean.ReadRecordBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once and kept across onCreateView calls, so every other view field stays bound to
     * this same tree.
     */
    private View rootView;
    private ImageView headImage;
    private TextView phoneText;
    private ImageView signInImage;
    private TextView noRecordText;
    private TextView recordText;
    private RelativeLayout bijiLayout;
    private RelativeLayout vShopLayout;
    private RelativeLayout contactLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout settingLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Reused by every click handler; each navigation overwrites it with a fresh Intent before
     * starting the activity.
     */
    private Intent intent;
    private RecyclerView recyclerView;
    private MineReadRecordListAdapter adapter;
    /**
     * Backing list shared with the adapter by reference; requestReadRecords changes it in place
     * and then notifies the adapter, so it must not be reassigned.
     */
    private List<ReadRecordBean.ReadRecordListBean> readRecordList = new ArrayList<>();
    /**
     * Created in onCreateView after the views are bound; requestReadRecords calls showDialog on
     * it, which works because onCreateView runs before onResume.
     */
    private LoadingView loadingView;
    private View settingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Only the first call inflates and wires the views; later calls return the same tree, so
        // listeners and the adapter are not set up twice.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_mine, container, false);
            initViews();
            initRecyclerView();
            loadingView = new LoadingView(getActivity());
        }
        return rootView;
    }

    private void initViews() {
        headImage = rootView.findViewById(R.id.headImage);
        TextView titleText = rootView.findViewById(R.id.tv_mine_title);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        bijiLayout = rootView.findViewById(R.id.bijiLayout);
        vShopLayout = rootView.findViewById(R.id.vShopLayout);
        contactLayout = rootView.findViewById(R.id.contactLayout);
        feedbackLayout = rootView.findViewById(R.id.feedbackLayout);
        settingLayout = rootView.findViewById(R.id.settingLayout);
        recordText = rootView.findViewById(R.id.recordText);
        recyclerView = rootView.findViewById(R.id.mine_recycler_view);
        noRecordText = rootView.findViewById(R.id.noRecordText);
        phoneText = rootView.findViewById(R.id.phoneText);
        signInImage = rootView.findViewById(R.id.signInImage);
        settingView = rootView.findViewById(R.id.settingView);

        settingView.setOnClickListener(this);
        bijiLayout.setOnClickListener(this);
        vShopLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        recordText.setOnClickListener(this);
        signInImage.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(R.color.color_main);
        // Pull-to-refresh fires both requests, but only the user-info callback stops the spinner,
        // so it spins until that request finishes whatever the records request does.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestUserInfo();
                requestReadRecords();
            }
        });

        // Draws whatever profile an earlier successful user-info reply cached; when nothing is
        // cached this is null and the default avatar is shown.
        MineBean.MineUserBean mineUserBean = (MineBean.MineUserBean) CacheManager.getInstance(getActivity()).get("MY_INFO");
        showUserInfo(mineUserBean);
    }

    /**
     * Loads the avatar as a circle with a one-second cross-fade. It falls back to the bundled
     * default image when there is no profile or its head path is empty. It then fills the account
     * line from the separately cached phone number, not from the profile.
     */
    private void showUserInfo(MineBean.MineUserBean mineUserBean) {
        if (mineUserBean == null || TextUtils.isEmpty(mineUserBean.getHeadPath())) {
            Glide.with(MineFragment.this)
                    .load(R.drawable.wode_touxiang)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .into(headImage);
        } else {
            Glide.with(MineFragment.this)
                    .load(mineUserBean.getHeadPath())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .into(headImage);
        }
        String phone = (String) CacheManager.getInstance(getActivity()).get("PHONE_NUM");
        // With a cached number the line shows the masked form, e.g. 13812345678 becomes
        // 138****5678; a number of ten characters or fewer masks to an empty string, leaving only
        // the label. Without a number the line shows the new-user text.
        if (!TextUtils.isEmpty(phone)) {
            // An exception while masking is only printed, leaving the text and visibility as they
            // were.
            try {
                phoneText.setText("账号："+maskPhone(phone));
                phoneText.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText("新用户");
        }
    }

    /**
     * The adapter reads readRecordList directly and lays it out horizontally; tapping any item
     * opens the full record list whatever position was tapped.
     */
    private void initRecyclerView() {
        adapter = new MineReadRecordListAdapter(getActivity(), readRecordList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                intent = new Intent(getActivity(), RecordListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both the settings row and the separate settingView open the same settings screen; ids
        // without a case are ignored.
        switch (view.getId()) {
            case R.id.bijiLayout:
                intent = new Intent(getActivity(), MyBiJIActivity.class);
                startActivity(intent);
                break;
            case R.id.vShopLayout:
                intent = new Intent(getActivity(), VShopActivity.class);
                startActivity(intent);
                break;
            case R.id.contactLayout:
                intent = new Intent(getActivity(), LianxiwomenActivity.class);
                startActivity(intent);
                break;
            case R.id.feedbackLayout:
                intent = new Intent(getActivity(), YiJianFanKuiActivity.class);
                startActivity(intent);
                break;
            case R.id.settingLayout:
            case R.id.settingView:
                intent = new Intent(getActivity(), MoreSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.recordText:
                intent = new Intent(getActivity(), RecordListActivity.class);
                startActivity(intent);
                break;
            case R.id.signInImage:
                intent = new Intent(getActivity(), QiandaoDetailActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every return to the screen, so data is re-fetched each time; the cached profile is
     * drawn at once and drawn again when the reply arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestUserInfo();
        requestReadRecords();
        MineBean.MineUserBean mineUserBean = (MineBean.MineUserBean) CacheManager.getInstance(getActivity()).get("MY_INFO");
        showUserInfo(mineUserBean);
    }

    /**
     * Posts a JSON body with the cached user ID, plus phoneType and token headers, to the account
     * endpoint; the request is enqueued through the HttpClient instance obtained for this
     * fragment.
     */
    private void requestUserInfo() {
        JsonObject jsonObject = new JsonObject();
        String userId = (String) CacheManager.getInstance(getActivity()).get("User_ID");
        jsonObject.addProperty("userId", userId);

        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "1");
        String token = (String) CacheManager.getInstance(getActivity()).get("token");
        headMap.put("token", token);

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/accountInterface/aboutMe.html");
        builder.body(jsonObject.toString());
        builder.headers(headMap);
        HttpRequest request = builder.build();

        HttpClient.getInstance(MineFragment.this).enqueue(request, new ResponseCallback() {
            @Override
            public void onFailure(@NonNull HttpRequest request) {
                String responseStr = request.getResult();
                // On failure only the pull-to-refresh spinner is stopped; nothing else on screen
                // changes.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(@NonNull HttpRequest request) {
                String responseStr = request.getResult();
                refreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                MineBean mineBean = gson.fromJson(responseStr, MineBean.class);
                // Replies that parse to null or carry a code other than "0" are ignored, keeping
                // the current display and cache.
                if (mineBean == null || !mineBean.getCode().equals("0"))
                    return;

                if (mineBean.getData() != null && mineBean.getData().getUser() != null) {
                    // Caching before drawing means the next onResume can show this profile before
                    // its own request completes.
                    CacheManager.getInstance(getActivity()).put("MY_INFO", mineBean.getData().getUser());
                    showUserInfo(mineBean.getData().getUser());
                    // The sign-in icon is made visible only after a reply with a user; the image
                    // chosen shows whether the user has already signed in.
                    signInImage.setVisibility(View.VISIBLE);
                    if (mineBean.getData().isSign()) {
                        Glide.with(getActivity())
                                .load(R.drawable.qiandao_complete)
                                .transition(DrawableTransitionOptions.withCrossFade(1000))
                                .into(signInImage);
                    } else {
                        Glide.with(getActivity())
                                .load(R.drawable.qiandao_normal)
                                .transition(DrawableTransitionOptions.withCrossFade(1000))
                                .into(signInImage);
                    }

                }
            }
        });
    }

    /**
     * Shows the loading dialog, posts the same user ID and headers to the read-record endpoint,
     * and dismisses the dialog on either outcome; it never touches the refresh spinner.
     */
    private void requestReadRecords() {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        String userId = (String) CacheManager.getInstance(getActivity()).get("User_ID");
        jsonObject.addProperty("userId", userId);

        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "1");
        String token = (String) CacheManager.getInstance(getActivity()).get("token");
        headMap.put("token", token);

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/articleInterface/findReadRecordList.html");
        builder.body(jsonObject.toString());
        builder.headers(headMap);
        HttpRequest request = builder.build();

        HttpClient.getInstance(MineFragment.this).enqueue(request, new ResponseCallback() {
            @Override
            public void onFailure(@NonNull HttpRequest request) {
                String responseStr = request.getResult();
                loadingView.dismiss();
            }

            @Override
            public void onSuccess(@NonNull HttpRequest request) {
                loadingView.dismiss();
                ReadRecordBean readRecordBean = request.parseResponse(ReadRecordBean.class);

                // The reply is parsed by the request itself; a null result or a code other than
                // "0" leaves the list and its visibility unchanged.
                if (readRecordBean == null || !readRecordBean.getCode().equals("0"))
                    return;

                if (readRecordBean.getData() != null && readRecordBean.getData().getReadRecordList() != null && readRecordBean.getData().getReadRecordList().size() > 0) {
                    // Old records are cleared only when the reply has at least one record, then at
                    // most six are copied: for a reply of ten, indexes 0 to 5 are kept and the
                    // loop stops at 6.
                    readRecordList.clear();
                    for (int i = 0; i < readRecordBean.getData().getReadRecordList().size(); i++) {
                        if (i == 6)
                            break;
                        readRecordList.add(readRecordBean.getData().getReadRecordList().get(i));
                    }
                    noRecordText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    // With no records the placeholder is shown and the strip hidden;
                    // readRecordList is not cleared on this path, so the adapter still holds the
                    // earlier items while hidden.
                    noRecordText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Keeps the first three characters and characters eight to eleven, replacing characters four
     * to seven with four asterisks; anything past the eleventh character is dropped. Inputs of ten
     * characters or fewer return an empty string.
     */
    public static String maskPhone(String phone) {
        StringBuffer sb = new StringBuffer();

        if (phone.length() > 10) {
            // 取得前3位
            String one = phone.substring(0, 3);
            sb.append(one);

            String two = phone.substring(3, 7);
            // Replacing the whole four-character slice always yields "****" here, since the slice
            // is never empty once the length check passes.
            String replace = two.replace(two, "****");
            sb.append(replace);

            String three = phone.substring(7, 11);
            sb.append(three);

            return sb.toString();
        }
        return "";
    }

}

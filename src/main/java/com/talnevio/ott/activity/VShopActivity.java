/*
 * Shows a screen with two two-column grids of goods and the user's score. onCreate shows the score
 * passed in the starting intent, or "0" without one, and builds both adapters over the jxGoods and
 * rmGoods lists. It then requests category "1" into jxGoods and category "2" into rmGoods.
 * onResume asks for the score again each time the screen returns. The callbacks append to the same
 * lists the adapters hold and then notify them, and a tap on a grid cell opens the detail screen
 * with that item's id.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.VshopJXAdapter;
import com.talnevio.ott.adapter.VshopRMAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.GoodsDetailBean;
import com.talnevio.ott.bean.GoodsRmBean;
import com.talnevio.ott.bean.MineBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * V值商城
 */
public class VShopActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView backButton;
    private TextView scoreText;
    private RecyclerView jxRecyclerView;
    private RecyclerView rmRecyclerView;
    private VshopJXAdapter jxAdapter;
    private VshopRMAdapter rmAdapter;
    private Intent intent;
    private View vScoreView;
    private View moreView;
    private LoadingView loadingView;
    /**
     * Backing list shared with jxAdapter and filled only by appending in loadJxGoods, so the
     * adapter must keep this same list instance to see new items; rmGoods plays the same part for
     * rmAdapter and loadRmGoods.
     */
    private List<GoodsDetailBean.GoodDetailDataBean> jxGoods = new ArrayList<>();
    private List<GoodsDetailBean.GoodDetailDataBean> rmGoods = new ArrayList<>();
    /**
     * Page number and page size for the category "2" request; nothing in this class changes them,
     * so that request always asks for page 1 with 10 items.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Score text from the caller's "totalScore" extra; it may be null, and then the label keeps
     * "0" until loadUserScore answers.
     */
    private String totalScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vshop);
        // Read before initViews because initViews puts this value in the score label.
        totalScore = getIntent().getStringExtra("totalScore");
        initViews();
        // Created before the loads because loadRmGoods shows this dialog straight away.
        loadingView = new LoadingView(this);
        // Each request only fills its own list and adapter, so neither callback depends on the
        // other having run.
        loadJxGoods();
        loadRmGoods();
    }

    private void initViews() {
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        scoreText = findViewById(R.id.tv_score);
        jxRecyclerView = findViewById(R.id.rv_jx_goods);
        rmRecyclerView = findViewById(R.id.rv_rm_goods);
        vScoreView = findViewById(R.id.my_v_score);
        moreView = findViewById(R.id.more);
        titleText.setText("V值商城");
        backButton.setOnClickListener(this);
        vScoreView.setOnClickListener(this);
        // Default text; TextUtils.isEmpty treats both a missing extra (null) and "" as empty, and
        // both keep "0".
        scoreText.setText("0");
        if (!TextUtils.isEmpty(totalScore)) {
            scoreText.setText(totalScore);
        }
        // font_size is not declared here, so it comes through the superclass. The adapter gets the
        // jxGoods list itself, so appending to that list and notifying is how new goods reach the
        // grid.
        jxAdapter = new VshopJXAdapter(this, jxGoods, font_size);
        jxRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        jxRecyclerView.setAdapter(jxAdapter);
        jxAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                intent = new Intent(VShopActivity.this, VShopGoodDetailActivity.class);
                // position indexes jxGoods, the list the adapter draws from, so the id belongs to
                // the tapped cell; the detail screen reads it with getIntExtra and treats -1 as
                // missing.
                intent.putExtra("id", jxGoods.get(position).getId());
                startActivity(intent);
            }
        });
        rmAdapter = new VshopRMAdapter(this, rmGoods, font_size);
        rmRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        rmRecyclerView.setAdapter(rmAdapter);
        rmAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                intent = new Intent(VShopActivity.this, VShopGoodDetailActivity.class);
                intent.putExtra("id", rmGoods.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only after onCreate, so a score that changed
        // while another screen was on top is shown when this one comes back.
        loadUserScore();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.my_v_score) {
            intent = new Intent(this, VShopVScoreActivity.class);
            startActivity(intent);
        }
    }

    private void loadRmGoods() {
        // Of the three requests, only this one shows the dialog. Both of its callbacks dismiss it,
        // so the dialog closes whichever way the request ends.
        loadingView.showDialog();
        final String userId = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("categoryId", "2");
        // Numbers go out as strings: with the fields unchanged, the body carries page "1" and
        // limit "10".
        jsonObject.addProperty("page", currentPage + "");
        jsonObject.addProperty("limit", pageSize + "");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/shopInterface/findGoodsList.html");
        builder.body(jsonObject.toString());
        // Headers come from getHeadMap in the superclass, unlike loadUserScore, which builds its
        // own map.
        builder.headers(getHeadMap());
        HttpRequest httpRequest = builder.build();
        HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.enqueue(httpRequest, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // Dismissed before parsing, so the dialog is already closed if fromJson fails on
                // the reply body.
                loadingView.dismiss();
                Gson gson = new Gson();
                GoodsRmBean goodsRmBean = gson.fromJson(info.getResult(), GoodsRmBean.class);
                // A reply counts only with a data object and code "0". One that passes with a
                // missing or empty goods list changes nothing and shows no message, and any other
                // reply shows the failure toast.
                if (goodsRmBean != null && goodsRmBean.getData() != null && goodsRmBean.getCode().equals("0")) {
                    if (goodsRmBean.getData().getGoodsList() != null && goodsRmBean.getData().getGoodsList().size() > 0) {
                        // Appends rather than replaces, so each successful call adds its page to
                        // whatever the list already holds.
                        rmGoods.addAll(goodsRmBean.getData().getGoodsList());
                        rmAdapter.notifyDataSetChanged();
                        // The more view is revealed only after this category returned at least one
                        // item; otherwise it keeps its layout visibility.
                        moreView.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToastSLong("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String res = info.getResult();
                // The toast shows whatever text the client left as the result.
                showToastSLong(res);
            }
        });
    }

    private void loadJxGoods() {
        // Same endpoint as loadRmGoods, but it asks for category "1", page "1" and limit "2", and
        // it shows no dialog of its own.
        final String userId = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("categoryId", "1");
        jsonObject.addProperty("page", "1");
        jsonObject.addProperty("limit", "2");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/shopInterface/findGoodsList.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest httpRequest = builder.build();
        HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.enqueue(httpRequest, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                Gson gson = new Gson();
                GoodsRmBean goodsRmBean = gson.fromJson(info.getResult(), GoodsRmBean.class);
                // Same acceptance rule as the category "2" reply: code "0" and data, and an empty
                // list is ignored silently.
                if (goodsRmBean != null && goodsRmBean.getData() != null && goodsRmBean.getCode().equals("0")) {
                    if (goodsRmBean.getData().getGoodsList() != null && goodsRmBean.getData().getGoodsList().size() > 0) {
                        jxGoods.addAll(goodsRmBean.getData().getGoodsList());
                        jxAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToastSLong("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                String res = info.getResult();
                showToastSLong(res);
            }
        });
    }

    private void loadUserScore() {
        JsonObject jsonObject = new JsonObject();
        // The body carries only the cached user id. The headers are built here with phoneType "1"
        // and the cached token instead of coming from getHeadMap.
        String userId = (String) CacheManager.getInstance(this).get("User_ID");
        jsonObject.addProperty("userId", userId);
        Map<String, String> map = new HashMap<>();
        map.put("phoneType", "1");
        String token = (String) CacheManager.getInstance(this).get("token");
        map.put("token", token);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/accountInterface/aboutMe.html");
        builder.body(jsonObject.toString());
        builder.headers(map);
        HttpRequest httpRequest = builder.build();
        HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.enqueue(httpRequest, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                Gson gson = new Gson();
                MineBean mineBean = gson.fromJson(info.getResult(), MineBean.class);
                // The reply's score replaces whatever the label holds, including the intent value
                // set in initViews. A reply that fails these checks leaves the label as it was.
                if (mineBean != null && mineBean.getCode().equals("0") && mineBean.getData() != null && mineBean.getData().getUser() != null) {
                    scoreText.setText(mineBean.getData().getUser().getScore());
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                // The failure text is read but not shown, so a failed score request leaves the
                // label unchanged and raises no toast.
                String res = info.getResult();
            }
        });
    }
}

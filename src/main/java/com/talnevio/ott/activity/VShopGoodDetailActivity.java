/*
 * Shows one goods item fetched by the integer id from the starting intent and decides whether the
 * user's score covers its price. onCreate closes the screen with a toast when no id came in.
 * Otherwise it binds the views, and loadGoodsDetail posts the id with the cached user id and
 * passes the reply to showGoodsDetail. showGoodsDetail stores the item in goodsDetail, loads its
 * images, fills the labels and picks between the exchange button and the unavailable view. The
 * submit button forwards the stored item to the submit screen.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.GoodsDetailImgAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.GoodsDetailBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class VShopGoodDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView goodsImage;
    private TextView goodsName;
    private TextView salesCount;
    private TextView storeCount;
    private RecyclerView descRecyclerView;
    private GoodsDetailImgAdapter descAdapter;
    private View exchangeButton;
    private View submitButton;
    private TextView vScoreText;
    private LoadingView loadingView;
    private List<String> descImages = new ArrayList<>();
    /**
     * Set only in showGoodsDetail, so it is null until the detail reply has been shown, and a
     * submit tap before that puts null in the intent.
     */
    private GoodsDetailBean.GoodDetailDataBean goodsDetail;
    /**
     * -1 marks an intent without an "id" extra.
     */
    private int goodsId;
    private View unavailableView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vshop_goods_detail);
        goodsId = getIntent().getIntExtra("id", -1);
        if (goodsId == -1) {
            showToastSLong("该商品不存在");
            // finish() does not end onCreate early; the else branch is what keeps initViews and
            // the request from running for a missing id.
            finish();
        } else {
            initViews();
            // Created after initViews and before loadGoodsDetail, which shows it straight away.
            loadingView = new LoadingView(this);
            loadGoodsDetail();
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        goodsImage = findViewById(R.id.iv_good_img);
        goodsName = findViewById(R.id.tv_good_name);
        salesCount = findViewById(R.id.tv_good_sales_count);
        storeCount = findViewById(R.id.tv_good_store_count);
        descRecyclerView = findViewById(R.id.rv_good_desc);
        exchangeButton = findViewById(R.id.exchange_btn);
        unavailableView = findViewById(R.id.tv_unavailable);
        submitButton = findViewById(R.id.submit_btn);
        vScoreText = findViewById(R.id.tv_good_rmvscore);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        // The adapter holds descImages itself; showGoodsDetail adds the description image URL to
        // that list and then notifies.
        descAdapter = new GoodsDetailImgAdapter(this, descImages);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        descRecyclerView.setLayoutManager(manager);
        descRecyclerView.setAdapter(descAdapter);
        // Taps on description images have no effect.
        descAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.exchange_btn:
                // Opens VZhiTaskActivity without extras; the button is visible only when the score
                // check in showGoodsDetail passes.
                Intent intent = new Intent(this, VZhiTaskActivity.class);
                startActivity(intent);
                break;
            case R.id.submit_btn:
                Intent i = new Intent(this, VShopSubmitActivity.class);
                // putExtra receives an object here, so GoodDetailDataBean has to be Serializable
                // or Parcelable for one of the Intent overloads to accept it.
                i.putExtra("goodsBean", goodsDetail);
                startActivity(i);
                break;
        }
    }

    private void loadGoodsDetail() {
        loadingView.showDialog();
        final String userId = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        // id goes out as a JSON number, while the list requests send strings. If no user id is
        // cached, Gson writes userId as JSON null.
        jsonObject.addProperty("id", goodsId);
        jsonObject.addProperty("userId", userId);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/shopInterface/findGoodsDetail.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest httpRequest = builder.build();
        HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.enqueue(httpRequest, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                Gson gson = new Gson();
                GoodsDetailBean goodsDetailBean = gson.fromJson(info.getResult(), GoodsDetailBean.class);
                // Only a reply with code "0", a data object and a goods object is shown; anything
                // else shows the failure toast and leaves the views empty.
                if (goodsDetailBean != null && goodsDetailBean.getCode().equals("0") &&
                        goodsDetailBean.getData() != null && goodsDetailBean.getData().getGoods() != null) {
                    // The user's score comes from this same reply, so the affordability check uses
                    // the score at the time of the request.
                    showGoodsDetail(goodsDetailBean.getData().getGoods(), goodsDetailBean.getData().getUserVScore());
                } else {
                    showToastSLong("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String res = info.getResult();
                showToastSLong(res);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showGoodsDetail(GoodsDetailBean.GoodDetailDataBean goodsBean, String userVScore) {
        // Stored first so that the submit button forwards exactly the item now on screen.
        this.goodsDetail = goodsBean;
        // Server image paths are relative and are joined to the service base; the cross-fade lasts
        // 1000 ms.
        Glide.with(this)
                .load("https://api.example/mobileSubscribe/" + goodsBean.getImgPath())
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(goodsImage);
        // Appends. Since loadGoodsDetail runs once per onCreate, the list ends up with one
        // description image.
        descImages.add("https://api.example/mobileSubscribe/" + goodsBean.getDescPath());
        descAdapter.notifyDataSetChanged();
        goodsName.setText(goodsBean.getGoodsName());
        salesCount.setText("销量：" + goodsBean.getSalesCount());
        storeCount.setText("库存：" + goodsBean.getStoreCount());
        vScoreText.setText(goodsBean.getvScore());
        // Both values go through Integer.parseInt, so both must be decimal integer strings; an
        // empty user score skips the parse and shows the exchange button. With a user score of 200
        // and a price of 300, exchange is hidden and unavailable is shown; with 300 or 500 against
        // 300, exchange is shown.
        if (!TextUtils.isEmpty(userVScore) && Integer.parseInt(userVScore) < Integer.parseInt(goodsBean.getvScore())) {
            exchangeButton.setVisibility(View.GONE);
            unavailableView.setVisibility(View.VISIBLE);
        } else {
            exchangeButton.setVisibility(View.VISIBLE);
            unavailableView.setVisibility(View.GONE);
        }
    }
}

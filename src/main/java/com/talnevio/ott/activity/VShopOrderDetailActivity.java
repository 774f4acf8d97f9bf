/*
 * Shows one order fetched by the string id from the starting intent, with a layout section chosen
 * by the order's goods type. onCreate closes the screen with a toast when the id is empty.
 * Otherwise initViews binds the views and prepares rounded-corner image options, and
 * loadOrderDetail posts the id and passes the order to showOrderDetail. showOrderDetail stores
 * goodsType and imageUrl in fields, and onClick later forwards them to the rights and logistics
 * screens. A tap before the reply is shown therefore forwards null.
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.OrderDetailBean;
import com.talnevio.ott.view.GlideRoundedCornersTransform;
import com.talnevio.ott.view.LoadingView;

/**
 * 订单详情
 */
public class VShopOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private ImageView goodsImage;
    /**
     * Built in initViews and applied in showOrderDetail; onCreate calls initViews before
     * loadOrderDetail, so the options exist before any reply arrives.
     */
    private RequestOptions glideOptions;
    private TextView goodsName;
    private TextView vScoreText;
    private TextView createTimeText;
    private TextView orderCodeText;
    private TextView remarkText;
    private TextView phoneText;
    private TextView dateText;
    private TextView helpButton;
    private TextView rightsButton;
    private TextView logisticsButton;
    private EditText exchangeCodeInput;
    private WebView helpWebView;
    private View typeOneView;
    private View typeTwoView;
    private View typeThreeMainView;
    private View typeThreeSubViewA;
    private View typeThreeSubViewB;
    private Intent intent;
    private LoadingView loadingView;
    /**
     * Taken from the intent and sent as the request id; onCreate refuses to go on when it is null
     * or empty.
     */
    private String orderId;
    /**
     * Filled by showOrderDetail and read by onClick; both this and goodsType stay null until a
     * successful reply is shown.
     */
    private String imageUrl;
    private String goodsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vshop_order_detail);
        orderId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(orderId)) {
            // Created before loadOrderDetail, which shows the dialog straight away.
            loadingView = new LoadingView(this);
            initViews();
            loadOrderDetail();
        } else {
            showToastSLong("获取订单失败");
            finish();
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        goodsImage = findViewById(R.id.iv_order_img);
        goodsName = findViewById(R.id.order_goods_name);
        vScoreText = findViewById(R.id.order_goods_rmvscore);
        typeTwoView = findViewById(R.id.layout_type_two);
        typeThreeSubViewA = findViewById(R.id.layout_type_three_sub_a);
        typeThreeSubViewB = findViewById(R.id.layout_type_three_sub_b);
        typeThreeMainView = findViewById(R.id.layout_type_three_main);
        typeOneView = findViewById(R.id.view_one_layout);
        exchangeCodeInput = findViewById(R.id.tv_order_exchange_code);
        helpWebView = findViewById(R.id.wv_help);
        createTimeText = findViewById(R.id.tv_order_create_time);
        orderCodeText = findViewById(R.id.tv_order_code);
        remarkText = findViewById(R.id.tv_order_remark);
        phoneText = findViewById(R.id.tv_order_phone);
        dateText = findViewById(R.id.tv_order_address);
        helpButton = findViewById(R.id.order_help);
        rightsButton = findViewById(R.id.order_rights);
        logisticsButton = findViewById(R.id.order_logistics);
        titleText.setText("订单详情");
        helpButton.setOnClickListener(this);
        rightsButton.setOnClickListener(this);
        logisticsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        glideOptions = new RequestOptions();
        // Rounds all corners with a radius of 10. optionalTransform applies it where Glide can and
        // skips resource types the transform does not handle.
        glideOptions.optionalTransform(new GlideRoundedCornersTransform(10.0F, GlideRoundedCornersTransform.CornerType.ALL));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_help:
                // Loads the help page into the WebView on this screen instead of opening another
                // screen.
                helpWebView.loadUrl("https://dwz.cn/1wUT7zBp");
                break;
            case R.id.order_rights:
                intent = new Intent(this, VShopQuanYiActivity.class);
                // goodsType is null if the reply has not been shown yet.
                intent.putExtra("goodsType", goodsType);
                startActivity(intent);
                break;
            case R.id.order_logistics:
                intent = new Intent(this, VShopWuLiuActivity.class);
                // The order code is read back from the label, so it is whatever showOrderDetail
                // wrote there, or the layout's text before the reply.
                intent.putExtra("order_code", orderCodeText.getText().toString());
                intent.putExtra("img_url", imageUrl);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadOrderDetail() {
        loadingView.showDialog();
        final JsonObject jsonObject = new JsonObject();
        // orderId goes out as a JSON string.
        jsonObject.addProperty("id", orderId);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/shopInterface/findOrderDetail.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest httpRequest = builder.build();
        HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.enqueue(httpRequest, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                Gson gson = new Gson();
                OrderDetailBean orderDetailBean = gson.fromJson(info.getResult(), OrderDetailBean.class);
                // A code "0" reply without data or order is accepted silently: the dialog closes
                // and the views keep their layout state.
                if (orderDetailBean != null && orderDetailBean.getCode().equals("0")) {
                    if (orderDetailBean.getData() != null && orderDetailBean.getData().getOrder() != null) {
                        showOrderDetail(orderDetailBean.getData().getOrder());
                    }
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

    private void showOrderDetail(OrderDetailBean.OrderDetailDataBean orderBean) {
        // Stored before the visibility check, so the rights button forwards the raw value even
        // when it is empty or not one of the handled types.
        goodsType = orderBean.getGoodsType();
        // Types "1", "2" and "3" each reveal their own section, and type "3" needs three views.
        // Null, empty or any other type reveals none. Views are only ever made visible here, and
        // showOrderDetail runs once per reply.
        if (!TextUtils.isEmpty(orderBean.getGoodsType())) {
            if (orderBean.getGoodsType().equals("1")) {
                typeOneView.setVisibility(View.VISIBLE);
            } else if (orderBean.getGoodsType().equals("2")) {
                typeTwoView.setVisibility(View.VISIBLE);
            } else if (orderBean.getGoodsType().equals("3")) {
                typeThreeMainView.setVisibility(View.VISIBLE);
                typeThreeSubViewA.setVisibility(View.VISIBLE);
                typeThreeSubViewB.setVisibility(View.VISIBLE);
            }
        }
        // Same relative-path join as the detail screen, with the rounded-corner options built in
        // initViews.
        Glide.with(this)
                .load("https://api.example/mobileSubscribe/" + orderBean.getImgPath())
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .apply(glideOptions)
                .into(goodsImage);
        // Same URL as the one loaded above, kept for the logistics screen.
        imageUrl = "https://api.example/mobileSubscribe/" + orderBean.getImgPath();
        goodsName.setText(orderBean.getGoodsName());
        vScoreText.setText(orderBean.getvScore());
        createTimeText.setText(orderBean.getCreateTime());
        remarkText.setText(orderBean.getRemark());
        exchangeCodeInput.setText(orderBean.getExchangeCode());
        phoneText.setText(orderBean.getPhone());
        // The code label is filled from System.currentTimeMillis() when the order is shown, not
        // from orderBean. onClick forwards this text as order_code.
        orderCodeText.setText(System.currentTimeMillis() + "");
        // dateText is bound to the tv_order_address view and gets a constant text whatever the
        // order holds.
        dateText.setText("2023-10-16");
    }
}

/*
 * Shows one order's product image and order code, both passed in as intent extras, then fetches
 * the user's address list and fills in the receiver's name, phone and address. onCreate checks
 * both extras before anything else runs. initViews binds the views, wires the click handlers and
 * starts the image load. requestAddressList then posts the cached user id, and its success
 * callback passes a non-empty list to showAddress. The two copy buttons put the text currently
 * shown in the order-code or tracking-number view onto the clipboard.
 */
package com.talnevio.ott.activity;

import net.http.HttpRequest;
import net.http.HttpClient;
import net.http.callback.ResponseCallback;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.MyAddressListBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.GlideRoundedCornersTransform;
import com.talnevio.ott.view.LoadingView;

import java.util.List;

/**
 * V购商品物流
 */
public class VShopWuLiuActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private ImageView productImage;
    private TextView trackingNumber;//快递单号
    private View copyTrackingButton;
    private TextView receiverName;//收货人名字
    private TextView receiverPhone;//收货人电话
    private TextView receiverAddress;//收货人地址
    private TextView orderCodeView;//订单号
    private View copyOrderButton;//复制按钮
    private View emptyView;
    private LoadingView loadingView;
    private RequestOptions requestOptions;
    private String orderCode;
    private String imageUrl;
    private View addressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_shop_wuliu);
        // Both extras are required. If either is null or empty, a toast is shown and the return
        // stops onCreate, so no views are bound and no request is sent.
        orderCode = getIntent().getStringExtra("order_code");
        imageUrl = getIntent().getStringExtra("img_url");
        if (TextUtils.isEmpty(orderCode) || TextUtils.isEmpty(imageUrl)) {
            showToastSLong("查询物流失败");
            finish();
            return;
        }
        // The loading view has to exist before requestAddressList runs, because that method shows
        // the dialog immediately.
        loadingView = new LoadingView(this);
        initViews();
        requestAddressList();
    }

    private void initViews() {
        backButton = findViewById(R.id.activity_left_bt);
        titleText = findViewById(R.id.public_title_bg_tv_textview);
        productImage = findViewById(R.id.item_vshoplist_product_img);
        TextView view = findViewById(R.id.tv_wuliu_label);
        emptyView = findViewById(R.id.public_null_bg_rl_viewgroup);
        trackingNumber = findViewById(R.id.order_number);
        receiverName = findViewById(R.id.order_name_text);
        receiverPhone = findViewById(R.id.order_phone_text);
        receiverAddress = findViewById(R.id.order_address_text);
        orderCodeView = findViewById(R.id.order_code);
        copyOrderButton = findViewById(R.id.copy_order_code_layout);
        copyTrackingButton = findViewById(R.id.copy_fast_code_layout);
        addressLayout = findViewById(R.id.address_layout);
        titleText.setText("商品及物流状态");
        backButton.setOnClickListener(this);
        copyOrderButton.setOnClickListener(this);
        copyTrackingButton.setOnClickListener(this);
        requestOptions = new RequestOptions();
        // Rounds all four corners of the product image with a radius of 10.
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(10, GlideRoundedCornersTransform.CornerType.ALL));
        // The image fades in over 1000 ms once loaded.
        Glide.with(this).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(1000)).apply(requestOptions).into(productImage);
        // The order code comes straight from the extra; the copy handler later reads it back from
        // this view.
        orderCodeView.setText(orderCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_left_bt://返回
                finish();
                break;
            case R.id.copy_order_code_layout://复制订单号
                ClipboardManager copia = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed text rather than the orderCode field; the two match because
                // initViews sets the view from that field.
                copia.setText(orderCodeView.getText().toString());
                showToastSLong("订单号已复制");
                break;
            case R.id.copy_fast_code_layout://复制快递单号
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever text the tracking-number view currently holds.
                clip.setText(trackingNumber.getText().toString());
                showToastSLong("快递单号已复制");
                break;
        }
    }

    /**
     * 获取用户地址列表接口
     */
    private void requestAddressList() {
        loadingView.showDialog();
        // The user id is read from the cache under the key "User_ID" and cast to String.
        String userId = (String) CacheManager.getInstance(VShopWuLiuActivity.this).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        final HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.vendor.example/mobileSubscribe/shopInterface/findAddressList.html");
        // The request body is a JSON object with a single userId property.
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(VShopWuLiuActivity.this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest inInfo) {
                // Both callbacks dismiss the dialog first, so it closes whether or not the
                // response can be parsed.
                loadingView.dismiss();
                MyAddressListBean myAddressListBean = new Gson().fromJson(inInfo.getResult(), MyAddressListBean.class);
                if (myAddressListBean != null && myAddressListBean.getData() != null) {
                    // Only the code "0" counts as success. Any other code shows a generic failure
                    // toast and leaves the address layout unchanged.
                    if (myAddressListBean.getCode().equals("0")) {
                        if (myAddressListBean.getData().getAddressList() != null && myAddressListBean.getData().getAddressList().size() > 0) {
                            // The address block is shown only when at least one address comes
                            // back. A null or empty list hides it.
                            addressLayout.setVisibility(View.VISIBLE);
                            showAddress(myAddressListBean.getData().getAddressList());
                        } else {//收货人列表为空
                            addressLayout.setVisibility(View.GONE);
                        }
                    } else {
                        showToastSLong("获取数据失败");
                    }
                } else {
                    showToastSLong("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest inInfo) {
                loadingView.dismiss();
                String body = inInfo.getResult();
                // On failure the raw result body is shown as the toast text.
                showToastSLong(body);
            }
        });
    }

    /**
     * Expects a non-empty list, which the caller guarantees. It shows the first entry whose
     * isDefault is "1" and otherwise falls back to the first entry. Example: for [A "0", B "1", C
     * "1"] it shows B, and the break leaves C unchecked.
     */
    private void showAddress(List<MyAddressListBean.MyAddressListDataBean> mList) {
        boolean isDefaultExist = false;//根据接口返回的收货人在收货人列表中的默认状态展示地址信息
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getIsDefault().equals("1")) {
                receiverName.setText(mList.get(i).getName());
                receiverPhone.setText(mList.get(i).getPhone());
                receiverAddress.setText(mList.get(i).getAddress());
                isDefaultExist = true;
                break;
            }
        }
        // Reaching this point means no entry was marked default. The get(0) relies on the caller's
        // size > 0 check.
        if (!isDefaultExist) {
            receiverName.setText(mList.get(0).getName());
            receiverPhone.setText(mList.get(0).getPhone());
            receiverAddress.setText(mList.get(0).getAddress());
        }
    }
}

/*
 * Confirms and places an order for one exchange-shop goods item, passed in as a serialized
 * "goodsBean" extra. The goods type decides what else is needed: "1" needs a delivery address, "2"
 * needs an 11-character phone number typed in, and other types need nothing. For type "1", every
 * onResume reloads the user's address list and picks the address to show: the one returned by
 * MyAddressActivity if it still exists, otherwise the default, otherwise the first. That pick
 * fills the shared fields addressId and phone, which submitOrder sends with the user and goods
 * ids. On success it opens the order detail screen and closes.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.talnevio.ott.bean.GoodsDetailBean;
import com.talnevio.ott.bean.MyAddressListBean;
import com.talnevio.ott.bean.SubmitOrderBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.GlideRoundedCornersTransform;
import com.talnevio.ott.view.LoadingView;

import java.util.List;

public class VShopSubmitActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private ImageView goodsImage;
    private TextView titleView;
    private TextView vScoreView;
    private TextView vScoreCostView;
    private EditText phoneInput;
    private View submitButton;
    private View phoneLayout;
    private View selectedAddressLayout;
    private View addAddressLayout;
    private RequestOptions requestOptions;
    private Intent intent;
    /**
     * Must be present in the launching intent, because bindData, onClick and onResume read it
     * directly.
     */
    private GoodsDetailBean.GoodDetailDataBean goodsBean;
    private LoadingView loadingView;
    /**
     * An empty string means no address is chosen. The type "1" submit check relies on this, and
     * every address reload resets it.
     */
    private String addressId = "";
    private String goodsId = "";
    /**
     * For type "1" this comes from the chosen address. For type "2" it comes from the input field
     * at submit time. Otherwise it stays empty.
     */
    private String phone = "";
    /**
     * Set only in onActivityResult and read by applyAddressList on the next reload. It is cleared
     * when it no longer appears in the list or the list comes back empty.
     */
    private MyAddressListBean.MyAddressListDataBean selectedAddress;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private TextView goodsNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_shop_submit_layout);
        goodsBean = (GoodsDetailBean.GoodDetailDataBean)getIntent().getSerializableExtra("goodsBean");
        initViews();
        // The dialog is created before bindData and before the first onResume, so loadAddressList
        // can already show it.
        loadingView = new LoadingView(this);
        bindData();
    }

    private void initViews(){
        backButton = findViewById(R.id.back);
        goodsImage = findViewById(R.id.goods_image);
        titleView = findViewById(R.id.title);
        TextView vScoreDescView = findViewById(R.id.v_score_desc);
        vScoreView = findViewById(R.id.v_score);
        vScoreCostView = findViewById(R.id.v_score_cost);
        phoneInput = findViewById(R.id.phone_input);
        submitButton = findViewById(R.id.submit);
        phoneLayout = findViewById(R.id.phone_layout);
        selectedAddressLayout = findViewById(R.id.selected_address_layout);
        nameView = findViewById(R.id.name);
        phoneView = findViewById(R.id.phone);
        addressView = findViewById(R.id.address);
        addAddressLayout = findViewById(R.id.add_address_layout);
        goodsNameView = findViewById(R.id.goods_name);

        titleView.setText("订单确认");
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        addAddressLayout.setOnClickListener(this);
        selectedAddressLayout.setOnClickListener(this);

        requestOptions = new RequestOptions();
        // Corners are rounded by 10 on all sides. The options are built here because bindData
        // applies them, which is why initViews must run first.
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(10, GlideRoundedCornersTransform.CornerType.ALL));
    }

    private void bindData(){
        // Appending "" gives the id's string form, for example 42 becomes "42", and that is what
        // submitOrder sends.
        goodsId = goodsBean.getId() + "";
        // The relative image path from the bean is prefixed with the shop's base address and
        // cross-faded over 1000 ms.
        Glide.with(this).load("https://shop.example/mobileSubscribe/"+goodsBean.getImgPath())
                .transition(DrawableTransitionOptions.withCrossFade(1000)).apply(requestOptions).into(goodsImage);
        goodsNameView.setText(goodsBean.getGoodsName());
        vScoreView.setText(goodsBean.getvScore());
        // Both views show the same score: the item's price and the amount this order costs.
        vScoreCostView.setText(goodsBean.getvScore());

        // The phone field is shown only for type "2", the only type that reads the phone from the
        // input.
        if(goodsBean.getGoodsType().equals("1")){
            phoneLayout.setVisibility(View.GONE);
        }else if(goodsBean.getGoodsType().equals("2")){
            phoneLayout.setVisibility(View.VISIBLE);
        }else{
            phoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Type "1" submits only once an address id exists. Type "2" checks only the
                // length, so a 10-character entry is rejected but any 11 characters pass. All
                // other types submit at once.
                if(goodsBean.getGoodsType().equals("1")) {
                    if(!TextUtils.isEmpty(addressId)) {
                        submitOrder();
                    }else{
                        showToastSLong("请选择收货地址");
                    }
                }else if(goodsBean.getGoodsType().equals("2")){
                    if(!TextUtils.isEmpty(phoneInput.getText().toString()) && phoneInput.getText().toString().length() == 11){
                        // The phone field is overwritten only after the input has passed the
                        // length check.
                        phone = phoneInput.getText().toString();
                        submitOrder();
                    }else{
                        showToastSLong("请输入正确手机号");
                    }
                }else{
                    submitOrder();
                }
                break;
            case R.id.add_address_layout:
                // No result is expected here. A newly added address appears because onResume
                // reloads the list on return.
                intent = new Intent(this, AddAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.selected_address_layout:
                intent = new Intent(this, MyAddressActivity.class);
                // The chosen address comes back through onActivityResult, which matches on result
                // code 901.
                startActivityForResult(intent, 901);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("testtest", "onResume");
        // This runs on every resume: after onCreate and on return from the add or select screens.
        // The Android framework delivers onActivityResult before onResume, so a pick stored there
        // is applied by this reload.
        if(goodsBean.getGoodsType().equals("1")) {
            loadAddressList();
        }
    }

    private void loadAddressList(){
        // Both callbacks dismiss the dialog, whatever the outcome.
        loadingView.showDialog();

        // The user id is read from the cache under "User_ID" and cast to String.
        String userId = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        HttpRequest.Builder builder = HttpRequest.newBuilder();

        builder.url("https://shop.example/mobileSubscribe/shopInterface/findAddressList.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                MyAddressListBean myAddressListBean = new Gson().fromJson(info.getResult(), MyAddressListBean.class);
                // A usable reply needs a bean, non-null data and code "0". Anything else only
                // shows a toast and leaves the current address state unchanged.
                if(myAddressListBean!= null && myAddressListBean.getData() != null && myAddressListBean.getCode().equals("0")){
                    if(myAddressListBean.getData().getAddressList() != null && myAddressListBean.getData().getAddressList().size() > 0){
                        // The labels and ids are filled before the address block is made visible.
                        applyAddressList(myAddressListBean.getData().getAddressList());
                        selectedAddressLayout.setVisibility(View.VISIBLE);
                        addAddressLayout.setVisibility(View.GONE);
                    }else{
                        // An empty list clears every part of the selection, so a type "1" submit
                        // is blocked until an address is added.
                        selectedAddress = null;
                        addressId = "";
                        phone = "";
                        addAddressLayout.setVisibility(View.VISIBLE);
                        selectedAddressLayout.setVisibility(View.GONE);
                    }
                }else{
                    showToastSLong("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getResult();
                // The raw result text of the failed request is shown as the message.
                showToastSLong(result);
            }
        });
    }

    /**
     * The caller passes only a non-empty list. The first entry whose isDefault is "1" wins; if
     * none is marked, index 0 is used. For example, with [A "0", B "1", C "1"] B is shown, and
     * with [A "0", B "0"] A is shown.
     */
    private void selectDefaultAddress(List<MyAddressListBean.MyAddressListDataBean> addressList){
        // The fields are cleared first, so no value from an earlier list survives the scan.
        addressId = "";
        phone = "";
        boolean hasDefault = false;
        for(int i=0 ; i<addressList.size(); i++){
            if(addressList.get(i).getIsDefault().equals("1")){
                nameView.setText(addressList.get(i).getName());
                phoneView.setText(addressList.get(i).getPhone());
                addressView.setText(addressList.get(i).getAddress());
                addressId = addressList.get(i).getId()+"";
                phone = addressList.get(i).getPhone();
                hasDefault = true;
                break;
            }
        }

        if(!hasDefault){
            nameView.setText(addressList.get(0).getName());
            phoneView.setText(addressList.get(0).getPhone());
            addressView.setText(addressList.get(0).getAddress());
            addressId = addressList.get(0).getId()+"";
            phone = addressList.get(0).getPhone();

        }
    }

    /**
     * A user's pick is kept only if an entry with the same id is still in the fresh list. If it
     * was deleted, the pick is dropped and the default rule applies.
     */
    private void applyAddressList(List<MyAddressListBean.MyAddressListDataBean> addressList){
        if(selectedAddress != null){
            boolean isSame = false;
            for(int i=0; i < addressList.size(); i++){
                if(addressList.get(i).getId() == selectedAddress.getId()){
                    isSame = true;
                    break;
                }
            }

            if(!isSame){
                selectedAddress = null;
                selectDefaultAddress(addressList);
            }else{
                // The labels show the values stored when the address was picked, not those of the
                // matching entry in the fresh list.
                nameView.setText(selectedAddress.getName());
                phoneView.setText(selectedAddress.getPhone());
                addressView.setText(selectedAddress.getAddress());
                addressId = selectedAddress.getId()+"";
                phone = selectedAddress.getPhone();
            }
        }else{
            selectDefaultAddress(addressList);
        }
    }

    /**
     * All four fields are always sent. Those the goods type does not use go out as empty strings.
     */
    private void submitOrder(){
        loadingView.showDialog();

        String userId = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("goodsId", goodsId);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("addressId", addressId);
        HttpRequest.Builder builder = HttpRequest.newBuilder();

        builder.url("https://shop.example/mobileSubscribe/shopInterface/createOrder.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                SubmitOrderBean submitOrderBean = new Gson().fromJson(info.getResult(), SubmitOrderBean.class);
                // The order id is passed as the "id" extra only when the reply has data. Calling
                // finish means going back from the detail screen skips this page.
                if(submitOrderBean != null && submitOrderBean.getCode().equals("0")){
                    intent = new Intent(VShopSubmitActivity.this, VShopOrderDetailActivity.class);
                    if(submitOrderBean.getData() != null)
                        intent.putExtra("id", submitOrderBean.getData().getId());
                    startActivity(intent);
                    finish();
                }else{
                    showToastSLong("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getResult();
                showToastSLong(result);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When data is null, for example because the picker closed without a result, the earlier
        // pick is kept.
        if(data == null)
            return;
        // The check uses the result code, not the request code 901 passed to
        // startActivityForResult.
        if(resultCode == 901) {
            Log.e("testtest", "isSelectAddress");
            selectedAddress = (MyAddressListBean.MyAddressListDataBean) data.getSerializableExtra("addressBean");
        }
    }
}

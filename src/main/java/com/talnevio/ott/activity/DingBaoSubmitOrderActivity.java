/*
 * Shows the confirmation screen for a newspaper or periodical subscription order and submits it.
 * onCreate reads the item, delivery address, copy count, invoice details and remark from the
 * launching intent, fills the views and works out the total once. The first onResume displays the
 * passed-in address; every later resume reloads the user's address list so the chosen address
 * stays in step with changes made on the add or pick screens. Submitting posts the order with the
 * current address and, on a "0" response code, hands the same extras to the order detail screen
 * and closes this one.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.talnevio.ott.bean.BaoKanListBean;
import com.talnevio.ott.bean.FaPiaoBean;
import com.talnevio.ott.bean.MyAddressListBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.MathUtil;
import com.talnevio.ott.view.GlideRoundedCornersTransform;
import com.talnevio.ott.view.LoadingView;

import java.util.List;

public class DingBaoSubmitOrderActivity extends BaseActivity implements View.OnClickListener {

    private View submitButton, addAddressView, selectAddressView;
    private Intent intent;
    private ImageView backButton, coverImage;
    private TextView titleText, bookNameText, unitPriceText, countText, nameText, phoneText, addressText, invoiceTypeText,
            hotline1Text, hotline2Text, totalText, payTotalText, remarkText, countLabelText;
    /**
     * The item being ordered. onCreate finishes when it is missing, and the other methods read it
     * without a null check.
     */
    private BaoKanListBean.BaoKanListDataListBean book;
    /**
     * The address the order is sent to. It is replaced by a picked address, kept or swapped for
     * the default after a list reload, or set to null when the list comes back empty, in which
     * case submit stops with a prompt.
     */
    private MyAddressListBean.MyAddressListDataBean address;
    private RequestOptions requestOptions;
    /**
     * True only until the first onResume finishes, so that resume shows the address from the
     * intent instead of requesting the list.
     */
    private boolean firstLoad = true;
    private LoadingView loadingView;
    /**
     * Null means no invoice; it decides both the label shown and whether the ticket fields go into
     * the order body.
     */
    private FaPiaoBean invoiceBean;
    /**
     * totalPrice is computed once in showOrderInfo and sent as the order's price; the count cannot
     * change on this screen, so it is never recomputed.
     */
    private String totalPrice, remark;
    /**
     * Number of copies; defaults to 1 when the launching intent has no "count" extra.
     */
    private int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingbao_submit_order);
        book = (BaoKanListBean.BaoKanListDataListBean) getIntent().getSerializableExtra("dataBean");
        address = (MyAddressListBean.MyAddressListDataBean) getIntent().getSerializableExtra("addressBean");
        count = getIntent().getIntExtra("count", 1);
        invoiceBean = (FaPiaoBean) getIntent().getSerializableExtra("faPiaoBean");
        // The key is spelled "remrak" both here and where the extras are passed on after a
        // successful submit, so the two must keep the same spelling.
        remark = getIntent().getStringExtra("remrak");
        // With no item there is nothing to price, so the screen closes before any view is set up
        // and the loading view is never created.
        if (book == null) {
            showToastSLong("未找到该报刊");
            finish();
        } else {
            initViews();
            showOrderInfo();
            // loadAddressList and submitOrder both show this dialog, and neither can run before
            // onCreate has returned.
            loadingView = new LoadingView(this);
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        coverImage = findViewById(R.id.iv_image);
        bookNameText = findViewById(R.id.tv_order_name);
        unitPriceText = findViewById(R.id.tv_unit_price);
        countText = findViewById(R.id.tv_count);
        submitButton = findViewById(R.id.view_submit);
        addAddressView = findViewById(R.id.view_add_address);
        selectAddressView = findViewById(R.id.view_select_address);
        nameText = findViewById(R.id.tv_name);
        phoneText = findViewById(R.id.tv_phone);
        addressText = findViewById(R.id.tv_address);
        hotline1Text = findViewById(R.id.tv_hotline_1);
        hotline2Text = findViewById(R.id.tv_hotline_2);
        totalText = findViewById(R.id.tv_total);
        payTotalText = findViewById(R.id.tv_pay_total);
        invoiceTypeText = findViewById(R.id.tv_invoice_type);
        remarkText = findViewById(R.id.tv_remark);
        countLabelText = findViewById(R.id.tv_count_label);
        titleText.setText("订单确认");
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        addAddressView.setOnClickListener(this);
        selectAddressView.setOnClickListener(this);
        hotline1Text.setOnClickListener(this);
        hotline2Text.setOnClickListener(this);
        // The rounded-corner transform, radius 10 on all four corners, is used for the cover image
        // loaded in showOrderInfo.
        requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(10.0F,
                GlideRoundedCornersTransform.CornerType.ALL));
    }

    private void showOrderInfo() {
        // The item's icon path is appended to the service base path to form the cover URL, and the
        // image fades in over one second.
        Glide.with(this).load("https://app.example/mobileSubscribe/" + book.getIconPath())
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(coverImage);
        bookNameText.setText(book.getReadingsName());
        countLabelText.setText("共：" + count + "件");
        // Double.parseDouble throws on a null or non-numeric price. The price is that of one copy.
        unitPriceText.setText("¥" + Double.parseDouble(book.getPrice()));
        // The count is concatenated into a string because setText(int) would treat the number as a
        // string resource id.
        countText.setText("" + count);
        totalText.setText("¥" + MathUtil.mul(Double.parseDouble(book.getPrice()), count));
        payTotalText.setText("¥" + MathUtil.mul(Double.parseDouble(book.getPrice()), count));
        // Same expression as the two displayed totals, kept as text so it can be sent unchanged as
        // the "price" field.
        totalPrice = (MathUtil.mul(Double.parseDouble(book.getPrice()), count)) + "";
        if (invoiceBean != null) {
            // Invoice type 2 shows the organisation label, any other type shows the personal
            // label, and with no invoice bean the no-invoice label is shown.
            if (invoiceBean.getFapiaoType() == 2) {
                invoiceTypeText.setText("单位");
            } else {
                invoiceTypeText.setText("个人");
            }
        } else {
            invoiceTypeText.setText("不开发票");
        }
        // With a null or empty remark the view keeps its layout text; submitOrder later sends
        // whatever the view shows.
        if (!TextUtils.isEmpty(remark)) {
            remarkText.setText(remark);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Started without a result; a newly added address reaches this screen through the list
            // reload in onResume when the user returns.
            case R.id.view_add_address:
                intent = new Intent(this, AddAddressActivity.class);
                startActivity(intent);
                break;
            // Started with request code 901; onActivityResult then tests the result code, not the
            // request code, against 901.
            case R.id.view_select_address:
                intent = new Intent(this, MyAddressActivity.class);
                startActivityForResult(intent, 901);
                break;
            case R.id.tv_hotline_1:
                // ACTION_DIAL opens the dialer with the number filled in but places no call, so no
                // call permission is involved.
                intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:01000000001");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.tv_hotline_2:
                intent = new Intent(Intent.ACTION_DIAL);
                data = Uri.parse("tel:01000000002");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.view_submit:
                submitOrder();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the picker without a result delivers null data, and the current address is kept.
        if (data == null)
            return;
        // Only the field changes here. onActivityResult runs before onResume, whose list reload
        // then shows the picked address if its id is still in the list.
        if (resultCode == 901) {
            Log.e("testtest", "isSelectAddress");
            address = (MyAddressListBean.MyAddressListDataBean) data.getSerializableExtra("addressBean");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("testtest", "onResume");
        // The first time the passed-in address is shown; afterwards the list is reloaded
        if (!firstLoad) {
            loadAddressList();
        } else {
            nameText.setText(address.getName());
            phoneText.setText(address.getPhone());
            addressText.setText(address.getAddress());
        }
        // Cleared after the first resume, so every later return to this screen, whether from the
        // picker, the add screen or the dialer, sends a fresh list request.
        firstLoad = false;
    }

    private void submitOrder() {
        // Address is null when the reloaded list was empty, or when the launching intent carried
        // no address.
        if (address == null) {
            showToastSLong("请添加收货地址");
            return;
        }
        // Dismissed in both callbacks, so the dialog stays up for the whole request.
        loadingView.showDialog();
        // The cached user id is read as a String; if it is absent, Gson stores the property as
        // JSON null.
        String userId = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("readingsId", book.getId());
        // The address id and the count are sent as strings, and the price is the precomputed
        // totalPrice.
        jsonObject.addProperty("addressId",(address.getId()) + "");
        jsonObject.addProperty("price", totalPrice);
        jsonObject.addProperty("orderCount", count + "");
        // The remark is read from the view rather than from the remark field, so the view's
        // current text is what gets sent.
        jsonObject.addProperty("remark", remarkText.getText().toString());
        // Ticket fields are added only when an invoice was chosen; otherwise the body contains no
        // ticket keys at all.
        if (invoiceBean != null) {
            jsonObject.addProperty("ticketTitle", invoiceBean.getTicketTitle());
            jsonObject.addProperty("ticketPhone", invoiceBean.getTicketPhone());
            jsonObject.addProperty("ticketEmail", invoiceBean.getTicketEmail());
            jsonObject.addProperty("ticketNo", invoiceBean.getTicketNo());
        }
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/readingsInterface/createReadingsOrder.html");
        builder.body(
                jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest build = builder.build();

        HttpClient.getInstance(this).enqueue(build,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(HttpRequest info) {
                        loadingView.dismiss();
                        // The reply is parsed into the address-list bean, but only its code and
                        // whether its data is non-null decide success; no data field is read.
                        MyAddressListBean bean = new Gson().fromJson(info.getResult(), MyAddressListBean.class);
                        if (bean != null && bean.getData() != null && bean.getCode().equals("0")) {
                            // On success the same item, address, count, invoice and remark are
                            // passed on under the keys this screen reads itself. finish then
                            // removes this screen from the back stack.
                            intent = new Intent(DingBaoSubmitOrderActivity.this, DingBaoOrderDetailActivity.class);
                            intent.putExtra("dataBean", book);
                            intent.putExtra("addressBean", address);
                            intent.putExtra("count", count);
                            intent.putExtra("faPiaoBean", invoiceBean);
                            intent.putExtra("remrak", remarkText.getText().toString());
                            startActivity(intent);
                            finish();
                        } else {
                            showToastSLong("获取数据失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest info) {
                        loadingView.dismiss();
                        // The client's failure text is shown as the toast exactly as received.
                        String result = info.getResult();
                        showToastSLong(result);
                    }
                });
    }


    private void loadAddressList() {
        // Shown for every reload and dismissed in both callbacks.
        loadingView.showDialog();
        String userId = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/shopInterface/findAddressList.html");
        builder.body(
                jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest build = builder.build();

        HttpClient.getInstance(this).enqueue(build,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(HttpRequest info) {
                        loadingView.dismiss();
                        MyAddressListBean bean = new Gson().fromJson(info.getResult(), MyAddressListBean.class);
                        if (bean != null && bean.getData() != null && bean.getCode().equals("0")) {
                            // A non-empty list shows the select-address row and hides the add row.
                            // An empty list clears address and swaps the rows, so submit prompts
                            // for an address.
                            if (bean.getData().getAddressList() != null && bean.getData().getAddressList().size() > 0) {
                                refreshAddress(bean.getData().getAddressList());
                                selectAddressView.setVisibility(View.VISIBLE);
                                addAddressView.setVisibility(View.GONE);
                            } else {
                                address = null;
                                addAddressView.setVisibility(View.VISIBLE);
                                selectAddressView.setVisibility(View.GONE);
                            }
                        } else {
                            // On an error code or missing data the current address and both rows
                            // are left as they were.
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

    // Keeps the selected address if it is still in the list, otherwise falls back to the default one
    private void refreshAddress(List<MyAddressListBean.MyAddressListDataBean> addressList) {
        if (address != null) {
            boolean isSame = false;
            // Matches by id. Example: if the list ids are [4, 7] and the current id is 7, the
            // address is kept and shown again; if the current id is 9, it is cleared and the
            // default is chosen.
            for (int i = 0; i < addressList.size(); i++) {
                if (addressList.get(i).getId() == address.getId()) {
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                address = null;
                showDefaultAddress(addressList);
            } else {
                nameText.setText(address.getName());
                phoneText.setText(address.getPhone());
                addressText.setText(address.getAddress());
            }
        } else {
            // With no current address, the default is picked straight away.
            showDefaultAddress(addressList);
        }
    }

    /**
     * The caller must pass a non-empty list, because the fallback reads index 0. The address shown
     * is the one the order is sent to.
     */
    private void showDefaultAddress(List<MyAddressListBean.MyAddressListDataBean> addressList) {
        boolean hasDefault = false;
        // The first entry whose flag is "1" wins, because the loop breaks on it. Example: flags
        // ["0", "1", "1"] select the second entry.
        for (int i = 0; i < addressList.size(); i++) {
            if (addressList.get(i).getIsDefault().equals("1")) {
                hasDefault = true;
                address = addressList.get(i);
                nameText.setText(addressList.get(i).getName());
                phoneText.setText(addressList.get(i).getPhone());
                addressText.setText(addressList.get(i).getAddress());
                break;
            }
        }
        // When no entry is flagged "1" the first entry is used; for example, flags ["0", "0"]
        // select index 0.
        if (!hasDefault) {
            address = addressList.get(0);
            nameText.setText(addressList.get(0).getName());
            phoneText.setText(addressList.get(0).getPhone());
            addressText.setText(addressList.get(0).getAddress());
        }
    }
}

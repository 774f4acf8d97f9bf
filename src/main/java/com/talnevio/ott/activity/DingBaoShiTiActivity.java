/*
 * Lets the user order a printed subscription to the periodical passed in the intent extra
 * "dataBean": it shows its cover, name, price and order phone numbers, tracks a copy count and
 * total price, picks a delivery address and an optional invoice, then hands everything to
 * DingBaoSubmitOrderActivity. onCreate builds the views and the invoice popup once, and every
 * onResume fetches the address list again so that refreshAddress and selectDefaultAddress can keep
 * selectedAddress in step with the server. An address picked in MyAddressActivity comes back
 * through onActivityResult, which the platform runs before onResume, so the fresh list then checks
 * that pick. The invoice popup writes the invoice field only through confirmInvoice, and
 * submitting needs a non-null selectedAddress.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.talnevio.ott.tool.Tool;
import com.talnevio.ott.view.GlideRoundedCornersTransform;
import com.talnevio.ott.view.LoadingView;

import java.util.List;

/**
 * @description: 订阅报刊实体版
 */
public class DingBaoShiTiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private ImageView coverImage, plusButton, minusButton;
    private TextView readingsNameText, priceText, countText;
    private TextView phoneText, secondPhoneText;
    private TextView invoiceTypeText;
    private TextView addressNameText, addressPhoneText, addressDetailText;
    private View submitButton, invoiceLayout, addAddressLayout, addressInfoLayout;
    private EditText remarkEdit;

    /**
     * Periodical read from the launching intent; every view setup and the address loading in
     * onResume depend on it being non-null.
     */
    private BaoKanListBean.BaoKanListDataListBean bookBean;
    private LoadingView loadingView;
    private Intent intent;
    private RequestOptions requestOptions;

    /**
     * Number of copies ordered; it starts at 1 and the minus button never takes it below 1.
     */
    private int count = 1;
    /**
     * unitPrice is parsed once from the bean's price string, and totalPrice is recomputed from it
     * on each count change, so the two are equal while count is 1.
     */
    private double unitPrice, totalPrice;
    /**
     * Stays null until confirmInvoice succeeds; a null value goes to the next screen as the
     * "faPiaoBean" extra while the label reads "不开发票".
     */
    private FaPiaoBean invoice;
    /**
     * Address the order will ship to; null means none chosen yet, and submitting is refused in
     * that state.
     */
    private MyAddressListBean.MyAddressListDataBean  selectedAddress;

    /**
     * When the bean is missing only a toast is shown and the activity stays open with no
     * listeners, popup or loadingView, which is why onResume checks the bean before loading
     * addresses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingbaoshiti);
        bookBean = (BaoKanListBean.BaoKanListDataListBean) getIntent().getSerializableExtra("dataBean");
        if(bookBean == null){
            showToastSLong("未找到该报刊");
        }else{
            initViews();
            initPopup();
            loadingView = new LoadingView(this);
        }
    }

    /**
     * Binds views, wires every clickable one to this activity's onClick, and fills the screen from
     * bookBean, so bookBean must be non-null here.
     */
    private void initViews() {
        backButton = findViewById(R.id.back_button);
        titleText = findViewById(R.id.title_text);
        coverImage = findViewById(R.id.cover_image);
        plusButton = findViewById(R.id.plus_button);
        minusButton = findViewById(R.id.minus_button);
        readingsNameText = findViewById(R.id.readings_name_text);
        priceText = findViewById(R.id.price_text);
        countText = findViewById(R.id.count_text);
        submitButton = findViewById(R.id.submit_button);
        phoneText = findViewById(R.id.phone_text);
        secondPhoneText = findViewById(R.id.second_phone_text);
        remarkEdit = findViewById(R.id.remark_edit);
        invoiceTypeText = findViewById(R.id.invoice_type_text);
        invoiceLayout = findViewById(R.id.invoice_layout);
        addAddressLayout = findViewById(R.id.add_address_layout);
        addressInfoLayout = findViewById(R.id.address_info_layout);
        addressNameText = findViewById(R.id.address_name_text);
        addressPhoneText = findViewById(R.id.address_phone_text);
        addressDetailText = findViewById(R.id.address_detail_text);

        titleText.setText("订阅实体版");
        backButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        secondPhoneText.setOnClickListener(this);
        invoiceLayout.setOnClickListener(this);
        addAddressLayout.setOnClickListener(this);
        addressInfoLayout.setOnClickListener(this);

            // Numbers in getOrderPhone are separated by two spaces, e.g. "111  222" gives two
            // entries shown in both phone views; three or more entries leave both views at their
            // layout text, and a null phone string throws here.
            String[] phoneArray = bookBean.getOrderPhone().split("  ");
        if(phoneArray.length == 1){
            phoneText.setText(phoneArray[0]);
        }else if(phoneArray.length == 2){
            phoneText.setText(phoneArray[0]);
            secondPhoneText.setText(phoneArray[1]);
        }


        // Cover loads from the subscribe base path plus getIconPath, with all four corners rounded
        // at radius 10 and a 1000 ms cross-fade.
        requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(10,GlideRoundedCornersTransform.CornerType.ALL));
        Glide.with(this)
                .load("https://app.example/mobileSubscribe/" + bookBean.getIconPath())
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(coverImage);

        readingsNameText.setText(bookBean.getReadingsName());
        // A price that is not a number makes parseDouble throw NumberFormatException, so the
        // bean's price must be a numeric string.
        unitPrice = Double.parseDouble(bookBean.getPrice());
        totalPrice = Double.parseDouble(bookBean.getPrice());
        priceText.setText("¥" + totalPrice);
        countText.setText(count + "");

        invoiceTypeText.setText("不开发票");

    }

    /**
     * Dispatches by view id; the dial cases, back, count, invoice, address and submit each act
     * only on local state or launch another screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_text:
                // ACTION_DIAL only opens the dialer with the shown number filled in and places no
                // call, so the number is read from the view's current text at click time.
                intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneText.getText().toString());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.second_phone_text:
                intent = new Intent(Intent.ACTION_DIAL);
                Uri data2 = Uri.parse("tel:" + secondPhoneText.getText().toString());
                intent.setData(data2);
                startActivity(intent);
                break;
            case R.id.back_button:
                finish();
                break;
            // Plus has no upper limit; each step sets the total to MathUtil.mul(unitPrice, count),
            // e.g. unit price 12.5 with count going from 1 to 2 passes (12.5, 2).
            case R.id.plus_button:
                count = count+1;
                countText.setText(count + "");
                totalPrice = MathUtil.mul(unitPrice,count);
                priceText.setText("¥"+totalPrice);
                break;
            case R.id.minus_button:
                // At count 1 the click is ignored, keeping at least one copy in the order.
                if(count > 1){
                    count = count-1;
                    countText.setText(count + "");
                    totalPrice = MathUtil.mul(unitPrice,count);
                    priceText.setText("¥"+totalPrice);
                }
                break;
            case R.id.invoice_layout:
                showPopup();
                break;
            case R.id.add_address_layout:
                // Plain start without a result; the new address shows up because onResume reloads
                // the list on return.
                intent = new Intent(DingBaoShiTiActivity.this, AddAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.address_info_layout:
                intent = new Intent(DingBaoShiTiActivity.this,MyAddressActivity.class);
                // Request code 901 opens the address list for picking; onActivityResult takes the
                // chosen bean from the returned data.
                startActivityForResult(intent, 901);
                break;
            case R.id.submit_button:
                // The remark is read from the edit box at click time and sent under the key
                // "remrak", and the invoice may be null.
                if(selectedAddress != null) {
                    intent = new Intent(this, DingBaoSubmitOrderActivity.class);
                    intent.putExtra("dataBean", bookBean);
                    intent.putExtra("addressBean", selectedAddress);
                    intent.putExtra("count", count);
                    intent.putExtra("faPiaoBean", invoice);
                    intent.putExtra("remrak", remarkEdit.getText().toString());
                    startActivity(intent);
                }else{
                    showToastSLong("请选择收货地址");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("testtest","onResume");
        // nothing was set up in onCreate when the bean is missing
        if (bookBean != null) {
            loadAddressList();
        }
    }

    /**
     * Shows the loading dialog, posts {"userId": cached User_ID} with the base headers, and on a
     * good reply either updates the address card or switches to the add-address prompt.
     */
    private void loadAddressList() {
        loadingView.showDialog();
        String userId = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("userId", userId);
        HttpRequest myAddressListRequest;
        HttpRequest.Builder myAddressListRequestBuilder = HttpRequest.newBuilder();
        myAddressListRequestBuilder.url("https://app.example/mobileSubscribe/shopInterface/findAddressList.html");
        myAddressListRequestBuilder.body(jsonParams.toString());
        myAddressListRequestBuilder.headers(getHeadMap());
        myAddressListRequest = myAddressListRequestBuilder.build();
        HttpClient client = HttpClient.getInstance(DingBaoShiTiActivity.this);
        // Both callbacks dismiss the loading dialog first, so it closes whatever the outcome.
        client.enqueue(myAddressListRequest, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                loadingView.dismiss();
                String result = httpRequest.getResult();
                Gson g = new Gson();
                MyAddressListBean addresListBean = g.fromJson(result, MyAddressListBean.class);
                // A reply counts as good only when it parses, has data and its code is "0"; any
                // other reply just shows a toast and leaves the address card and selectedAddress
                // as they were.
                if (addresListBean != null && addresListBean.getData() != null && addresListBean.getCode().equals("0")) {
                    if (addresListBean.getData().getAddressList() != null && addresListBean.getData().getAddressList().size() > 0) {
                        refreshAddress(addresListBean.getData().getAddressList());
                        addressInfoLayout.setVisibility(View.VISIBLE);
                        addAddressLayout.setVisibility(View.GONE);

                    } else {
                        // An empty or missing list clears the selection, so submit is refused
                        // until the user adds an address.
                        selectedAddress = null;
                        addAddressLayout.setVisibility(View.VISIBLE);
                        addressInfoLayout.setVisibility(View.GONE);
                    }
                } else {
                    showToastSLong("获取数据失败");
                }

            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                // The failure's result text is shown to the user as the toast message.
                loadingView.dismiss();
                String result = httpRequest.getResult();
                showToastSLong(result);
            }
        });
    }

    /**
     * Only a non-null data intent with result code 901 sets selectedAddress; the address card is
     * redrawn later by refreshAddress when onResume reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (resultCode) {
                case 901:
                    Log.e("testtest","isSelectAddress");
                    selectedAddress = (MyAddressListBean.MyAddressListDataBean) data.getSerializableExtra("addressBean");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the current selection only if an address with the same id is still in the freshly
     * loaded list; otherwise it falls back to the default pick. Callers pass a non-empty list.
     */
    private void refreshAddress(List<MyAddressListBean.MyAddressListDataBean> addressList) {
        if (selectedAddress != null) {
            boolean isSame = false;
            for (int i = 0; i < addressList.size(); i++) {
                // Ids are compared with ==, so matching follows whatever type getId returns.
                if (addressList.get(i).getId() == selectedAddress.getId()) {
                    isSame = true;
                    break;
                }
            }
            // A selected address that has been deleted elsewhere is dropped here, so an order
            // never goes out with an address missing from the current list.
            if (!isSame) {
                selectedAddress = null;
                selectDefaultAddress(addressList);

            } else {
                addressNameText.setText(selectedAddress.getName());
                addressPhoneText.setText(selectedAddress.getPhone());
                addressDetailText.setText(selectedAddress.getAddress());
                String addressId = selectedAddress.getId() + "";
                String phone = selectedAddress.getPhone();

            }
        } else {
            selectDefaultAddress(addressList);
        }
    }

    /**
     * Picks the first entry whose isDefault is "1", or else the first entry, and shows it on the
     * address card; an empty list would make get(0) throw, which the caller's size check prevents.
     */
    private void selectDefaultAddress(List<MyAddressListBean.MyAddressListDataBean> addressList) {
        boolean isSelect = false;
        for (int i = 0; i < addressList.size(); i++) {
            // equals is called on getIsDefault, so each entry checked before a match needs a
            // non-null flag.
            if (addressList.get(i).getIsDefault().equals("1")) {
                isSelect = true;
                addressNameText.setText(addressList.get(i).getName());
                addressPhoneText.setText(addressList.get(i).getPhone());
                addressDetailText.setText(addressList.get(i).getAddress());
                String addressId = addressList.get(i).getId() + "";
                String phone = addressList.get(i).getPhone();
                selectedAddress = addressList.get(i);
                break;
            }
        }
        // No entry marked default, e.g. flags "0","0", so entry 0 is used.
        if (!isSelect) {
            selectedAddress = addressList.get(0);
            addressNameText.setText(addressList.get(0).getName());
            addressPhoneText.setText(addressList.get(0).getPhone());
            addressDetailText.setText(addressList.get(0).getAddress());
            String addressId = addressList.get(0).getId() + "";
            String phone = addressList.get(0).getPhone();
        }
    }


    /**
     * The popup view and its edit fields are created once in initPopup, so text typed there is
     * still present when the popup is opened again.
     */
    private View popupView;
    private PopupWindow popupWindow;
    private EditText personalNameEdit,personalPhoneEdit,personalEmailEdit;
    private EditText unitNameEdit,taxNumberEdit,unitPhoneEdit,unitEmailEdit;

    /**
     * Starts true so that confirming without touching either tab checks the personal fields; the
     * two tab listeners switch it.
     */
    private boolean isPersonalInvoice = true;
    /**
     * Inflates the invoice sheet once, keeps its edit fields in fields for confirmInvoice, and
     * wires the close button, confirm row and the personal and unit tabs.
     */
    private void initPopup(){
        popupView = LayoutInflater.from(this).inflate(R.layout.layout_popup, null,false);
        ImageView iv_pop_close = popupView.findViewById(R.id.iv_pop_close);
        View rl_add_info = popupView.findViewById(R.id.rl_add_info);
        View rl_fapiao_geren = popupView.findViewById(R.id.rl_fapiao_geren);
        TextView tv_fapiao_geren = popupView.findViewById(R.id.tv_fapiao_geren);
        View rl_fapiao_denwei = popupView.findViewById(R.id.rl_fapiao_denwei);
        TextView tv_fapiao_danwei = popupView.findViewById(R.id.tv_fapiao_danwei);
        View ll_fapiao_geren = popupView.findViewById(R.id.ll_fapiao_geren);
        View ll_fapiao_danwei = popupView.findViewById(R.id.ll_fapiao_danwei);

        //个人
        personalNameEdit = popupView.findViewById(R.id.et_name);
        personalPhoneEdit = popupView.findViewById(R.id.et_phone);
        personalEmailEdit = popupView.findViewById(R.id.et_email);
        //单位
        unitNameEdit = popupView.findViewById(R.id.et_danwei_name);
        taxNumberEdit = popupView.findViewById(R.id.et_duty_paragraph);
        unitPhoneEdit = popupView.findViewById(R.id.et_danwei_phone);
        unitEmailEdit = popupView.findViewById(R.id.et_danwei_email);

         // Full width and wrap-content height; focusable so its edit fields take keyboard input,
         // and outside touches dismiss it.
         popupWindow = new PopupWindow(popupView,
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        //设置动画效果
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        rl_add_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmInvoice();
            }
        });

        // Any dismissal, whether from the close button, an outside touch or a successful confirm,
        // hides the keyboard and restores full window opacity, undoing the dimming set in
        // showPopup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideSoftKeyboard();
                setWindowAlpha(1f);
            }
        });

        iv_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        View.OnClickListener fapiaoGerenListener;
        // Each tab swaps backgrounds and text colours and shows only its own field group, so just
        // one form is visible and isPersonalInvoice always names it.
        rl_fapiao_geren.setOnClickListener(fapiaoGerenListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPersonalInvoice =true;
                rl_fapiao_geren.setBackground(getResources().getDrawable(R.drawable.bg_fapiao_geren_pressed));
                tv_fapiao_geren.setTextColor(getResources().getColor(R.color.blue));
                rl_fapiao_denwei.setBackground(getResources().getDrawable(R.drawable.bg_fapiao_danwei_normal));
                tv_fapiao_danwei.setTextColor(getResources().getColor(R.color.black));
                ll_fapiao_geren.setVisibility(View.VISIBLE);
                ll_fapiao_danwei.setVisibility(View.GONE);
            }
        });

        rl_fapiao_denwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPersonalInvoice =false;
                rl_fapiao_geren.setBackground(getResources().getDrawable(R.drawable.bg_fapiao_geren_normal));
                tv_fapiao_geren.setTextColor(getResources().getColor(R.color.black));
                rl_fapiao_denwei.setBackground(getResources().getDrawable(R.drawable.bg_fapiao_danwei_pressed));
                tv_fapiao_danwei.setTextColor(getResources().getColor(R.color.blue));
                ll_fapiao_geren.setVisibility(View.GONE);
                ll_fapiao_danwei.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Anchors the sheet to the bottom of the decor view and dims the window to 0.7; the dismiss
     * listener brings it back to 1.
     */
    private void showPopup(){
        View rootview = getWindow().getDecorView();
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM,0,0);
        setWindowAlpha(0.7f);
    }

    private void dismissPopup(){
        popupWindow.dismiss();
    }

    /**
     * Changes the alpha of the whole activity window, so everything behind the popup fades.
     */
    private void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = bgAlpha;
        getWindow().setAttributes(params);
    }

    private void hideSoftKeyboard() {
        Tool.hideKeyBoard(this);
    }

    /**
     * Checks the active tab's fields in order and stops at the first failure with a toast; only
     * when all pass does it close the popup, set the label and replace invoice with a new bean.
     */
    private void confirmInvoice(){
        if(isPersonalInvoice){
            if(TextUtils.isEmpty(personalNameEdit.getText().toString()) ){
               showToastSLong("请输入姓名");
            }else{
                // The phone must be exactly 11 characters, e.g. "1380000000" with 10 is rejected;
                // the email is optional and is stored even when empty.
                if(TextUtils.isEmpty(personalPhoneEdit.getText().toString()) || personalPhoneEdit.getText().toString().length() != 11){
                    showToastSLong("请输入正确收票人电话号码");
                }else{
                    popupWindow.dismiss();
                    invoiceTypeText.setText("个人");
                    invoice = new FaPiaoBean();
                    // Type 1 marks a personal invoice with the person's name as title; type 2
                    // below marks a unit invoice that also carries the tax number.
                    invoice.setFapiaoType(1);
                    invoice.setTicketTitle(personalNameEdit.getText().toString());
                    invoice.setTicketPhone(personalPhoneEdit.getText().toString());
                    invoice.setTicketEmail(personalEmailEdit.getText().toString());
                }
            }
        }else{
            if(TextUtils.isEmpty(unitNameEdit.getText().toString())){
                showToastSLong("请输入单位名称");
            }else{
                // Unit invoices also need a non-empty tax number before the phone is checked; its
                // format is not checked here.
                if( TextUtils.isEmpty(taxNumberEdit.getText().toString())){
                    showToastSLong("请输入纳税人识别码");
                }else{
                       if(TextUtils.isEmpty(unitPhoneEdit.getText().toString()) || unitPhoneEdit.getText().toString().length() != 11) {
                           showToastSLong("请输入正确收票人电话号码");
                       }else{
                           popupWindow.dismiss();
                           invoiceTypeText.setText("单位");
                           invoice = new FaPiaoBean();
                           invoice.setFapiaoType(2);
                           invoice.setTicketTitle(unitNameEdit.getText().toString());
                           invoice.setTicketNo(taxNumberEdit.getText().toString());
                           invoice.setTicketEmail(unitEmailEdit.getText().toString());
                           invoice.setTicketPhone(unitPhoneEdit.getText().toString());
                       }
                }
            }
        }
    }
}

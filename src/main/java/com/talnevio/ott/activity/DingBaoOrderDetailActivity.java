/*
 * Displays an order summary built from the Intent: the delivery address, the chosen periodical,
 * the copy count, the invoice choice and the remark. onCreate reads those extras first, then binds
 * the views, fills them, and turns the hotline number in the footer text into a tappable red dial
 * link. fillData dereferences the address and book beans without checks. The total and the pay
 * amount both come from the unit price and the count passed to MathUtil.mul.
 */
package com.talnevio.ott.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaoKanListBean;
import com.talnevio.ott.bean.FaPiaoBean;
import com.talnevio.ott.bean.MyAddressListBean;
import com.talnevio.ott.tool.MathUtil;
import com.talnevio.ott.view.LoadingView;

/**
 * 订报订单详情页面
 */
public class DingBaoOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView hotlineText;    //热线电话


    private TextView nameText, phoneText, addressText;
    private TextView orderTimeText, bookNameText, priceText, countText, invoiceText, remarkText, totalPriceText, totalCountText, payAmountText;


    private MyAddressListBean.MyAddressListDataBean address;   //收货人信息
    private BaoKanListBean.BaoKanListDataListBean bookData;
    /**
     * Copy count; it is 1 when the "count" extra is absent.
     */
    private int count = 1;
    /**
     * Null means no invoice was requested, and the screen shows the no-invoice text.
     */
    private FaPiaoBean invoice;     //发票信息
    private String remark;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingbao_order_detail);
        bookData = (BaoKanListBean.BaoKanListDataListBean) getIntent().getSerializableExtra("dataBean");
        address = (MyAddressListBean.MyAddressListDataBean) getIntent().getSerializableExtra("addressBean");
        count = getIntent().getIntExtra("count",1);
        invoice = (FaPiaoBean) getIntent().getSerializableExtra("faPiaoBean");
        // The remark is read under the exact key "remrak", so the sending screen must use that
        // same key.
        remark = getIntent().getStringExtra("remrak");


        initViews();
        fillData();
        setupHotline();
        new LoadingView(this);
    }

    private void initViews() {
        backButton = findViewById(R.id.header_back_img);
        titleText = findViewById(R.id.header_title_text);
        hotlineText = findViewById(R.id.dingbao_order_detail_hotline_text);
        nameText = findViewById(R.id.dingbao_order_detail_account_name_text);
        phoneText = findViewById(R.id.dingbao_order_detail_account_phone_text);
        addressText = findViewById(R.id.dingbao_order_detail_account_address_text);
        orderTimeText = findViewById(R.id.dingbao_order_detail_time_text);
        bookNameText = findViewById(R.id.dingbao_order_detail_book_name_text);
        priceText = findViewById(R.id.dingbao_order_detail_book_price_text);
        countText = findViewById(R.id.dingbao_order_detail_book_count_text);
        invoiceText = findViewById(R.id.dingbao_order_detail_book_order_fapiao_text);
        remarkText = findViewById(R.id.dingbao_order_detail_book_order_remark_text);
        totalPriceText = findViewById(R.id.dingbao_order_detail_book_total_price_text);
        totalCountText = findViewById(R.id.dbao_order_detail_amount_text);
        payAmountText = findViewById(R.id.dbao_order_detail_pay_amount_text);


        titleText.setText("订单详情");
        backButton.setOnClickListener(this);
        hotlineText.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_img:
                finish();
                break;
        }

    }

    /**
     * 展示数据
     */
    private void fillData() {
        nameText.setText(address.getName());
        phoneText.setText(address.getPhone());
        addressText.setText(address.getAddress());
        // Shows the current time as a plain number of epoch milliseconds, taken when the screen is
        // filled.
        orderTimeText.setText(System.currentTimeMillis() + "");
        bookNameText.setText(bookData.getReadingsName());
        priceText.setText("¥"+bookData.getPrice());
        countText.setText(count+"");

        if (invoice != null) {
            // Invoice type 2 is shown as a company invoice; any other type is shown as personal.
            if (invoice.getFapiaoType() == 2) {
                invoiceText.setText("单位");
            } else {
                invoiceText.setText("个人");
            }
        } else {
            invoiceText.setText("不开发票");
        }

        remarkText.setText(remark);
        totalCountText.setText("共：" + count + "件");
        // The price string goes through Double.parseDouble, which throws NumberFormatException on
        // a non-numeric price. The same expression feeds the pay amount on the next line, so the
        // two figures always match.
        totalPriceText.setText("¥" + MathUtil.mul(Double.parseDouble(bookData.getPrice()) , count));
        payAmountText.setText("¥" + MathUtil.mul(Double.parseDouble(bookData.getPrice()) , count));
    }








    /**
     * 设置热线处的文字链
     */
    private void setupHotline() {
        // Finds where the number 12304 starts in the hotline text taken from the layout. Both
        // spans cover the five characters from that index.
        int index = hotlineText.getText().toString().indexOf("12304");
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the pressed background.
        hotlineText.setMovementMethod(LinkMovementMethod.getInstance());
        hotlineText.setHighlightColor(Color.TRANSPARENT);

        SpannableStringBuilder style = new SpannableStringBuilder(hotlineText.getText().toString());

        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //用于获取手机拨号面板界面，不需要用户权限
                Intent phoneIntent = new Intent("android.intent.action.DIAL");
                Uri data = Uri.parse("tel:12304");
                phoneIntent.setData(data);
                startActivity(phoneIntent);
            }

            // Left empty so the default link colour and underline are not applied. The red comes
            // from the separate ForegroundColorSpan instead.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

            }
        }, index, index + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Uses the same range as the click span, so exactly the number turns red.
        style.setSpan(new ForegroundColorSpan(Color.RED), index, index + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hotlineText.setText(style);
    }
}

/*
 * Shows one reading passed in as the intentBean extra: its title, version, type label,
 * description, rounded icon, order phones and an optional QR-code entry, with a three-column grid
 * of related readings below. When the extra is missing, onCreate toasts and finishes. Otherwise
 * initViews must run before bindData and loadBeforeList, because both write into the views and the
 * adapter it creates. loadBeforeList requests one page of up to three readings, sending this
 * reading's id as exceptId and its readingsNameId, and reveals the related section only when items
 * come back. Tapping a related item replaces this screen with a new one for that item, and the
 * other tap targets open the shiti, test, detail, more and QR-code screens or the dialer.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.DingbaoListAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaoKanListBean;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class DingBaoSecond1Activity extends BaseActivity implements View.OnClickListener {
    private View relatedView;
    private View phoneLayout;
    private ImageView backButton;
    private ImageView iconView;
    private TextView titleView;
    private TextView versionView;
    private TextView typeView;
    private TextView descriptionView;
    private TextView moreView;
    private TextView phoneView;
    private TextView phoneView2;
    private RelativeLayout shitiLayout;
    private RelativeLayout detailLayout;
    private RelativeLayout testLayout;
    private RelativeLayout qrcodeLayout;
    private RecyclerView recyclerView;
    private DingbaoListAdapter adapter;
    /**
     * The adapter is built on this list, so items appended here appear after notifyDataSetChanged.
     */
    private List<BaoKanListBean.BaoKanListDataListBean> items = new ArrayList<>();
    private BaoKanListBean.BaoKanListDataListBean readingBean;
    private LoadingView loadingView;
    private int page = 1;
    /**
     * page is never changed in this class, so only the first page is requested and at most three
     * related items are listed; the rest is reached through moreView.
     */
    private int pageSize = 3;
    private String title;
    /**
     * Set only in onClick for each launched screen; onCreate declares its own local of the same
     * name.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_bao_second1);
        Intent intent = getIntent();
        // The extra is read back as the Serializable that the search and list screens put under
        // intentBean.
        readingBean = (BaoKanListBean.BaoKanListDataListBean) intent.getSerializableExtra("intentBean");
        if (readingBean != null) {
            initViews();
            bindData();
            loadingView.showDialog();
            // readingsNameId is joined with an empty string so it is sent as a string property.
            loadBeforeList(readingBean.getId(), readingBean.getReadingsNameId()+"");
        } else {
            showToastSLong("未找到该报刊");
            finish();
        }
    }


    private void initViews() {
        loadingView = new LoadingView(this);
        relatedView = findViewById(R.id.relatedView);
        phoneLayout = findViewById(R.id.phoneLayout);
        shitiLayout = findViewById(R.id.shitiLayout);
        testLayout = findViewById(R.id.testLayout);
        moreView = findViewById(R.id.moreView);
        titleView = findViewById(R.id.titleView);
        backButton = findViewById(R.id.backButton);
        iconView = findViewById(R.id.iconView);
        versionView = findViewById(R.id.versionView);
        typeView = findViewById(R.id.typeView);
        descriptionView = findViewById(R.id.descriptionView);
        recyclerView = findViewById(R.id.recyclerView);
        detailLayout = findViewById(R.id.detailLayout);
        phoneView = findViewById(R.id.phoneView);
        phoneView2 = findViewById(R.id.phoneView2);
        qrcodeLayout = findViewById(R.id.qrcodeLayout);

        backButton.setOnClickListener(this);
        testLayout.setOnClickListener(this);
        shitiLayout.setOnClickListener(this);
        moreView.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        phoneView2.setOnClickListener(this);
        // Each registered view is routed to onClick, which switches on its id.
        qrcodeLayout.setOnClickListener(this);

        adapter = new DingbaoListAdapter(this, items);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Calling finish after starting the new instance means going back skips the
                // reading that was left, instead of stacking one screen per related tap.
                Intent intent = new Intent(DingBaoSecond1Activity.this, DingBaoSecond1Activity.class);
                intent.putExtra("intentBean", items.get(position));
                startActivity(intent);
                finish();
            }
        });
    }


    private void bindData() {
        // Strips the 《 and 》 title brackets. The cleaned title is shown here and passed on to the
        // detail and QR-code screens.
        title = readingBean.getReadingsName().replace("《", "");
        title = title.replace("》", "");
        titleView.setText(title);
        versionView.setText(readingBean.getVersion());
        // readingsType "2" selects one set of labels for type codes 1 to 5, and any other
        // readingsType selects the second set. Codes 3 to 5 give the same labels in both sets, and
        // an empty type shows a placeholder. A code outside 1 to 5 leaves typeView as the layout
        // set it.
        if (readingBean.getReadingsType().equals("2")){
            if (TextUtils.isEmpty(readingBean.getType())){
                typeView.setText("类型：暂无");
            }else if (readingBean.getType().equals("1")){
                typeView.setText("类型：日刊");
            }else if (readingBean.getType().equals("2")){
                typeView.setText("类型：周刊");
            }else if (readingBean.getType().equals("3")){
                typeView.setText("类型：半月刊");
            }else if (readingBean.getType().equals("4")){
                typeView.setText("类型：月刊");
            }else if (readingBean.getType().equals("5")){
                typeView.setText("类型：双周刊");
            }
        }else {
            if (TextUtils.isEmpty(readingBean.getType())){
                typeView.setText("类型：暂无");
            }else if (readingBean.getType().equals("1")){
                typeView.setText("类型：日报");
            }else if (readingBean.getType().equals("2")){
                typeView.setText("类型：周报");
            }else if (readingBean.getType().equals("3")){
                typeView.setText("类型：半月刊");
            }else if (readingBean.getType().equals("4")){
                typeView.setText("类型：月刊");
            }else if (readingBean.getType().equals("5")){
                typeView.setText("类型：双周刊");
            }
        }

        descriptionView.setText(readingBean.getDescription());

        // CenterCrop runs first, so the image is cropped to the view's shape and the 50-pixel
        // corners are rounded on the cropped result.
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(50));
        // iconPath is appended to the service's base path; the cross-fade lasts 1000 ms.
        Glide.with(this).load("https://subscription.example/mobileSubscribe/" + readingBean.getIconPath()).apply(options).transition(DrawableTransitionOptions.withCrossFade(1000)).into(iconView);
        if (!TextUtils.isEmpty(readingBean.getOrderPhone())){
            String phone = readingBean.getOrderPhone();
            // 多个订阅电话以两个空格分隔
            String[] phones = phone.split("  ");
            if (phones.length == 1){
                phoneView.setText(phones[0]);
            }else if (phones.length == 2){
                phoneView.setText(phones[0]);
                phoneView2.setText(phones[1]);
            }
        }else {
            // Without an order phone, the whole phone block is hidden, including both dial
            // targets.
            phoneLayout.setVisibility(View.GONE);
        }


        // The QR-code entry is shown only when isQRCode is exactly "1"; empty or any other value
        // hides it.
        if (!TextUtils.isEmpty(readingBean.getIsQRCode()) && readingBean.getIsQRCode().equals("1")){
            qrcodeLayout.setVisibility(View.VISIBLE);
        }else {
            qrcodeLayout.setVisibility(View.GONE);
        }
    }

    private void loadBeforeList(String id, String readingsName) {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        // This reading's own id goes as exceptId, sent together with its readingsNameId, page and
        // limit.
        jsonObject.addProperty("exceptId", id);
        jsonObject.addProperty("readingsNameId", readingsName);
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("limit", pageSize);

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://subscription.example/mobileSubscribe/readingsInterface/findBeforeReadingsList.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest get = builder.build();

        HttpClient.getInstance(this).enqueue(get, new ResponseCallback() {
            @Override
            public void onFailure(HttpRequest request) {
                String msg = request.getErrorMessage();
                loadingView.dismiss();
                showToastSLong(msg);
            }

            @Override
            public void onSuccess(HttpRequest request) {
                loadingView.dismiss();
                BaoKanListBean bean = request.parseResponse(BaoKanListBean.class);
                if (bean != null) {
                    // A code other than "0", or missing data, falls to the else branch and toasts
                    // the server's msg; a null parse result shows nothing.
                    if (bean.getCode().equals("0") && bean.getData() != null) {
                        if (bean.getData().getCount() != 0) {
                            if (bean.getData().getReadingsList() != null && bean.getData().getReadingsList().size() > 0){
                                // The related section is made visible only here, once at least one
                                // item has arrived.
                                relatedView.setVisibility(View.VISIBLE);
                                items.addAll(bean.getData().getReadingsList());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        showToastSLong(bean.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.testLayout:
                intent = new Intent(DingBaoSecond1Activity.this, TestActivity.class);
                startActivity(intent);
                break;
            case R.id.shitiLayout:
                intent = new Intent(DingBaoSecond1Activity.this, DingBaoShiTiActivity.class);
                // The whole bean is passed on as a Serializable extra under dataBean.
                intent.putExtra("dataBean", readingBean);
                startActivity(intent);
                break;
            case R.id.detailLayout:
                intent = new Intent(DingBaoSecond1Activity.this, DingBaoDetailListActivity.class);
                // Passes the id, the bracket-free title, the version as time and the relative icon
                // path as thumb.
                intent.putExtra("id", readingBean.getId());
                intent.putExtra("title", title);
                intent.putExtra("time", readingBean.getVersion());
                intent.putExtra("thumb", readingBean.getIconPath());
                startActivity(intent);
                break;
            case R.id.moreView:
                intent = new Intent(DingBaoSecond1Activity.this, DingBaoMoreActivity.class);
                intent.putExtra("exceptId", readingBean.getId());
                // Sent as a string, the same form loadBeforeList uses.
                intent.putExtra("readingsNameId", readingBean.getReadingsNameId()+"");
                intent.putExtra("readingsName", readingBean.getReadingsName());
                startActivity(intent);
                break;
            case R.id.phoneView:
                intent = new Intent(Intent.ACTION_DIAL);
                // Dials whatever text the view currently shows, which bindData took from
                // orderPhone.
                Uri data = Uri.parse("tel:" + phoneView.getText().toString());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.phoneView2:
                intent = new Intent(Intent.ACTION_DIAL);
                Uri data2 = Uri.parse("tel:" + phoneView2.getText().toString());
                intent.setData(data2);
                startActivity(intent);
                break;
            case R.id.qrcodeLayout:
                // Only the bracket-free title is passed to the QR-code screen.
                intent = new Intent(DingBaoSecond1Activity.this, DingBaoQrcodeActivity.class);
                intent.putExtra("title", title);
                startActivity(intent);
                break;
        }
    }
}

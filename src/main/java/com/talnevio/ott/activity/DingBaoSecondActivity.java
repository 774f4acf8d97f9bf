/*
 * Shows one reading passed in as the intentBean extra: its bracket-free title, version, category,
 * description and rounded icon, with a three-column grid of related readings below. When the extra
 * is missing, onCreate toasts and finishes. Otherwise it runs initViews, then bindData and
 * loadBeforeList, both of which depend on the views and adapter initViews creates. loadBeforeList
 * sends this reading's id as exceptId and its full name as readingsName for one page of up to nine
 * items, and the related section appears only when items arrive. Tapping a related item replaces
 * this screen with one for that item, and the other taps open the shiti, test, detail and more
 * screens or the dialer.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.DingbaoListAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaoKanListBean;
import com.talnevio.ott.view.GlideRoundedCornersTransform;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class DingBaoSecondActivity extends BaseActivity implements View.OnClickListener {
    private View relatedView;
    private ImageView backButton;
    private ImageView iconView;
    private TextView titleView;
    private TextView versionView;
    private TextView typeView;
    private TextView descriptionView;
    private TextView moreView;
    private TextView phoneView;
    private RelativeLayout shitiLayout;
    private RelativeLayout detailLayout;
    private RelativeLayout testLayout;
    private RecyclerView recyclerView;
    private DingbaoListAdapter adapter;
    /**
     * The adapter shares this list, so appended items show after notifyDataSetChanged.
     */
    private List<BaoKanListBean.BaoKanListDataListBean> items = new ArrayList<>();
    private BaoKanListBean.BaoKanListDataListBean readingBean;
    private LoadingView loadingView;
    private int page = 1;
    /**
     * page is never changed in this class, so one request fills at most nine items, three full
     * rows in the three-column grid.
     */
    private int pageSize = 9;
    private String title;
    /**
     * Set only in onClick; onCreate declares its own local of the same name.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_bao_second);
        Intent intent = getIntent();
        readingBean = (BaoKanListBean.BaoKanListDataListBean) intent.getSerializableExtra("intentBean");
        if (readingBean != null) {
            initViews();
            bindData();
            loadingView.showDialog();
            // The name is sent as stored, brackets included, while bindData strips them only for
            // the displayed title.
            loadBeforeList(readingBean.getId(), readingBean.getReadingsName());
        } else {
            showToastSLong("未找到该报刊");
            finish();
        }
    }


    private void initViews() {
        loadingView = new LoadingView(this);
        relatedView = findViewById(R.id.relatedView);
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
        phoneView = findViewById(R.id.servicePhoneView);

        backButton.setOnClickListener(this);
        testLayout.setOnClickListener(this);
        shitiLayout.setOnClickListener(this);
        moreView.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        phoneView.setOnClickListener(this);

        adapter = new DingbaoListAdapter(this, items);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Finishing after the start means going back skips the reading that was left,
                // instead of stacking one screen per related tap.
                Intent intent = new Intent(DingBaoSecondActivity.this, DingBaoSecondActivity.class);
                intent.putExtra("intentBean", items.get(position));
                startActivity(intent);
                finish();
            }
        });
    }


    private void bindData() {
        // Removes the 《 and 》 brackets; the cleaned title is shown and passed to the detail
        // screen.
        title = readingBean.getReadingsName().replace("《", "");
        title = title.replace("》", "");
        titleView.setText(title);
        versionView.setText(readingBean.getVersion());
        // The type part of this text is fixed; only the category after it comes from
        // readingsTypeName.
        typeView.setText("类型：半月刊   类别：" + readingBean.getReadingsTypeName());
        descriptionView.setText(readingBean.getDescription());

        RequestOptions options = new RequestOptions();
        // optionalTransform applies the rounding with radius 20 to all corners, and Glide skips it
        // for resource types it cannot transform.
        options.optionalTransform(new GlideRoundedCornersTransform(20, GlideRoundedCornersTransform.CornerType.ALL));

        // iconPath is appended to the service's base path, and the icon fades in over 1000 ms.
        Glide.with(this).load("https://subscription.example/mobileSubscribe/" + readingBean.getIconPath()).apply(options).transition(DrawableTransitionOptions.withCrossFade(1000)).into(iconView);
    }

    private void loadBeforeList(String id, String readingsName) {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("exceptId", id);
        // The related request is keyed by the reading's full name rather than a name id.
        jsonObject.addProperty("readingsName", readingsName);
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
                                // The related section becomes visible only once at least one item
                                // has arrived.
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
                intent = new Intent(DingBaoSecondActivity.this, TestActivity.class);
                startActivity(intent);
                break;
            case R.id.shitiLayout:
                intent = new Intent(DingBaoSecondActivity.this, DingBaoShiTiActivity.class);
                // The whole bean is passed on as a Serializable extra under dataBean.
                intent.putExtra("dataBean", readingBean);
                startActivity(intent);
                break;
            case R.id.detailLayout:
                intent = new Intent(DingBaoSecondActivity.this, DingBaoDetailListActivity.class);
                // Passes the id, the bracket-free title, the version as time and the relative icon
                // path as thumb.
                intent.putExtra("id", readingBean.getId());
                intent.putExtra("title", title);
                intent.putExtra("time", readingBean.getVersion());
                intent.putExtra("thumb", readingBean.getIconPath());
                startActivity(intent);
                break;
            case R.id.moreView:
                intent = new Intent(DingBaoSecondActivity.this, DingBaoMoreActivity.class);
                intent.putExtra("exceptId", readingBean.getId());
                // Only exceptId and the full readingsName are passed here; no readingsNameId extra
                // is set.
                intent.putExtra("readingsName", readingBean.getReadingsName());
                startActivity(intent);
                break;
            case R.id.servicePhoneView:
                intent = new Intent(Intent.ACTION_DIAL);
                // Opens the dialer with a fixed service number filled in, regardless of which
                // reading is shown.
                Uri data = Uri.parse("tel:" + "5550100");
                intent.setData(data);
                startActivity(intent);
                break;
        }
    }
}

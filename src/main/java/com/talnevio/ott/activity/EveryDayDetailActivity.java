/*
 * Shows the fields of one article passed in the launching Intent as the Serializable extra "bean":
 * title, source, add date, description and author. onCreate reads the extra before calling
 * initViews. initViews fills the text views only when the extra is present, so without it the page
 * shows just its header title and back button.
 */
package com.talnevio.ott.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.tool.DateUtil;

public class EveryDayDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private RongMeiBean.RongMeiListBean bean;
    private TextView articleTitle;
    private TextView sourceView;
    private TextView dateView;
    private TextView descriptionView;
    private TextView authorView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_detail_layout);
        // The cast expects a RongMeiListBean; with no extra the result is null and the guard in
        // initViews skips filling the fields.
        bean = ( RongMeiBean.RongMeiListBean) getIntent().getSerializableExtra("bean");
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.title_text);
        backButton = findViewById(R.id.title_back_image);
        articleTitle = findViewById(R.id.title_view);
        sourceView = findViewById(R.id.source_view);
        dateView = findViewById(R.id.date_view);
        descriptionView = findViewById(R.id.description_view);
        authorView = findViewById(R.id.author_view);
        titleView.setText("学原文");
        backButton.setOnClickListener(this);
        if(bean != null){
            articleTitle.setText(bean.getTitle());
            sourceView.setText("来源：" + bean.getCopyfrom());
            // The add date is turned into a String before conversion because DateUtil.stampToDate
            // takes the timestamp as text.
            dateView.setText(DateUtil.stampToDate(bean.getAdddate() + ""));
            descriptionView.setText(bean.getDescription());
            authorView.setText("作者：" + bean.getAuthor());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_image:
                finish();
                break;
        }
    }
}

/*
 * Opens one media article in an embedded WebView. onCreate picks the address from the "url" extra,
 * or builds a detail page from the "catid" and "id" extras. It then binds the title and back
 * button, sets up the WebView, turns the inherited font_size into a text size and loads the page;
 * onClick closes the screen from the back image.
 */
package com.talnevio.ott.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.tool.Constant;

/**
 * Discription:融媒文章详情（网页）
 * 有 url 时打开 url，否则打开由 catid 和 id 拼成的详情页。
 */
public class RongmeiWebViewActivity extends BaseActivity implements View.OnClickListener {

    // 返回按钮
    private ImageView backButton;
    // 标题
    private TextView titleView;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi_webview);

        String pageUrl = getIntent().getStringExtra("url");
        // TextUtils.isEmpty treats a missing extra and an empty string alike, so both fall through
        // to the built address; for example catid "12" and id "345" give RONGMEI_DETAIL_URL
        // followed by "12/345.html".
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = Constant.RONGMEI_DETAIL_URL + getIntent().getStringExtra("catid") + "/"
                    + getIntent().getStringExtra("id") + ".html";
        }

        titleView = findViewById(R.id.titleview);
        backButton = findViewById(R.id.backimg);
        webView = findViewById(R.id.web_view);
        titleView.setText(getIntent().getStringExtra("title"));
        backButton.setOnClickListener(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Wide viewport plus overview mode lets the page's viewport meta tag set the layout width
        // and starts the page zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 字号设置：0 小、1 标准、2 大、3 超大
        if (font_size == 0) {
            webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        } else if (font_size == 1) {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        } else if (font_size == 2) {
            webSettings.setTextSize(WebSettings.TextSize.LARGER);
        } else if (font_size == 3) {
            webSettings.setTextSize(WebSettings.TextSize.LARGEST);
        }
        // A plain WebViewClient keeps links and redirects inside this WebView instead of handing
        // them to an outside browser; it is set before loadUrl so the first load already goes
        // through it.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backimg) {
            finish();
        }
    }
}

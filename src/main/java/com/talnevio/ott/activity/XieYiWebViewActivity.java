/*
 * Shows a web page whose address arrives in the url extra. The title reads user agreement when
 * type is 0 or absent, and privacy policy for any other value. onCreate reads both extras, then
 * initWebView binds the views, sets text size and default zoom from the cached font setting and
 * the screen density, and loads the page. The back button is the only click handled, and it closes
 * the screen.
 */
package com.talnevio.ott.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.cache.CacheManager;

/**
 * Discription:协议/隐私政策
 */
public class XieYiWebViewActivity extends BaseActivity implements View.OnClickListener {

    // 返回按钮
    private ImageView backButton;
    // 标题
    private TextView titleView;

    private WebView webView;

    // 页面类型
    private int pageType = 0;

    // 网页链接
    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi_webview);

        // type defaults to 0, which selects the user agreement title.
        pageType = getIntent().getIntExtra("type", 0);
        pageUrl = getIntent().getStringExtra("url");

        initWebView();

    }


    private void initWebView() {
        titleView = findViewById(R.id.titleview);
        backButton = findViewById(R.id.backimg);
        webView = findViewById(R.id.web_view);

        if (pageType == 0) {
            titleView.setText("用户协议");
        } else {
            titleView.setText("隐私政策");
        }


        backButton.setOnClickListener(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // A missing FONT_SIZE counts as 1. The mapping is 0 SMALLER, 1 NORMAL, 2 LARGER and 3
        // LARGEST; any other value keeps the WebView default.
        int font_size = CacheManager.getInstance(this).get("FONT_SIZE") == null ? 1 : (int) CacheManager.getInstance(this).get("FONT_SIZE");
        if (font_size == 0) {
            webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        } else if (font_size == 1) {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        } else if (font_size == 2) {
            webSettings.setTextSize(WebSettings.TextSize.LARGER);
        } else if (font_size == 3) {
            webSettings.setTextSize(WebSettings.TextSize.LARGEST);
        }
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        //适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Default zoom follows densityDpi: 240, XHIGH and TV use FAR, 120 uses CLOSE, and 160 or
        // any other density uses MEDIUM.
        int mDensity = metrics.densityDpi;
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // The load starts before the client is set. The client only logs each page event and
        // otherwise keeps the base WebViewClient behaviour.
        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("testtest", "onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                Log.e("testtest", "onPageFinished");

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.e("testtest", "onReceivedError");
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Log.e("testtest", "onReceivedHttpError");
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e("testtest", "onReceivedSslError");
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backimg:

                finish();
                break;
        }
    }


}

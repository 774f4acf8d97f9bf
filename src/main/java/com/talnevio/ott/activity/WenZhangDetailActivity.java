/*
 * Shows one article fetched by id and lets the reader mark and share it. onCreate reads the intent
 * extras and builds the views and the share popup. Unless type is 1 it also builds the long-press
 * selection menu, then calls loadArticle. loadArticle posts the id, and its success callback sets
 * articleLoaded and hands the article to showArticle. showArticle splits HTML from plain text,
 * fills the title views and stores the plain text in contentText. The passed-in highlight and each
 * passage returned from PiZhuActivity are searched for in contentText and marked with a red
 * underline. Sharing to WeChat shows a toast instead until an article has arrived.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.base.MyApplication;
import com.talnevio.ott.bean.RmrbDetailBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.WxUtil;
import com.talnevio.ott.view.LoadingView;
import com.talnevio.ott.view.SelectableTextHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:文章详情页
 */
public class WenZhangDetailActivity extends BaseActivity implements View.OnClickListener {

    // 返回键
    private ImageView backButton;
    // 标题
    private TextView titleView;
    // 分享图标
    private ImageView shareButton;
    // 内容
    private TextView contentView;
    // 标题
    private TextView primersTitleView;
    /**
     * Filled from getSubTitle in showArticle and hidden when the article has no subtitle.
     */
    private TextView subTitleView;
    /**
     * Set from getMainTitle; unlike the primer and sub title views it is never hidden.
     */
    private TextView mainTitleView;
    // 来源、时间
    private TextView sourceTimeView;
    // 作者
    private TextView authorView;
    // 我的笔记
    private TextView myNoteView;

    /**
     * Shows the HTML part of the content, everything before the last closing div tag; the text
     * after it goes to contentView.
     */
    private WebView webView;

    // 加载动画弹窗
    private LoadingView loadingView;

    // 内容类型，为1时不启用文本选择
    private int contentType;
    // 文章id
    private String articleId;

    /**
     * Set only by showArticle when the response carries an article; shareToWeChat reads its titles
     * for the message.
     */
    private RmrbDetailBean.RmrbDetailDataBean articleData;

    // 文本选择工具类
    private SelectableTextHelper selectHelper;

    // 分享弹窗
    private PopupWindow sharePopup;
    /**
     * Inflated content of sharePopup, holding the friend and timeline buttons.
     */
    private View sharePopupView;

    // 点击事件的位置
    private int touchX = 0;
    /**
     * Last touch position inside contentView, stored on every touch so the long-press handler can
     * open the selection at the pressed spot.
     */
    private int touchY = 0;

    // 分享方式为微信好友或微信朋友圈
    private int shareScene = SendMessageToWX.Req.WXSceneTimeline;

    // 文章是否获取到，微信分享的时候要用到
    private boolean articleLoaded = false;

    // 需要处理的文字（批注带过来的文字）
    private String contentText;
    /**
     * Text from the content extra, with /huanhang turned into blank lines; showArticle marks it in
     * contentText, and leaves it unmarked when it is not found there.
     */
    private String highlightText;

    /**
     * initViews must run before initSelectMenu and loadArticle, because both use contentView and
     * the other bound views. With type 1 the selection menu is never built, so selectHelper stays
     * null and contentView gets no long-press listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wenzhang_detail_activity_layout);

        // 获取传参
        articleId = getIntent().getStringExtra("articleId");

        //处理传入文字中的换行标记
        highlightText= getIntent().getStringExtra("content");
        if(!TextUtils.isEmpty(highlightText)){
            // Each /huanhang marker becomes a blank line so the text can match contentText, where
            // showArticle doubled every newline; for example, a/huanhangb becomes a, two newlines,
            // b.
            highlightText=highlightText.replace("/huanhang","\n\n");
        }

        // Defaults to -1 when the extra is absent, which keeps text selection on; only 1 turns it
        // off.
        contentType = getIntent().getIntExtra("type", -1);

        // Created before loadArticle, which shows it as the loading dialog and dismisses it in
        // both callbacks.
        loadingView = new LoadingView(this);

        initViews();

        initSharePopup();

        if (contentType != 1) {
            initSelectMenu();
        }

        loadArticle();
    }

    private void initViews() {
        titleView = findViewById(R.id.titleview);
        backButton = findViewById(R.id.backimg);
        myNoteView = findViewById(R.id.wzxq_mybiji_tv);
        contentView = findViewById(R.id.wzxq_content_tv);
        primersTitleView = findViewById(R.id.wzxq_yingtou_tv);
        subTitleView = findViewById(R.id.wzxq_biaoti_tv);
        mainTitleView = findViewById(R.id.wzxq_zhubiaoti_tv);
        sourceTimeView = findViewById(R.id.wzxq_fabu_tv);
        ImageView fabu_column = findViewById(R.id.fabu_column);
        authorView = findViewById(R.id.wzxq_zuozhe_tv);
        shareButton = findViewById(R.id.share_img);
        webView = findViewById(R.id.webview);
        // The share and note buttons are made visible here because this screen uses them from the
        // shared title layout.
        shareButton.setVisibility(View.VISIBLE);
        myNoteView.setVisibility(View.VISIBLE);

        registerForContextMenu(contentView);

        titleView.setText("文章详情");

        backButton.setOnClickListener(this);
        myNoteView.setOnClickListener(this);
        shareButton.setOnClickListener(this);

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
        // FONT_SIZE from the cache picks the WebView text size, and a missing value counts as 1.
        // The mapping is 0 SMALLEST, 1 and 2 SMALLER, 3 NORMAL; any other value keeps the WebView
        // default.
        int font_size = CacheManager.getInstance(this).get("FONT_SIZE") == null ? 1 : (int) CacheManager.getInstance(this).get("FONT_SIZE");
        if (font_size == 0) {
            webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
        } else if (font_size == 1) {
            webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        } else if (font_size == 2) {
            webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        } else if (font_size == 3) {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Each callback only logs and otherwise keeps the base WebViewClient behaviour.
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

    private void initSelectMenu() {
        // 长按选择文本的菜单
        View operateView = LayoutInflater.from(this).inflate(R.layout.layout_operate_item, null);
        // One helper backs all four menu items. Copy, underline and annotate call copyText and
        // then dismiss before acting, so the menu is closed before PiZhuActivity opens.
        selectHelper = new SelectableTextHelper(operateView, R.drawable.bg_select_text);
        // 复制
        TextView itCopy = operateView.findViewById(R.id.it_copy);
        itCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHelper.copyText();
                selectHelper.dismiss();
            }
        });

        // 划线
        TextView huaxian = operateView.findViewById(R.id.it_huaxian);
        huaxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHelper.copyText();
                selectHelper.dismiss();
                Intent i = new Intent(WenZhangDetailActivity.this, PiZhuActivity.class);
                i.putExtra("articleId", articleId);
                // PiZhuActivity.resultCode also serves as the request code; onActivityResult
                // matches on the returned result code and ignores the request code.
                startActivityForResult(i, PiZhuActivity.resultCode);
            }
        });

        // 全选
        TextView itSelectAll = operateView.findViewById(R.id.it_SelectAll);
        itSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHelper.selectAll();
            }
        });

        // 批注
        TextView it_pizhu = operateView.findViewById(R.id.it_pizhu);
        it_pizhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHelper.copyText();
                selectHelper.dismiss();
                Intent i = new Intent(WenZhangDetailActivity.this, PiZhuActivity.class);
                // Differs from the underline item only by type 2; the underline item sends no type
                // extra.
                i.putExtra("type", 2);
                i.putExtra("articleId", articleId);
                startActivityForResult(i, PiZhuActivity.resultCode);
            }
        });

        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opens the selection at the last recorded touch point. Returning true consumes
                // the long press, so the context menu registered for contentView is not shown.
                selectHelper.showSelectView(contentView, touchX, touchY);
                return true;
            }
        });

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                // Returning false leaves the event to the view, so click and long-press detection
                // still run after the position is stored.
                return false;
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap clears any selection and hides the menu.
                selectHelper.resetSelectionInfo();
                selectHelper.hideSelectView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backimg:

                finish();
                break;
            case R.id.share_img:

                showSharePopup();
                break;
            case R.id.wzxq_mybiji_tv:
                // The note view opens MyBiJIActivity with type 1.
                Intent intent = new Intent(this, MyBiJIActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * 初始化微信分享弹窗
     */
    private void initSharePopup() {
        sharePopupView = LayoutInflater.from(this).inflate(R.layout.layout_share_popup, null, false);
        ImageView iv_share_friend = sharePopupView.findViewById(R.id.iv_share_friend);
        ImageView iv_share_group = sharePopupView.findViewById(R.id.iv_share_group);
        iv_share_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                // The friend button picks the chat scene and the other button picks the timeline.
                // The choice is stored in shareScene before shareToWeChat reads it.
                shareScene = SendMessageToWX.Req.WXSceneSession;
                shareToWeChat();
            }
        });
        iv_share_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                shareScene = SendMessageToWX.Req.WXSceneTimeline;
                shareToWeChat();
            }
        });

        // Full width and content height, focusable and outside-touchable. Every dismissal runs the
        // listener below, which restores full window alpha.
        sharePopup = new PopupWindow(sharePopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setTouchable(true);
        sharePopup.setFocusable(true);
        sharePopup.setAnimationStyle(R.style.AnimationFade);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * 显示分享弹窗
     */
    private void showSharePopup() {
        View v = getWindow().getDecorView();
        // Anchored at the bottom of the decor view; the window stays dimmed to 0.7 until the popup
        // is dismissed.
        sharePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.7f);
    }

    /**
     * 分享给微信好友或微信朋友圈
     */
    private void shareToWeChat() {
        // 1.判非空
        if (articleLoaded && articleData != null) {
            // 2.初始化一个WXWebpageObject对象
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            // The shared page receives the article id and intoType=1 in its query string.
            wxWebpageObject.webpageUrl = "https://h5.example/2023/shareh5/index.html" + "?articleId=" + articleId + "&intoType=1";
            // 3.用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
            msg.title = articleData.getMainTitle();
            // The description falls back from the primer title to the subtitle, then to an empty
            // string.
            if (!TextUtils.isEmpty(articleData.getPrimersTitle())) {
                msg.description = articleData.getPrimersTitle();
            } else if (!TextUtils.isEmpty(articleData.getSubTitle())) {
                msg.description = articleData.getSubTitle();
            } else {
                msg.description = "";
            }
            // 4.设置消息缩略图
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            // The launcher icon is the thumbnail; WxUtil.bmpToByteArray turns it into the bytes
            // for thumbData.
            msg.thumbData = WxUtil.bmpToByteArray(thumb, true);
            // 5.构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = shareScene;
            // 6.调用api接口，发送数据到微信
            MyApplication.getApplication().getApi().sendReq(req);
        } else {
            showToastSLong("文章尚未加载");
        }
    }

    /**
     * Returns the type followed by the current time in milliseconds, or the time alone when type
     * is null. For example, a share request gets "webpage" plus the millisecond count as its
     * transaction string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Sets the alpha of the whole activity window: 0.7 dims it behind the share popup and 1
     * restores it.
     */
    private void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Posts a JSON body of articleId and intoType "1", with a phoneType header of 1. A token
     * header is added only when a non-empty token is cached. The loading dialog shown here is
     * dismissed in both callbacks.
     */
    private void loadArticle() {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("articleId", articleId);
        jsonObject.addProperty("intoType", "1");

        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "1");
        String token = (String) CacheManager.getInstance(this).get("token");
        if (!TextUtils.isEmpty(token)) {
            headMap.put("token", token);
        }

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/information/mobileInterface/getArticleContent.html");
        builder.headers(headMap);
        builder.body(jsonObject.toString());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest request) {
                loadingView.dismiss();
                RmrbDetailBean rmrbDetailBean = request.parseResponse(RmrbDetailBean.class);
                String json = request.getResult();
                Log.e("testtest", "getRmrbArticleContent===" + json);
                if (rmrbDetailBean != null) {
                    // Only code "0" with non-null data counts as loaded, and any other code shows
                    // the server msg as a toast. When parsing yields null, nothing is shown beyond
                    // dismissing the dialog.
                    if (rmrbDetailBean.getCode().equals("0") && rmrbDetailBean.getData() != null) {
                        // Set before showArticle runs, even if getArticle returns null, which is
                        // why shareToWeChat also checks articleData.
                        articleLoaded = true;
                        showArticle(rmrbDetailBean.getData().getArticle());
                    } else {
                        showToastSLong(rmrbDetailBean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request) {
                String result = request.getResult();
                loadingView.dismiss();
                // The failure toast shows whatever result text the request holds.
                showToastSLong(result);
            }
        });
    }

    private void showArticle(RmrbDetailBean.RmrbDetailDataBean data) {
        if (data != null) {
            articleData = data;

            // Each literal backslash-n is first turned into two newlines, and then every newline
            // is doubled. A literal backslash-n therefore ends up as four newlines, while a real
            // newline becomes two.
            String articleContent = data.getContent().replace("\\n", "\n\n").replace("\n", "\n\n");
            contentText = articleContent;
            // Content without a closing div tag is plain text. Otherwise everything before the
            // last closing div goes to the WebView and the rest to contentView. For example,
            // <div>x</div>abc gives index 6, HTML <div>x and text abc; the 6 skipped characters
            // are the closing tag itself.
            if (articleContent.indexOf("</div>") == -1) {
                //加载文本
                contentView.setText(articleContent);
            } else {
                //加载富文本
                int index = articleContent.lastIndexOf("</div>");
                String htmlPart = articleContent.substring(0, index);
                webView.loadDataWithBaseURL(null, htmlPart, "text/html", "utf-8", null);
                //加载文本
                String content = articleContent.substring(index + 6, articleContent.length());
                // contentText is narrowed to the text part, so highlights are searched only in
                // what contentView shows.
                contentText = content;
                contentView.setText(content);
            }
            if (!TextUtils.isEmpty(data.getPrimersTitle())) {
                primersTitleView.setText(data.getPrimersTitle());
            } else {
                primersTitleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getSubTitle())) {
                subTitleView.setText(data.getSubTitle());
            } else {
                subTitleView.setVisibility(View.GONE);
            }
            mainTitleView.setText(data.getMainTitle());
            // Source and time are joined by three spaces.
            sourceTimeView.setText(data.getSrcFrom() + "   " + data.getTime());
            authorView.setText(data.getAuthor());

            //标记已批注文本
            if (!TextUtils.isEmpty(highlightText)) {
                Log.e("testtest", "起始位置===" + contentText.indexOf(highlightText));
                Log.e("testtest", "结束位置===" + (contentText.indexOf(highlightText) + highlightText.length()));
                // 文本中找不到时不做标记
                if (contentText.indexOf(highlightText) != -1) {
                    // Only the first occurrence is marked. The underline and red colour both run
                    // from indexOf to indexOf plus length; for example, bc in abcd covers 1 to 3.
                    SpannableString textSpan = new SpannableString(contentText);
                    textSpan.setSpan(new UnderlineSpan(), contentText.indexOf(highlightText),
                            contentText.indexOf(highlightText) + highlightText.length(), 0);
                    textSpan.setSpan(new ForegroundColorSpan(Color.RED), contentText.indexOf(highlightText),
                            contentText.indexOf(highlightText) + highlightText.length(), 0);
                    contentView.setText(textSpan);
                }
            }
        }
    }

    /**
     * Marks the passage returned by PiZhuActivity. Each call builds a new SpannableString from
     * contentText, so only the latest passage stays marked and any earlier highlight, including
     * the one from the intent, is replaced.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == PiZhuActivity.resultCode) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("content"))) {
                String content = data.getStringExtra("content");
                // 文本中找不到时不做标记
                if (contentText.indexOf(content) != -1) {
                    SpannableString textSpan = new SpannableString(contentText);
                    textSpan.setSpan(new UnderlineSpan(), contentText.indexOf(content),
                            contentText.indexOf(content) + content.length(), 0);
                    textSpan.setSpan(new ForegroundColorSpan(Color.RED), contentText.indexOf(content),
                            contentText.indexOf(content) + content.length(), 0);
                    contentView.setText(textSpan);
                }
            }
        }
    }


}

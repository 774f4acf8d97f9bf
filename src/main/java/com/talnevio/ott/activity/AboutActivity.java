/*
 * Shows the about screen with the installed version, links to the user agreement and privacy
 * pages, and an in-app update flow. Tapping the check-update row posts to a version endpoint; when
 * the returned version string differs from the installed versionName, the APK info is kept in
 * apkInfo and a centered popup shows its notes while the window is dimmed. Confirming the popup
 * downloads the APK into the app's external files directory with visible progress. The download is
 * installed only if its package name and signer set match the running app. The popup's dismiss
 * listener restores the window alpha whenever it closes.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.download.DownloadTask;
import net.http.callback.DownloadListener;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.UpdateBean;
import com.talnevio.ott.view.LoadingView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;

    private TextView titleView;
    private View privacyView;
    private View agreementView;
    private View checkUpdateView;
    private View updateView;  // 新版本弹窗
    private TextView versionView;  // 版本号
    private TextView versionNameView;  // 新版本名称
    private TextView remarkView;   // 更新说明
    /**
     * Built once in initUpdatePopup and reused for every update found during this screen's life.
     */
    private PopupWindow updatePopup;
    private View progressLayout;  // 下载进度条布局
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Shared by both web page cases in onClick and overwritten on each tap.
     */
    private Intent intent;
    /**
     * Replaced each time startDownload runs.
     */
    private DownloadTask downloader;
    private LoadingView loadingView;
    /**
     * Set only when checkUpdate finds a differing version; showUpdateDialog and startDownload read
     * it, so they are reached only after that.
     */
    private UpdateBean.UpdateDatabean apkInfo;  // 最新APK信息
    /**
     * Ends with a slash, so it is used both as the directory for saveFile and as the download
     * client's save directory.
     */
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initViews();
        initUpdatePopup();
        loadingView = new LoadingView(AboutActivity.this);
    }


    private void initViews() {
        titleView = findViewById(R.id.titleTv);
        backView = findViewById(R.id.backBtn);
        privacyView = findViewById(R.id.rootPrivacy);
        checkUpdateView = findViewById(R.id.rootCheckUpdate);
        agreementView = findViewById(R.id.rootAgreement);
        progressLayout = findViewById(R.id.downProgressLayout);
        progressBar = findViewById(R.id.progressBar);
        versionView = findViewById(R.id.versionTv);
        progressText = findViewById(R.id.progressTv);

        titleView.setText("关于");

        privacyView.setOnClickListener(this);
        backView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        progressLayout.setOnClickListener(this);

        // 版本号
        versionView.setText("v" + getVersionName());
    }

    // 初始化升级弹窗
    private void initUpdatePopup() {
        // Inflated with no parent, so its size comes from the PopupWindow dimensions given below.
        updateView = LayoutInflater.from(this).inflate(R.layout.popup_app_update, null, false);
        ImageView iv_close = updateView.findViewById(R.id.iv_close);
        RelativeLayout rl_update = updateView.findViewById(R.id.rl_update);
        remarkView = updateView.findViewById(R.id.tv_update_remark);
        versionNameView = updateView.findViewById(R.id.tv_new_version);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the dismiss listener, which undims the window.
                updatePopup.dismiss();
            }
        });
        rl_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the download starts, so the window alpha is back to 1
                // while the progress bar is visible.
                updatePopup.dismiss();
                // 下载最新版本
                startDownload();
            }
        });

        // Full width, with height wrapping the popup's content.
        updatePopup = new PopupWindow(updateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        updatePopup.setOutsideTouchable(true);
        updatePopup.setTouchable(true);
        // Together with the outside-touchable setting, this lets a tap outside the popup or the
        // back key close it.
        updatePopup.setFocusable(true);
        updatePopup.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        updatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在dismiss中恢复透明度
                setBackgroundAlpha(1f);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Any view id with no case here, such as the progress layout, is ignored.
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.rootCheckUpdate:
                checkUpdate();
                break;
            case R.id.rootAgreement:
                // 用户协议
                intent = new Intent(AboutActivity.this, XieYiWebViewActivity.class);
                intent.putExtra("url", "https://service.example/mobileSubscribe/pages/yonghuxieyi.htm");
                // The agreement page is sent with type 0 and the privacy page below with type 1.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.rootPrivacy:
                // 隐私政策
                intent = new Intent(AboutActivity.this, XieYiWebViewActivity.class);
                intent.putExtra("url", "https://service.example/mobileSubscribe/pages/yinsixieyi.htm");
                intent.putExtra("type", 1);
                startActivity(intent);
                break;

        }
    }

    private void checkUpdate() {
        // The loading view stays up until one of the two callbacks dismisses it.
        loadingView.show();
        // No fields are added, so the request body is just an empty JSON object.
        JsonObject param = new JsonObject();
        HttpRequest.Builder requestBuilder = HttpRequest.newBuilder();
        requestBuilder.url("https://service.example/mobileSubscribe/accountInterface/findApkVersion.html");
        requestBuilder.body(param.toString());
        requestBuilder.headers(getHeadMap());

        HttpRequest httpRequest = requestBuilder.build();
        HttpClient.getInstance(AboutActivity.this).enqueue(httpRequest, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest request) {
                loadingView.dismiss();
                String responseString = request.getResult();

                UpdateBean bean = new Gson().fromJson(responseString, UpdateBean.class);
                // Gson returns null for an empty response body, and in that case the method
                // returns without a toast.
                if (bean == null)
                    return;
                Log.e("testtest", "检查更新   code==" + bean.getCode() + "   msg==" + bean.getMsg());
                // Code "0" means the lookup succeeded; any other code shows the server's message
                // instead.
                if (bean.getCode().equals("0")) {
                    // Any difference in the version string counts as new, not only a higher one:
                    // with "1.2.0" installed, a server value of "1.1.9" still opens the popup,
                    // while "1.2.0" shows the up-to-date toast.
                    if (bean.getData() != null && bean.getData().getApk() != null && !bean.getData().getApk().getVersion().equals(getVersionName())) {
                        // 有新版本
                        Log.e("testtest", "getVersion==" + bean.getData().getApk().getVersion() + "    path===" + bean.getData().getApk().getApkPath());
                        apkInfo = bean.getData().getApk();
                        showUpdateDialog();
                    } else
                        // code=0，没有新版本，是最新版
                        showToastSLong("当前已是最新版本");
                } else
                    showToastSLong(bean.getMsg());
            }

            @Override
            public void onFailure(HttpRequest request) {
                loadingView.dismiss();
                String responseString = request.getResult();
                // The raw result text from the failed request is shown as the toast.
                showToastSLong(responseString);
            }
        });

    }

    /**
     * Returns the versionName from this package's PackageInfo, or "" if the package lookup throws.
     */
    public String getVersionName() {

        PackageManager packageManager = this.getPackageManager();

        PackageInfo packageInfo = null;

        String versionName = "";

        try {

            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);

            int versionCode = packageInfo.versionCode;

            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return versionName;

    }

    // 开始下载新版本
    private void startDownload() {
        progressLayout.setVisibility(View.VISIBLE);
        progressText.setText("0%");
        // 获取存储卡的目录
        savePath = ContextCompat.getExternalFilesDirs(this, null)[0].getAbsolutePath() + "/";
        final File saveFile = new File(savePath, "12304.apk");
        // Any earlier download is removed first, so the signature check later reads only this
        // run's file.
        if (saveFile.exists())
            saveFile.delete();

        // The download URL is the service base plus the server-provided relative path. The file
        // name must stay equal to saveFile's name, because onComplete checks and installs
        // saveFile, not the returned path.
        downloader = new DownloadTask("https://service.example/mobileSubscribe/" + apkInfo.getApkPath(), "12304.apk", new DownloadListener() {
            @Override
            public void onProgress(int percent, long byteCount, long length, boolean done) {
                Log.e("testtest", "下载进度：" + percent);
                progressBar.setProgress(percent);
                progressText.setText(percent + "%");
            }

            @Override
            public void onComplete(String path, HttpRequest request) {
                // Progress is hidden whatever the outcome; if the request did not succeed, nothing
                // further is shown.
                progressLayout.setVisibility(View.GONE);
                if (request.isSuccess()) {
                    // The file is only installed after passing the package-and-signer check below.
                    // A mismatch deletes it and shows a failure toast.
                    if (isSignedLikeThisApp(saveFile)) {
                        // 下载成功，执行安装
                        installApk(saveFile);
                    } else {
                        saveFile.delete();
                        showToastSLong("安装包校验失败");
                    }
                }
            }
        });

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.setDownloadTask(downloader);
        HttpRequest request = builder.build();
        HttpClient.DownloadBuilder builder1 = HttpClient.downloadBuilder();
        builder1.setTimeout(120);
        builder1.setSaveDir(savePath);
        // A separate client is built for each download with its own timeout and save directory,
        // apart from the shared instance used for API calls.
        HttpClient httpClient = builder1.build(AboutActivity.this);
        httpClient.download(request);
    }

    // 展示更新弹窗
    private void showUpdateDialog() {
        remarkView.setText(apkInfo.getRemark());
        versionNameView.setText("V" + apkInfo.getVersion());

        View view = getWindow().getDecorView();
        updatePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Dimming is applied after the popup is shown and undone to 1 by the dismiss listener.
        setBackgroundAlpha(0.7f);

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The alpha applies to the whole activity window: 0.7 dims it and 1 is fully opaque.
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 校验安装包与当前应用包名及签名一致
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        // Returns null when the file cannot be parsed as a package, which is treated as a failed
        // check along with missing signers or a different package name.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            // Looks up the signers of the running app to compare against the archive.
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Comparing as sets ignores order and duplicates, but both sides must contain exactly
            // the same signers: installed {A} against archive {A, B} returns false.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装新版本
     */
    private void installApk(File file) {
        // Opening an APK mime type with ACTION_VIEW hands the file to the system package
        // installer.
        Intent intent2 = new Intent(Intent.ACTION_VIEW);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
            intent2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //参数1 上下文, 参数2 在AndroidManifest中的android:authorities值, 参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(this, "com.talnevio.ott.fileprovider", file);
            intent2.setDataAndType(apkUri, "application/vnd.android.package-archive");

        } else {
            // Below API 24, a plain file URI can still be passed to the installer.
            intent2.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        startActivity(intent2);
    }
}

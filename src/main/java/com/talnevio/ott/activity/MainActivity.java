/*
 * Runs the app's main screen: three bottom tabs, each of which swaps its own fragment into one
 * shared container, plus an in-app update flow. onCreate registers the activity with the
 * application, builds the tab and update views, registers the WeChat API and asks the server for
 * the latest version. A version name that differs from the installed one stores the server's
 * update data and, after a one-second timer, shows a popup whose update button downloads the
 * package and hands it to the system installer. The activity also routes QR scanner results to
 * detail screens, acts on camera and location permission results, and quits only after two back
 * presses within two seconds.
 */
package com.talnevio.ott.activity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.download.DownloadTask;
import net.http.callback.DownloadListener;
import net.http.callback.ResponseCallback;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseFragmentActivity;
import com.talnevio.ott.base.MyApplication;
import com.talnevio.ott.bean.UpdateBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.fragment.MainFragment;
import com.talnevio.ott.fragment.MineFragment;
import com.talnevio.ott.fragment.RmrbFragment;
import com.talnevio.ott.tool.PermissionsConfiguration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 **/
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The three tab containers; each is registered as a click target and dispatched by id in
     * onClick.
     */
    private RelativeLayout homeTab, rmrbTab, mineTab;
    /**
     * Filled in initViews in the same order as tabTextIds, so index 0 is home, 1 is rmrb and 2 is
     * mine, matching tabFragments.
     */
    private TextView[] tabTexts;
    private ImageView[] tabIcons;
    //导航图标
    private int[] tabIconIds = {R.id.iv_home, R.id.iv_rmrb, R.id.iv_mine};
    private int[] tabTextIds = {R.id.tv_home, R.id.tv_rmrb, R.id.tv_mine};

    /**
     * Built once with the activity and reused on every tab switch, so a tab shows the same
     * fragment object each time it is selected.
     */
    private Fragment[] tabFragments = {new MainFragment(), new RmrbFragment(), new MineFragment()};

    /**
     * Indexed by tab position, like unselectedIconIds; the current tab gets its entry from this
     * array and the other two get theirs from unselectedIconIds.
     */
    private int[] selectedIconIds = {R.drawable.tab_home_highlight, R.drawable.tab_rmrb_highlight,
            R.drawable.tab_mine_highlight};
    private int[] unselectedIconIds = {R.drawable.tab_home_normal, R.drawable.tab_rmrb_normal,
            R.drawable.tab_mine_normal};

    /**
     * Built in initUpdatePopup before checkUpdate runs, so it exists by the time the countdown
     * shows it.
     */
    private PopupWindow updatePopup;
    private TextView remarkText, versionText;
    private View popupView;
    private IWXAPI wxApi;
    private CountDownTimer countDownTimer;
    /**
     * Set only by a successful version check whose version differs from the installed one;
     * showUpdateDialog and startDownload read it and are reached only after that.
     */
    private UpdateBean.UpdateDatabean updateData;
    private View progressView;
    private TextView progressText;
    private ProgressBar progressBar;

    /**
     * Zero until the first back press; dispatchKeyEvent compares the current time against it.
     */
    private long lastBackPressTime = 0;//上一次返回键按下的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.getApplication().setMainActivity(this);
        // Views and the popup are built before checkUpdate, because the check's callback path
        // leads to showUpdateDialog and startDownload, which use them.
        initViews();
        initUpdatePopup();
        initWxApi();
        checkUpdate();
        Log.e("testtest", "onCreate");
    }

    /**
     * 初始化view
     */
    private void initViews() {
        FrameLayout container = findViewById(R.id.fl_home_main_container);
        TextView homeText = findViewById(R.id.tv_home);
        TextView mineText = findViewById(R.id.tv_mine);
        tabIcons = new ImageView[tabIconIds.length];
        tabTexts = new TextView[tabTextIds.length];
        homeTab = findViewById(R.id.home_tab);
        rmrbTab = findViewById(R.id.rmrb_tab);
        mineTab = findViewById(R.id.mine_tab);
        progressView = findViewById(R.id.rl_container_update);
        progressBar = findViewById(R.id.progress_update);
        progressText = findViewById(R.id.tv_update_progress);
        homeTab.setOnClickListener(this);
        rmrbTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        progressView.setOnClickListener(this);

        // Both id arrays hold three entries, so one loop fills icons and texts at matching
        // indexes.
        for (int i = 0; i < tabIconIds.length; i++) {
            tabIcons[i] = findViewById(tabIconIds[i]);
            tabTexts[i] = findViewById(tabTextIds[i]);
        }
        // The home fragment is placed at start-up; the tab icons and colours are changed only by
        // later clicks or switchToRmrb.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_main_container, tabFragments[0]).commit();
    }

    private void initUpdatePopup() {
        // Inflated with no parent because the PopupWindow below becomes its container.
        popupView = LayoutInflater.from(this).inflate(R.layout.item_update, null, false);
        ImageView iv_close = popupView.findViewById(R.id.iv_close_update);
        RelativeLayout rl_update = popupView.findViewById(R.id.rl_update);
        remarkText = popupView.findViewById(R.id.tv_update_remark);
        versionText = popupView.findViewById(R.id.tv_update_version);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePopup.dismiss();
            }
        });
        // The popup is dismissed before the download starts; its dismiss listener restores the
        // window alpha.
        rl_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePopup.dismiss();
                startDownload();
            }
        });
        updatePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches and focus let the user close the popup by tapping outside it or with the
        // back key, both of which run the dismiss listener.
        updatePopup.setOutsideTouchable(true);
        updatePopup.setTouchable(true);
        updatePopup.setFocusable(true);
        updatePopup.setAnimationStyle(R.style.update_popup_animation);
        // Every way of closing the popup passes through here, undoing the 0.7 dimming that
        // showUpdateDialog applies.
        updatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    private void startCountDown() {
        // Any pending timer is cancelled first, so repeated calls leave only one scheduled popup.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Total time and interval are both 1000 ms, so onFinish shows the popup about one second
        // after the check succeeds; onTick has no work.
        countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                showUpdateDialog();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from opening the popup after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Both are set again by each startDownload call.
     */
    private DownloadTask downloadTask;
    private String savePath;

    private void startDownload() {
        // The progress overlay starts at 0% and stays visible until onComplete hides it.
        progressView.setVisibility(View.VISIBLE);
        progressText.setText("0%");
        // The first app-specific external files directory, with a trailing slash so it can prefix
        // a file name.
        savePath = ContextCompat.getExternalFilesDirs(this, null)[0].getAbsolutePath() + "/";
        File saveFile = new File(savePath, "12304.apk");
        // Any earlier copy under the fixed name is removed so the new download does not meet a
        // stale file.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        // The server's apkPath is appended to the fixed base address.
        String url = "https://app.vendor.example/mobileSubscribe/" + updateData.getApkPath();
        downloadTask = new DownloadTask(url, "12304.apk", new DownloadListener() {
            @Override
            public void onProgress(int percent, long downloadedSize, long totalBytes, boolean done) {
                Log.e("testtest", "下载进度：" + percent);
                progressBar.setProgress(percent);
                progressText.setText(percent + "%");
            }

            @Override
            public void onComplete(String fileName, HttpRequest request) {
                progressView.setVisibility(View.GONE);
                if (request.isSuccess()) {
                    installApk(saveFile);
                }
            }
        });
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.setDownloadTask(downloadTask);
        HttpRequest request = builder.build();
        HttpClient.DownloadBuilder downloadBuilder = HttpClient.downloadBuilder();
        // The save directory equals the folder of saveFile, and the task's file name equals its
        // name, so installApk is handed the path that the download targets.
        downloadBuilder.setTimeout(120);
        downloadBuilder.setSaveDir(savePath);
        downloadBuilder.build(this).download(request);
    }

    private void showUpdateDialog() {
        remarkText.setText(updateData.getRemark());
        versionText.setText("V" + updateData.getVersion());
        View rootView = getWindow().getDecorView();
        // Centred on the decor view, so the popup is placed against the whole window.
        updatePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // Dims the activity behind the popup; the dismiss listener resets it to 1.0.
        setWindowAlpha(0.7f);
    }

    private void setWindowAlpha(float bgAlpha) {
        // Alpha in the window attributes applies to the whole activity window, not to one view.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void checkUpdate() {
        // The body is an empty JSON object, "{}"; only the headers from getHeadMap add data.
        JsonObject object = new JsonObject();
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.vendor.example/mobileSubscribe/accountInterface/findApkVersion.html");
        builder.body(object.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient client = HttpClient.getInstance(this);
        client.enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest request) {
                String result = request.getResult();
                Gson gson = new Gson();
                UpdateBean updateBean = gson.fromJson(result, UpdateBean.class);
                Log.e("testtest", "检查更新   code==" + updateBean.getCode() + "   msg==" + updateBean.getMsg());
                // An update is offered when the code is "0", data and apk exist, and the server
                // version string differs from the installed versionName; any difference counts, so
                // server "2.0.3" against installed "2.1.0" still prompts, while equal strings do
                // nothing.
                if (updateBean.getCode().equals("0") && updateBean.getData() != null && updateBean.getData().getApk() != null &&
                        !updateBean.getData().getApk().getVersion().equals(getVersionName())) {
                    Log.e("testtest", "getVersion==" + updateBean.getData().getApk().getVersion() + "    path===" + updateBean.getData().getApk().getApkPath());
                    updateData = updateBean.getData().getApk();
                    // Stores the server's data first, since the countdown's popup and the later
                    // download both read updateData.
                    startCountDown();
                }
            }

            @Override
            public void onFailure(HttpRequest request) {
                String result = request.getResult();
            }
        });
    }

    /**
     * Returns the installed versionName from the package manager, or "" if the own-package lookup
     * throws.
     */
    public String getVersionName() {
        String versionName = "";
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onClick(View v) {
        // The progress overlay is also registered with this listener but matches no case, so a
        // click on it does nothing.
        switch (v.getId()) {
            case R.id.home_tab:
                // commitAllowingStateLoss lets a tab click that arrives after state was saved go
                // through instead of throwing; the next lines highlight tab 0 and reset tabs 1 and
                // 2.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_main_container, tabFragments[0]).commitAllowingStateLoss();
                tabIcons[0].setImageResource(selectedIconIds[0]);
                tabTexts[0].setTextColor(getResources().getColor(R.color.namecard_color));
                tabIcons[1].setImageResource(unselectedIconIds[1]);
                tabTexts[1].setTextColor(getResources().getColor(R.color.text_color_requestion));
                tabIcons[2].setImageResource(unselectedIconIds[2]);
                tabTexts[2].setTextColor(getResources().getColor(R.color.text_color_requestion));
                break;
            case R.id.rmrb_tab:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_main_container, tabFragments[1]).commitAllowingStateLoss();
                tabIcons[0].setImageResource(unselectedIconIds[0]);
                tabTexts[0].setTextColor(getResources().getColor(R.color.text_color_requestion));
                tabIcons[1].setImageResource(selectedIconIds[1]);
                tabTexts[1].setTextColor(getResources().getColor(R.color.namecard_color));
                tabIcons[2].setImageResource(unselectedIconIds[2]);
                tabTexts[2].setTextColor(getResources().getColor(R.color.text_color_requestion));
                break;
            case R.id.mine_tab:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_main_container, tabFragments[2]).commitAllowingStateLoss();
                tabIcons[0].setImageResource(unselectedIconIds[0]);
                tabTexts[0].setTextColor(getResources().getColor(R.color.text_color_requestion));
                tabIcons[1].setImageResource(unselectedIconIds[1]);
                tabTexts[1].setTextColor(getResources().getColor(R.color.text_color_requestion));
                tabIcons[2].setImageResource(selectedIconIds[2]);
                tabTexts[2].setTextColor(getResources().getColor(R.color.namecard_color));
                break;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled, so each press counts once; for example, presses at 0 ms and
        // 1500 ms exit because the gap is under 2000, while a second press at 2500 ms shows the
        // toast again and restarts the window.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                System.exit(0);
            } else {
                showToast("再点一次将退出程序");
                lastBackPressTime = System.currentTimeMillis();
            }
            return true; // 返回true表示已经处理了事件，不再进一步传递
        }
        return super.dispatchKeyEvent(event);
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Casts the toast's view to LinearLayout and its first child to TextView, so the restyling
        // depends on the toast's default view having that shape.
        LinearLayout toastView = (LinearLayout) toast.getView();
        toastView.setBackgroundResource(R.drawable.toast_layout_bg);
        toastView.setPadding(20, 15, 20, 20); // 设置内边距
        TextView messageTextView = (TextView) toastView.getChildAt(0);
        messageTextView.setTextSize(15);
        messageTextView.setTextColor(getResources().getColor(R.color.theme_light_color));
        toast.show();
    }

    public void openScanner() {
        Intent intent = new Intent(this, ScanActivity.class);
        // Uses the scanner library's request code so onActivityResult can recognise the reply and
        // parse it with IntentIntegrator.
        startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A cancelled scan or empty content gets the same hint as an unrecognised code.
            if (result == null || result.getContents() == null) {
                showToast("请扫描阅报栏中的签到或报修二维码");
                return;
            }
            String qrCodeContent = result.getContents();
            Log.e("texttext", "扫码返回===" + qrCodeContent);
            try {
                // The content after the first prefix is split on "&": part 0 is parsed as a long
                // scanTime and part 1 becomes mac_address; for example "<prefix>123&xy" gives
                // scanTime 123 and mac_address "xy".
                if (qrCodeContent.indexOf("rmsz_ziyanpingtaiQIANDAO?") != -1) {
                    String hexStr = qrCodeContent.replace("rmsz_ziyanpingtaiQIANDAO?", "");
                    String[] codeArray = hexStr.split("&");
                    Intent intent = new Intent(this, QiandaoDetailActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("mac_address", codeArray[1]);
                    intent.putExtra("scanTime", Long.parseLong(codeArray[0]));
                    startActivity(intent);
                } else if (qrCodeContent.indexOf("https://ops.vendor.example/html/yunweiph/saorepair.html?id=") != -1) {
                    String baoxiuId = qrCodeContent.replace("https://ops.vendor.example/html/yunweiph/saorepair.html?id=", "");
                    Intent intent = new Intent(this, BaoXiuActivity.class);
                    intent.putExtra("id", baoxiuId);
                    startActivity(intent);
                } else if (qrCodeContent.indexOf("http://repair.vendor.example/to?id=") != -1) {
                    String baoxiuId = qrCodeContent.replace("http://repair.vendor.example/to?id=", "");
                    Intent intent = new Intent(this, BaoXiuActivity.class);
                    intent.putExtra("id", baoxiuId);
                    startActivity(intent);
                } else {
                    showToast("请扫描阅报栏中的签到或报修二维码");
                }
            } catch (Exception e) {
                showToast("请扫描阅报栏中的签到或报修二维码");
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs the same swap and highlighting as the second onClick case.
     */
    public void switchToRmrb() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_main_container, tabFragments[1]).commitAllowingStateLoss();
        tabIcons[0].setImageResource(unselectedIconIds[0]);
        tabTexts[0].setTextColor(getResources().getColor(R.color.text_color_requestion));
        tabIcons[1].setImageResource(selectedIconIds[1]);
        tabTexts[1].setTextColor(getResources().getColor(R.color.namecard_color));
        tabIcons[2].setImageResource(unselectedIconIds[2]);
        tabTexts[2].setTextColor(getResources().getColor(R.color.text_color_requestion));
    }

    private void initWxApi() {
        // Creates the API and registers the app id at once; the receiver below registers it again
        // each time the refresh broadcast arrives.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // 将应用的appId注册到微信
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // The instance is stored on the application so other code can reach it there.
        MyApplication.getApplication().setApi(wxApi);

    }

    @Override
    public Map<String, String> getHeadMap() {
        Map<String, String> headMap = new HashMap<>();
        // phoneType is always sent; the token header is added only when the cached token is
        // non-empty.
        headMap.put("phoneType", "1");
        String token = (String) CacheManager.getInstance(this).get("token");
        if (!TextUtils.isEmpty(token)) {
            headMap.put("token", token);
        }
        return headMap;
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N on, the package is exposed through a FileProvider content URI with read
        // permission; older releases get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.talnevio.ott.fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        // Request code 10 is answered by opening the scanner once every camera permission is held;
        // request code 12 is answered by starting the map SDK once every location permission is
        // held.
        if (code == 10) {
            if (hasPermissions(PermissionsConfiguration.CameraPermission)) {
                openScanner();
            } else {
                showToastSLong("权限被拒绝，无法使用该功能");
            }
        } else if (code == 12) {
            if (hasPermissions(PermissionsConfiguration.LocationPermission)) {
                // The application flag keeps the map SDK from being initialised more than once.
                if (!MyApplication.getApplication().isInitBaiDu()) {
                    initBaiduSdk();
                }
            } else {
                showToastSLong("权限被拒绝，无法使用该功能");
            }
        }
    }

    private void initBaiduSdk() {
        try {
            // Privacy consent is set before initialize; the init flag is set only when no
            // exception was thrown, so a failed start is retried on the next location grant.
            SDKInitializer.setAgreePrivacy(MyApplication.getApplication(), true);
            SDKInitializer.initialize(MyApplication.getApplication());
            SDKInitializer.setCoordType(CoordType.BD09LL);
            LocationClient.setAgreePrivacy(true);
            MyApplication.getApplication().setInitBaiDu(true);
        } catch (BaiduMapSDKException e) {
        }
    }

    /**
     * True only if every listed permission is granted; an empty array gives true.
     */
    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Plays the manual video by handing the player a URL obtained from the application's proxy. It
 * either starts playback at once or first shows a tip layout, depending on the network found at
 * launch. onCreate binds views, then prepares the player, then checks the network. That order
 * matters because checkNetwork may start playback, which needs the source that setupVideo sets.
 * The tip's play button starts the video and its close button leaves the screen. Leaving the
 * foreground releases all players.
 */
package com.talnevio.ott.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.base.MyApplication;
import com.talnevio.ott.view.JZMediaExo;
import com.talnevio.ott.view.MyJzvdStd;

public class ShiYongShouCeVideoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backButton;
    private MyJzvdStd videoPlayer;
    private LinearLayout tipLayout;
    private View closeButton;
    private View playButton;
    
    /**
     * The player is never given this address directly; setupVideo passes it through the proxy
     * first.
     */
    private String videoUrl = "https://app.example/mobileSubscribe/upload/video/teachVideo.mp4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_yong_shou_ce_video);
        initViews();
        setupVideo();
        checkNetwork();
    }

    private void initViews() {
        titleText = findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_button);
        videoPlayer = findViewById(R.id.video_player);
        tipLayout = findViewById(R.id.tip_layout);
        closeButton = findViewById(R.id.close_button);
        playButton = findViewById(R.id.play_button);
        
        titleText.setText("“智慧运维”使用手册");
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    private void setupVideo() {
        MyApplication.getApplication();
        // The player receives the string the proxy returns for videoUrl, not videoUrl itself.
        String proxyUrl = MyApplication.getProxy(this).getProxyUrl(videoUrl);
        videoPlayer.setUp(proxyUrl, "", 0, JZMediaExo.class);
        videoPlayer.setMediaInterface(JZMediaExo.class);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button) {
            finish();
        } else if (id == R.id.close_button) {
            tipLayout.setVisibility(View.GONE);
            finish();
        } else if (id == R.id.play_button) {
            // The tip is hidden before playback so it does not cover the player. This is the same
            // preload-then-start pair that checkNetwork uses for automatic playback.
            tipLayout.setVisibility(View.GONE);
            videoPlayer.startPreloading();
            videoPlayer.startVideoAfterPreloading();
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles the press itself, for example by leaving full screen, the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs each time the screen leaves the foreground. Nothing in this class restarts the
        // video when the screen returns.
        Jzvd.releaseAllVideos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes on the action-bar home item. The super call still runs afterwards, and its result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkNetwork() {
        //1.获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager mConnectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        //2.获取电话管理对象
        TelephonyManager mTelephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        //3.获取当前的活动网络连接信息
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();

        // If there is no active network, or background data is off, control falls to the final
        // else branch, which starts the video without asking.
        if (info != null && mConnectivity.getBackgroundDataSetting()) {
            int netType = info.getType();
            int netSubtype = info.getSubtype();
            // Wi-Fi is the only connection that starts playback without a prompt.
            if (netType == ConnectivityManager.TYPE_WIFI) {
                Log.e("testtest","WIFI");
                videoPlayer.startPreloading();
                videoPlayer.startVideoAfterPreloading();
            } else if(netType == ConnectivityManager.TYPE_MOBILE && netSubtype == TelephonyManager.NETWORK_TYPE_UMTS && !mTelephony.isNetworkRoaming()) {
                tipLayout.setVisibility(View.VISIBLE);
                Log.e("testtest","4G");
            } else{
                Log.e("testtest","其他");
                tipLayout.setVisibility(View.VISIBLE);
            }

        } else {
            Log.e("testtest","无网");
            videoPlayer.startPreloading();
            videoPlayer.startVideoAfterPreloading();
        }
    }
}

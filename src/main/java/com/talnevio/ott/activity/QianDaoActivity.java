/*
 * Offers two ways to check in: scanning a QR code with the camera, or opening a nearby map that
 * needs location access. Each entry first checks its permission group and, if any permission is
 * missing, requests it with its own request code (10 for camera, 12 for location).
 * onRequestPermissionsResult then checks the permissions again before going on. A scan result is
 * accepted only if it contains the check-in prefix. The scan time and device address are parsed
 * from it and passed to the check-in detail screen.
 */
package com.talnevio.ott.activity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.base.MyApplication;
import com.talnevio.ott.tool.PermissionsConfiguration;

public class QianDaoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private RelativeLayout scanLayout, locationLayout;
    /**
     * Reused for each screen this activity launches. It does not need to be kept between calls.
     */
    private Intent intent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiandao);
        initView();
    }

    private void initView() {
        titleView = findViewById(R.id.general_title);
        backButton = findViewById(R.id.general_back);
        scanLayout = findViewById(R.id.rl_qiandao_scan);
        locationLayout = findViewById(R.id.rl_qiandao_location);

        titleView.setText("V值签到");
        backButton.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the scanner started with IntentIntegrator.REQUEST_CODE are handled. A
        // cancelled scan has no contents and shows the same prompt as a wrong code.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && result.getContents() != null) {
                String ctResult = result.getContents();
                Log.e("texttext", "扫码返回===" + ctResult);
                try {
                    if (ctResult.indexOf("rmsz_ziyanpingtaiQIANDAO?") != -1) {
                        // 格式：扫码时间&设备地址
                        String[] strings = ctResult.replace("rmsz_ziyanpingtaiQIANDAO?", "").split("&");
                        intent = new Intent(this, QiandaoDetailActivity.class);
                        intent.putExtra("type", 2);//表示扫码
                        intent.putExtra("mac_address", strings[1]);
                        // If there are fewer than two parts, or the time part is not a number, an
                        // exception is thrown. The catch below turns it into the "scan the
                        // check-in QR code" prompt.
                        intent.putExtra("scanTime", Long.parseLong(strings[0]));
                        startActivity(intent);
                    } else {
                        showToastSLong("请扫描阅报栏中的签到二维码");
                    }
                } catch (Exception e) {
                    showToastSLong("请扫描阅报栏中的签到二维码");
                    e.printStackTrace();
                }
            } else {
                showToastSLong("请扫描阅报栏中的签到二维码");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.general_back:
                finish();
                break;
            case R.id.rl_qiandao_scan:
                String[] per = PermissionsConfiguration.CameraPermission;
                // allPermissionsGranted comes from BaseActivity. The scanner opens only if every
                // camera permission is already granted. Otherwise, request code 10 routes the
                // answer to onRequestPermissionsResult.
                if (allPermissionsGranted(per)) {
                    intent = new Intent(this, ScanActivity.class);
                    startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
                } else {
                    ActivityCompat.requestPermissions(this, per, 10);
                }
                break;

            case R.id.rl_qiandao_location:
                String[] per2 = PermissionsConfiguration.LocationPermission;
                if (allPermissionsGranted(per2)) {
                    intent = new Intent(this, NearMapActivity.class);
                    startActivity(intent);
                } else {
                    // Request code 12 marks the location request in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, per2, 12);
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            // Grant status is rechecked through allPermissionsGranted rather than read from
            // grantResults. When the camera is granted, the scanner opens immediately, the same
            // way a direct tap would.
            if (allPermissionsGranted(PermissionsConfiguration.CameraPermission)) {
                intent = new Intent(this, ScanActivity.class);
                startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
            } else {
                showToastSLong("权限被拒绝，无法使用该功能");
            }
        } else if (requestCode == 12) {
            if (allPermissionsGranted(PermissionsConfiguration.LocationPermission)) {
                // After location is granted, this only calls initSdk, and only if the application
                // object reports it has not been initialised yet. The map screen is not opened
                // from here.
                if (!MyApplication.getApplication().isInitBaiDu()) {
                    initSdk();
                }
            } else {
                showToastSLong("权限被拒绝，无法使用该功能");
            }

        }
    }


}

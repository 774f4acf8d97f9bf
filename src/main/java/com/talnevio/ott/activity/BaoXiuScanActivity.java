/*
 * Entry screen for reporting a device fault by scanning a QR code. Tapping the scan area launches
 * ScanActivity for a result when the camera permission is held; otherwise it asks for the
 * permission with request code 10, and onRequestPermissionsResult launches the scanner once it is
 * granted. onActivityResult accepts only text containing one of two known link prefixes. It strips
 * the prefix and opens BaoXiuActivity with the remainder as the string extra "id". Any other text,
 * or a cancelled scan, shows the same prompt toast.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.tool.PermissionsConfiguration;

// 报修页面
public class BaoXiuScanActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backButton;
    private RelativeLayout scanLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiu_scan);

        initViews();
    }

    private void initViews() {
        titleText = findViewById(R.id.header_title);
        backButton = findViewById(R.id.header_back);
        scanLayout = findViewById(R.id.baoxiu_scan_layout);

        titleText.setText("设备报修");
        backButton.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.baoxiu_scan_layout:
                // The scanner is started with the integrator's request code so that
                // onActivityResult can tell its result apart.
                if (allPermissionsGranted(PermissionsConfiguration.CameraPermission)) {
                    Intent intent = new Intent(this,ScanActivity.class);
                    startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
                } else {
                    // Request code 10 is the value onRequestPermissionsResult checks for.
                    ActivityCompat.requestPermissions(this,PermissionsConfiguration.CameraPermission,10);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled or empty scan leaves getContents null and is treated like an unrecognised
        // code.
        if(requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if(result==null||result.getContents()==null){
                showToastSLong("请扫描阅报栏中的报修二维码");
            }else{
                String scannedString = result.getContents();//返回的结果
                Log.e("texttext","扫码返回==="+scannedString);
                try {
                    // The prefix may appear anywhere in the text, and replace removes every
                    // occurrence of it, so anything before the prefix stays in the id. For
                    // example, prefix + "123" yields "123".
                    if (scannedString.indexOf("https://maintenance.example/html/yunweiph/saorepair.html?id=") != -1) {
                        String baoxiuId = scannedString.replace("https://maintenance.example/html/yunweiph/saorepair.html?id=","");
                        Intent intent1 = new Intent(this,BaoXiuActivity.class);
                        intent1.putExtra("id",baoxiuId);
                        startActivity(intent1);
                    } else if (scannedString.indexOf("http://repair-link.example/to?id=") != -1) {
                        String baoxiuId = scannedString.replace("http://repair-link.example/to?id=","");
                        Intent intent1 = new Intent(this,BaoXiuActivity.class);
                        intent1.putExtra("id",baoxiuId);
                        startActivity(intent1);
                    } else {
                        showToastSLong("请扫描阅报栏中的报修二维码");
                    }
                } catch (Exception e) {
                    showToastSLong("请扫描阅报栏中的报修二维码");
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 10) {
            // Checks the permission again instead of reading grantResults, so the scanner starts
            // only when all camera permissions are actually held.
            if (allPermissionsGranted(PermissionsConfiguration.CameraPermission)) {
                Intent intent = new Intent(this, ScanActivity.class);
                startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
            } else {
                Toast.makeText(this, "权限被拒绝，无法使用相机功能", Toast.LENGTH_LONG).show();
            }
        }
    }
}

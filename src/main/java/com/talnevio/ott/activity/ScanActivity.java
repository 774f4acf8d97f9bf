package com.talnevio.ott.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The app's QR capture screen: zxing-android-embedded's capture activity (camera preview and
 * decoding) under the app's name. It finishes with RESULT_OK and the decoded text in the
 * "SCAN_RESULT" extra, which callers read with IntentIntegrator.parseActivityResult.
 */
public class ScanActivity extends CaptureActivity {
}

/*
 * Downloads a PDF named by the intent extras into a fixed folder on external storage and shows it
 * in a PDF viewer; when the URL or name is missing it shows a toast and closes. The "type" extra
 * chooses the mode. Without it the screen is titled as a template and shows a download button;
 * with it the button is hidden. Pressing that button downloads the same URL again to the same path
 * and hands the file to the media scanner. The file name on disk is the name extra plus ".pdf" in
 * each step.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.download.DownloadTask;
import net.http.callback.DownloadListener;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.base.MyApplication;
import com.talnevio.ott.view.LoadingView;

import java.io.File;

public class PdfHeTongActivity extends BaseActivity implements View.OnClickListener, OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    private TextView titleView;
    private ImageView backButton;
    private PDFView pdfView;
    private View downloadButton;
    private LoadingView loadingView;
    private String pdfUrl;
    private String fileName;
    /**
     * Download folder under the external storage root; both downloads and showPdf build their file
     * path from it, so they must agree on it.
     */
    private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/12304/";
    /**
     * Holds the latest download; each new download replaces it.
     */
    private DownloadTask downloadTask;
    /**
     * It is -1 when the intent has no "type" extra, and that value selects the template mode in
     * initViews.
     */
    private int fileType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        pdfUrl = getIntent().getStringExtra("pdfUrl");
        fileName = getIntent().getStringExtra("name");
        fileType = getIntent().getIntExtra("type", -1);
        // Checked before initViews so a missing extra never reaches the download; finish closes
        // the screen without building the viewer.
        if (TextUtils.isEmpty(pdfUrl) || TextUtils.isEmpty(fileName)) {
            showToastSLong("未找到该合同范本");
            finish();
        } else {
            initViews();
            // Created before downloadPdf, which shows it immediately.
            loadingView = new LoadingView(this);
            downloadPdf();
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.title_back);
        titleView = findViewById(R.id.title_tv);
        pdfView = findViewById(R.id.pdfview);
        downloadButton = findViewById(R.id.btn_download);
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        if (fileType == -1) {
            titleView.setText("合同范本");
            downloadButton.setVisibility(View.VISIBLE);

        } else {
            titleView.setText("合同");
            downloadButton.setVisibility(View.GONE);

        }
    }

    private void downloadPdf() {
        loadingView.show();
        // Any earlier copy at the target path is removed before the download writes to it.
        File tempFile = new File(saveDir, fileName + ".pdf");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        downloadTask = new DownloadTask(pdfUrl, fileName + ".pdf", new DownloadListener() {
            @Override
            public void onProgress(int percent, long bytesWritten, long contentLength, boolean done) {

            }

            @Override
            public void onComplete(String filePath, HttpRequest info) {
                loadingView.dismiss();
                // The viewer is opened only after a successful download; on failure the error
                // message is shown and the view stays blank.
                if (info.isSuccess()) {
                    showPdf();
                } else {
                    showToastSLong(info.getErrorMessage());
                }
            }
        });
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.setDownloadTask(downloadTask);
        HttpRequest request = builder.build();
        HttpClient.DownloadBuilder downloadBuilder = HttpClient.downloadBuilder();
        // Both downloads pass a timeout of 120 and the same save directory, so the file lands
        // where showPdf and the scanner look for it.
        downloadBuilder.setTimeout(120);
        downloadBuilder.setSaveDir(saveDir);
        downloadBuilder.build(this).download(request);
    }

    private void showPdf() {
        // Any error while opening the file is printed and shown to the user.
        try {
            File tempFile = new File(saveDir, fileName + ".pdf");
            // Reopens the file by rebuilding the path from saveDir and fileName, rather than using
            // the path reported by the download callback.
            PDFView.Configurator configurator = pdfView.fromFile(tempFile);
            configurator.defaultPage(0);
            // This activity receives load-complete, page-change and page-error events, and its
            // handlers for them at the end of the class do nothing; only a whole-file load error,
            // caught by the listener next, reaches the user.
            configurator.onLoad(this).onPageChange(this).onPageError(this);
            configurator.onError(new OnErrorListener() {
                @Override
                public void onError(Throwable t) {
                    showToastSLong("文件打开失败");
                }
            });
            configurator.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.btn_download) {
            saveToSdcard();
        }
    }

    /**
     * Downloads the file anew rather than copying the one on screen, deleting the existing copy
     * first, so viewing and saving each cost a full download.
     */
    private void saveToSdcard() {
        File saveFile = new File(saveDir, fileName + ".pdf");
        if (saveFile.exists()) {
            saveFile.delete();
        }
        loadingView.show();
        downloadTask = new DownloadTask(pdfUrl, fileName + ".pdf", new DownloadListener() {
            @Override
            public void onProgress(int percent, long bytesWritten, long contentLength, boolean done) {

            }

            @Override
            public void onComplete(String filePath, HttpRequest info) {
                loadingView.dismiss();
                if (info.isSuccess()) {
                    // The media scanner is given the saved file itself.
                    String[] paths = new String[]{new File(saveDir, fileName + ".pdf").getPath()};//扫描的文件路径
                    MediaScannerConnection.scanFile(MyApplication.getApplication(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("testtest", "扫描完成");
                        }
                    });
                    // The toast text names the folder literally and does not read saveDir.
                    showToastSLong("文件保存到/sdcard/12304/" + fileName + ".pdf");
                } else {
                    showToastSLong(info.getErrorMessage());
                }
            }
        });
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.setDownloadTask(downloadTask);
        HttpRequest request = builder.build();
        HttpClient.DownloadBuilder downloadBuilder = HttpClient.downloadBuilder();
        downloadBuilder.setTimeout(120);
        downloadBuilder.setSaveDir(saveDir);
        downloadBuilder.build(this).download(request);
    }

    /**
     * Required by OnLoadCompleteListener; the page count is not used.
     */
    @Override
    public void loadComplete(int nbPages) {

    }

    /**
     * Required by OnPageChangeListener; page changes are not tracked.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    /**
     * Required by OnPageErrorListener; a failure on a single page is not reported to the user.
     */
    @Override
    public void onPageError(int page, Throwable t) {

    }

}

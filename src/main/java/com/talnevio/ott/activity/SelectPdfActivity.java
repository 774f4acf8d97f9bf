/*
 * Shows the PDF files listed in the device's external MediaStore and returns the tapped one's path
 * and name to the caller with result code 700. initViews builds the list and creates the scanning
 * thread, and startLoading shows the loading dialog and starts that thread. initViews must
 * therefore run first, and startLoading only once. The thread collects the matching files that
 * have a non-zero size and passes them to the UI thread, which fills pdfList or shows the empty
 * view.
 */
package com.talnevio.ott.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevio.ott.R;
import com.talnevio.ott.adapter.SelectPdfAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.PdfInfoBean;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.tool.FileUtils;
import com.talnevio.ott.view.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPdfActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private SelectPdfAdapter adapter;
    /**
     * Passed to the adapter, so results are added to this list rather than replacing it.
     */
    private List<PdfInfoBean> pdfList = new ArrayList<>();
    private View emptyView;
    /**
     * Created in initViews and started by startLoading; a Thread can be started only once.
     */
    private Thread loadThread;
    private LoadingView loadingView;
    private View loadingHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pdf);
        loadingView = new LoadingView(this);
        initViews();
        startLoading();
    }

    private void initViews() {
        backButton = findViewById(R.id.back_iv);
        titleView = findViewById(R.id.title_text);
        recyclerView = findViewById(R.id.recyclerview_pdf);
        emptyView = findViewById(R.id.empty_view_pdf);
        loadingHint = findViewById(R.id.loading_hint);
        // The loading dialog shows progress instead of this hint.
        loadingHint.setVisibility(View.GONE);
        titleView.setText("选择文件");
        backButton.setOnClickListener(this);
        adapter = new SelectPdfAdapter(this, pdfList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int p) {
                Intent intent = new Intent();
                // p indexes pdfList, the list the adapter displays.
                intent.putExtra("path", pdfList.get(p).getFilePath());
                intent.putExtra("name", pdfList.get(p).getFileName());
                setResult(700, intent);
                finish();
            }
        });
        // The MediaStore scan runs off the main thread. Results are collected here and added to
        // pdfList, with the adapter told about it, only afterwards on the UI thread.
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Several columns are requested, but only DATA, the file path, is read below.
                String[] FILE_PROJECTION = {
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATE_MODIFIED,
                        MediaStore.Files.FileColumns.DATA
                };
                // Matches entries whose path ends in .pdf; no selection arguments are used.
                String FILE_SELECTION = "(_data LIKE '%.pdf')";
                ContentResolver contentResolver = getContentResolver();
                Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), FILE_PROJECTION,
                        FILE_SELECTION, null, null);
                // Stays 0 only when the cursor is null, in which case the loop below is skipped.
                int dataColumn = 0;
                final List<PdfInfoBean> found = new ArrayList<>();
                if (cursor != null) {
                    dataColumn = cursor.getColumnIndexOrThrow(
                            MediaStore.Files.FileColumns.DATA);
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(dataColumn);
                        File file = new File(path);
                        PdfInfoBean pdf = FileUtils.getFileInfoFromFile(file);
                        // Entries whose size comes back as 0 are left out of the list.
                        if (pdf.getFileSize() == 0) {
                            continue;
                        }
                        found.add(pdf);
                    }
                }
                if (cursor != null) {
                    // The cursor is closed once the scan finishes, before the UI update is posted.
                    cursor.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // pdfList is changed only on the UI thread, so the adapter never sees it
                        // change during a layout pass.
                        pdfList.addAll(found);
                        loadingView.dismiss();
                        // With no files, the list is hidden and the empty view is shown instead.
                        if(pdfList==null ||pdfList.size()<=0){
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    private void startLoading(){
        // The dialog is shown before the scan starts, and the UI-thread runnable dismisses it.
        loadingView.show();
        loadThread.start();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}

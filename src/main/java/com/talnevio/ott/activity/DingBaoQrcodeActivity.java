/*
 * Shows a fixed QR code image under a title passed in the Intent, and lets the user save that
 * image to the gallery from a bottom popup opened by a long press. The bitmap is decoded once from
 * a drawable resource in initViews and kept in qrBitmap. The popup's single save item passes that
 * bitmap to FileUtils.saveImageToGallery and reports the result in a toast. Opening the popup dims
 * the window to 0.7, and its dismiss listener restores 1. onDestroy drops the bitmap reference.
 */
package com.talnevio.ott.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevio.ott.R;
import com.talnevio.ott.adapter.GuzhangAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.tool.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DingBaoQrcodeActivity  extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView qrImageView;
    private TextView titleText;

    private String pageTitle;
    private PopupWindow savePopup;
    private View popupView;
    private List<String> menuItems = new ArrayList<>();


    /**
     * Created on the first loadBitmap call and reused for later decodes.
     */
    private android.graphics.BitmapFactory.Options decodeOptions;
    private Bitmap qrBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingbao_qrcode_layout);
        pageTitle = getIntent().getStringExtra("title");
        initViews();
        initPopup();
    }

    private void initViews() {
        // Decoded before the views are looked up. A null result makes the save item report failure
        // instead of calling the gallery helper.
        qrBitmap = loadBitmap(R.drawable.merchant_qrcode_img);
        titleText = findViewById(R.id.header_title_text);
        backButton = findViewById(R.id.header_back_img);
        qrImageView = findViewById(R.id.dingbao_qrcode_img);
        backButton.setOnClickListener(this);
        titleText.setText(pageTitle);
        qrImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSavePopup();
                // Returning false leaves the long press unconsumed, so other handlers on the view
                // may still run.
                return false;
            }
        });
    }

    private void initPopup() {
        // The menu has a single entry, so the click handler ignores the position and always saves.
        menuItems.add("保存图片");
        popupView = LayoutInflater.from(this).inflate(R.layout.guzhang_popup, null, false);
        RecyclerView rv_guzhang = popupView.findViewById(R.id.guzhang_popup_menu_recyclerView);
        GuzhangAdapter mAdapter = new GuzhangAdapter(this, menuItems);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_guzhang.setLayoutManager(manager);
        rv_guzhang.setAdapter(mAdapter);

        mAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //保存
                savePopup.dismiss();
                if (qrBitmap == null) {
                    showToastSLong("保存失败，请重试");
                    return;
                }
                if (FileUtils.saveImageToGallery(DingBaoQrcodeActivity.this, qrBitmap)) {
                    showToastSLong("保存成功");
                } else {
                    showToastSLong("保存失败，请重试");
                }

            }
        });

        savePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        savePopup.setOutsideTouchable(true);
        savePopup.setTouchable(true);
        savePopup.setFocusable(true);
        savePopup.setAnimationStyle(R.style.bottom_view_popup);
        savePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    @Override
    protected void onDestroy() {
        qrBitmap = null;
        super.onDestroy();
    }

    private void showSavePopup() {
        // Anchors the popup to the activity's decor view and places it at the bottom edge.
        View rootView = getWindow().getDecorView();
        savePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.7f);
    }

    private void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_img:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 读取图片资源
     */
    public Bitmap loadBitmap(int resId) {
        if (decodeOptions == null) {
            decodeOptions = new android.graphics.BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel and has no alpha channel, which is half the memory
            // of ARGB_8888. Any transparency in the image is lost.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            decodeOptions.inPurgeable = true;
            decodeOptions.inInputShareable = true;
        }
        // The stream is closed in finally whether decoding succeeds or throws, and any failure to
        // close is ignored.
        InputStream is = this.getResources().openRawResource(resId);
        try {
            // decodeStream returns null when the data cannot be decoded, which leaves qrBitmap
            // null.
            return BitmapFactory.decodeStream(is, null, decodeOptions);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

}

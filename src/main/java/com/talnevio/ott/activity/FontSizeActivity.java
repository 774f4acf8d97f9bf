/*
 * Lets the user pick one of four font-size levels, previews them on sample text, and on leaving
 * saves the choice and restarts the app if it differs from the stored one. The stored level is
 * read from CacheManager under FONT_SIZE, defaulting to 1, and handed to FontSizeView. Each move
 * of the slider reports a level from 0 to 3, which resizes the preview and updates changed. Both
 * back paths follow one rule: an unchanged level just closes the page, while a changed one is
 * saved, SplashActivity is started in a fresh task and the current process is killed.
 */
package com.talnevio.ott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.DensityUtils;
import com.talnevio.ott.view.FontSizeView;

public class FontSizeActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private FontSizeView fontSizeView;
    /**
     * Level read from the cache when the page opened; each new selection is compared with it to
     * decide whether a restart is needed.
     */
    private int initialPosition;
    private boolean changed;
    private TextView titleText;
    private TextView contentText;
    /**
     * Latest level reported by the slider; this is the value written to the cache on leaving.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fontsize_layout);
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.title_back_image);
        titleView = findViewById(R.id.title_text);
        fontSizeView = findViewById(R.id.img_dot);
        titleText = findViewById(R.id.title_text_view);
        TextView timeText = findViewById(R.id.time_text_view);
        contentText = findViewById(R.id.content_text_view);
        titleView.setText("设置字号");
        backButton.setOnClickListener(this);

        fontSizeView.setChangeCallbackListener(new FontSizeView.OnChangeCallbackListener() {
            @Override
            public void onChangeListener(int flag) {
                // Levels 0 to 3 pick the small, middle, large and super dimension pairs; the pixel
                // sizes are converted to sp and truncated to int because the one-argument
                // TextView.setTextSize reads its value as sp.
                selectedPosition = flag;
                if (flag == 0) {
                    applyTextSizes((int)DensityUtils.px2sp(FontSizeActivity.this,getResources().getDimensionPixelSize(R.dimen.text_size_small_title)),
                            (int)DensityUtils.px2sp(FontSizeActivity.this,getResources().getDimensionPixelSize(R.dimen.text_size_small_normal)));
                } else if (flag == 1) {
                    applyTextSizes((int)DensityUtils.px2sp(FontSizeActivity.this,getResources().getDimensionPixelSize(R.dimen.text_size_middle_title)),
                            (int)DensityUtils.px2sp(FontSizeActivity.this,getResources().getDimensionPixelSize(R.dimen.text_size_middle_normal)));
                } else if (flag == 2) {
                    applyTextSizes((int)DensityUtils.px2sp(FontSizeActivity.this,getResources().getDimensionPixelSize(R.dimen.text_size_large_title)),
                            (int)DensityUtils.px2sp(FontSizeActivity.this,getResources().getDimensionPixelSize(R.dimen.text_size_large_normal)));
                } else if (flag == 3) {
                    applyTextSizes((int)DensityUtils.px2sp(FontSizeActivity.this,getResources().getDimensionPixelSize(R.dimen.text_size_super_title)),
                            (int)DensityUtils.px2sp(FontSizeActivity.this,getResources().getDimensionPixelSize(R.dimen.text_size_super_normal)));
                }
                // Example: opened at level 1, moving to 3 sets changed true, and moving back to 1
                // sets it false again, so nothing is saved.
                changed = flag != initialPosition;
            }
        });
        // A missing entry defaults to level 1; a present one is cast to int, so it must have been
        // stored as an Integer, as the put calls below do.
        if (CacheManager.getInstance(this).get("FONT_SIZE") == null) {
            selectedPosition = 1;
        } else {
            selectedPosition = (int) CacheManager.getInstance(this).get("FONT_SIZE");
        }
        initialPosition = selectedPosition;
        fontSizeView.setDefaultPosition(initialPosition);
    }

    private void applyTextSizes(int titleSize, int contentSize) {
        titleText.setTextSize(titleSize);
        contentText.setTextSize(contentSize);
    }

    @Override
    public void onBackPressed() {
        if (changed){
            CacheManager.getInstance(this).put("FONT_SIZE",selectedPosition);
            // Clearing the task and killing the process makes the whole app start again from
            // SplashActivity, so screens already open are rebuilt with the newly saved size.
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_image:
                // Same save-and-restart path as onBackPressed, so the header back button and the
                // system back key behave alike.
                if (changed){
                    CacheManager.getInstance(this).put("FONT_SIZE",selectedPosition);
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }else {
                    finish();
                }
                break;
        }
    }
}

/*
 * Builds the settings screen, where each row opens another screen, logs out, or asks to confirm
 * clearing the cache. On creation it fills the font size label from font_size, shows the current
 * total cache size, and sets the push switch from the CacheManager key "TUI_SONG". Each toggle of
 * the switch writes that key back. Every resume reloads the avatar from the cached "MY_INFO" bean.
 * Clearing the cache dims the window behind a popup, then clears Glide's memory cache on the main
 * thread and its disk cache on a worker thread, and finally clears other cached data and refreshes
 * the size label on the main thread.
 */
package com.talnevio.ott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.MineBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.CleanDataUtils;
import com.talnevio.ott.view.LoadingView;

/**更多设置**/
public class MoreSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton,avatarView;
    /**
     * Reused by every navigation branch of onClick and holds only the most recently built Intent.
     */
    private Intent intent;
    private TextView titleView;

    private View logoutView;
    private View myInfoView;
    private View idAndSafeView;
    private View clearCacheView;
    private View myAddressView;
    private View fontSizeItemView,aboutView;
    private Switch pushSwitch;

    /**
     * Built once in initClearCachePopup and shown again on each click. Every way it closes
     * (cancel, confirm, outside tap, back key) runs the dismiss listener that restores the window
     * alpha.
     */
    private PopupWindow clearCachePopup;
    private View popupView;
    private TextView cacheSizeView,fontSizeView;
    /**
     * Created in onCreate and used only by clearCache to cover the time the cache takes to clear.
     */
    private LoadingView loadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_setting_layout);
        initViews();
        initClearCachePopup();
        loadingView = new LoadingView(this);
        //0：小，1：标准，2：大，3：超大
        if (font_size == 0) {
            fontSizeView.setText("小");
        } else if (font_size == 1) {
            fontSizeView.setText("标准");
        } else if (font_size == 2) {
            fontSizeView.setText("大");
        } else if (font_size == 3) {
            fontSizeView.setText("超大");
        }
    }
    private void initViews() {
        fontSizeView = findViewById(R.id.more_setting_font_size);
        titleView = findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_button);
        logoutView = findViewById(R.id.more_setting_logout_rl);
        myInfoView = findViewById(R.id.more_setting_my_info_rl);
        idAndSafeView = findViewById(R.id.more_setting_id_and_safe_rl);
        avatarView = findViewById(R.id.more_setting_avatar_iv);

        clearCacheView = findViewById(R.id.more_setting_clear_cache_rl);
        cacheSizeView = findViewById(R.id.more_setting_cache_tv);
        pushSwitch = findViewById(R.id.more_setting_push_switch);
        myAddressView = findViewById(R.id.more_setting_my_address_rl);
        fontSizeItemView = findViewById(R.id.more_setting_font_size_rl);
        aboutView = findViewById(R.id.more_setting_about_rl);
        titleView.setText("更多设置");
        logoutView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        myInfoView.setOnClickListener(this);
        idAndSafeView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        myAddressView.setOnClickListener(this);
        fontSizeItemView.setOnClickListener(this);
        aboutView.setOnClickListener(this);

        // Any exception while measuring the cache is only printed, and cacheSizeView keeps its
        // layout text.
        try {
            String cacheSize = CleanDataUtils.getTotalCacheSize(this);
            cacheSizeView.setText(cacheSize);
        }catch (Exception e){
            e.printStackTrace();
        }

        // A missing or empty value counts as on. Only the exact string "true" keeps the switch on,
        // and any other stored string turns it off.
        String isChecked = (String) CacheManager.getInstance(this).get("TUI_SONG");
        if (TextUtils.isEmpty(isChecked)){
            pushSwitch.setChecked(true);
        }else {
            if (isChecked.equals("true")){
                pushSwitch.setChecked(true);
            }else {
                pushSwitch.setChecked(false);
            }
        }

        // The listener is attached after the initial setChecked calls, so restoring the saved
        // state does not write the key back.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // String concatenation stores "true" or "false", the same form the equals("true")
                // check above expects.
                CacheManager.getInstance(MoreSettingActivity.this).put("TUI_SONG",isChecked+"");
            }
        });
    }

    /**
     * Both branches use a circle crop and a 1000 ms cross-fade. A null bean or an empty head path
     * falls back to the bundled mipmap image.
     */
    private void loadAvatar(MineBean.MineUserBean bean){
        if (bean == null || TextUtils.isEmpty(bean.getHeadPath())){
            Glide.with(MoreSettingActivity.this).load(R.mipmap.m_item_img_02)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .transition(DrawableTransitionOptions.withCrossFade(1000)).into(avatarView);
        }else {
            Glide.with(MoreSettingActivity.this).load(bean.getHeadPath())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .transition(DrawableTransitionOptions.withCrossFade(1000)).into(avatarView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once, so a changed "MY_INFO" entry shows up when this
        // screen comes back into view.
        MineBean.MineUserBean bean = (MineBean.MineUserBean)CacheManager.getInstance(this).get("MY_INFO");

        loadAvatar(bean);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_button:
                finish();
                break;
            case R.id.more_setting_logout_rl://退出登录
                // Logout overwrites five keys with null, including the push preference, before
                // moving to the login screen.
                CacheManager.getInstance(this).put("PHONE_NUM",null);
                CacheManager.getInstance(this).put("User_ID",null);
                CacheManager.getInstance(this).put("MY_INFO",null);
                CacheManager.getInstance(this).put("token",null);
                CacheManager.getInstance(this).put("TUI_SONG",null);
                intent = new Intent(this,LoginActivity.class);
                // CLEAR_TASK works only together with NEW_TASK. Together they empty the current
                // task, so the back key cannot return to this screen after logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.more_setting_my_info_rl:
                intent = new Intent(this, MyInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.more_setting_id_and_safe_rl://ID&账号安全
                intent = new Intent(this, IdAndSafeActivity.class);
                startActivity(intent);
                break;
            case R.id.more_setting_clear_cache_rl://清除缓存
                showClearCachePopup();
                break;
            case R.id.more_setting_my_address_rl://我的地址
                intent = new Intent(this, MyAddressActivity.class);
                // A type of 1 makes MyAddressActivity open the editor when a row is tapped,
                // instead of returning the address as a result.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.more_setting_font_size_rl://字体大小
                intent = new Intent(this, FontSizeActivity.class);
                startActivity(intent);
                break;
            case R.id.more_setting_about_rl://关于
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void initClearCachePopup(){
        // The layout is inflated with a null root, so the popup's size comes from the PopupWindow
        // constructor below: full width and content height.
        popupView = LayoutInflater.from(this).inflate(R.layout.logout_layout,null,false);
        RelativeLayout rl_cancel = popupView.findViewById(R.id.about_rl_cancel);
        RelativeLayout rl_submit = popupView.findViewById(R.id.about_rl_submit);

        TextView tv_title = popupView.findViewById(R.id.about_tv_title);
        tv_title.setText("确认清除缓存吗");

        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCachePopup.dismiss();
            }
        });
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed first, so its listener restores full alpha before the
                // loading dialog appears.
                clearCachePopup.dismiss();
                clearCache();
            }
        });
        clearCachePopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popupWindow外部可触摸
        clearCachePopup.setOutsideTouchable(true);
        // Focusable is what lets the back key close the popup. Outside-touchable lets a tap
        // elsewhere close it.
        clearCachePopup.setTouchable(true);
        //设置PopupWindow可获取焦点,点返回键或者PopupWindow意外的地方，window都会消失
        clearCachePopup.setFocusable(true);
        //设置反进场动画
        clearCachePopup.setAnimationStyle(R.style.anim_menu_bottombar);
        // This is the only place the alpha goes back to 1f, which undoes the 0.7f set in
        // showClearCachePopup.
        clearCachePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }
    private void clearCache(){
        // Glide requires clearMemory on the main thread and clearDiskCache off it, so the work is
        // split across the two threads.
        loadingView.showDialog();
        Glide.get(this).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(MoreSettingActivity.this).clearDiskCache();
                // Runs only after the disk cache is cleared. CleanDataUtils.clearAllCache and the
                // label update then run on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CleanDataUtils.clearAllCache(MoreSettingActivity.this);
                        // The size is measured again after clearing rather than assumed to be
                        // zero.
                        String clearSize = CleanDataUtils.getTotalCacheSize(MoreSettingActivity.this);
                        cacheSizeView.setText(clearSize);
                        loadingView.dismiss();
                    }
                });
            }
        }).start();
    }

    private void showClearCachePopup(){
        View rootView = getWindow().getDecorView();
        // The popup is anchored to the decor view so it is centred over the whole window, whatever
        // view was tapped.
        clearCachePopup.showAtLocation(rootView, Gravity.CENTER,0,0);
        setWindowAlpha(0.7f);
    }
    /**
     * 根据alpha值设置窗口背景的透明度
     */
    private void setWindowAlpha(float alpha) {
        // Changing alpha on the activity window's attributes fades the entire screen behind the
        // popup. 0.7f dims it and 1f makes it fully opaque again.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

}

/*
 * Base activity that applies a font theme chosen from the cached FONT_SIZE and shows a centred,
 * restyled long toast. It builds request header maps carrying the cached token and renders views
 * into bitmaps. It also checks a set of runtime permissions and initialises the Baidu map and
 * location SDKs, recording success on MyApplication.
 */
package com.talnevio.ott.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.talnevio.ott.R;
import com.talnevio.ott.cache.CacheManager;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends Activity {

    //字体大小
    public int font_size = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing FONT_SIZE falls back to 1 (Middle). The values 0 to 3 map to Small, Middle,
        // Large and Super, and any other value leaves the manifest theme unchanged. This runs in
        // onCreate, before subclasses inflate their layouts, so the theme reaches their views.
        if (CacheManager.getInstance(this).get("FONT_SIZE") == null) {
            font_size = 1;//默认
        } else {
            font_size = (int) CacheManager.getInstance(this).get("FONT_SIZE");
        }
        if (font_size == 0) {
            this.setTheme(R.style.FontTheme_Small);
        } else if (font_size == 1) {
            this.setTheme(R.style.FontTheme_Middle);
        } else if (font_size == 2) {
            this.setTheme(R.style.FontTheme_Large);
        } else if (font_size == 3) {
            this.setTheme(R.style.FontTheme_Super);
        }
    }

    /**
     * 居中 显示长时间对话框
     *
     * @param msg
     */

    public void showToastSLong(String msg) {
        Toast customToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        customToast.setGravity(Gravity.CENTER, 0, 0);
        // The toast's default view is cast to LinearLayout, and its first child is styled as the
        // message text.
        LinearLayout layout = (LinearLayout) customToast.getView();
        layout.setBackgroundResource(R.drawable.toast_bg);
        layout.setPadding(20, 15, 20, 20);
        TextView tv = (TextView) layout.getChildAt(0);
        tv.setTextSize(15);
        tv.setTextColor(this.getResources().getColor(R.color.common_while));
        customToast.show();
    }

    //head需要添加的参数
    public Map<String, String> getHeadMap() {
        Map<String, String> headMap = new HashMap<>();
        // The phoneType here is "1", while getYunWeiHeadMap sends "android". In both, the token
        // header is added only when the cached token is non-empty.
        headMap.put("phoneType", "1");
        String token = (String) CacheManager.getInstance(this).get("token");
        if (!TextUtils.isEmpty(token)) {
            headMap.put("token", token);
        }
        return headMap;
    }

    //head需要添加的参数
    public Map<String, String> getYunWeiHeadMap() {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("phoneType", "android");
        String token = (String) CacheManager.getInstance(this).get("token");
        if (!TextUtils.isEmpty(token)) {
            headMap.put("token", token);
        }
        return headMap;
    }

    public Bitmap changeView2Drawble() {
        // Inflated with no parent, then measured with UNSPECIFIED specs so the view takes its own
        // wrap-content size, and laid out at exactly that size before drawing.
        View view = LayoutInflater.from(this).inflate(R.layout.circle_int_map_cerate, null);
        view.setDrawingCacheEnabled(true);
        int specWidth = View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
        int specHeight = View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
        view.measure(specWidth, specHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Log.e("testtest", view.getMeasuredWidth() + "   " + view.getMeasuredHeight());

        view.buildDrawingCache();
        //把一个View转换为图片
        Bitmap cacheBitmap = view.getDrawingCache();
        // createBitmap copies the drawing-cache bitmap, so the returned bitmap is separate from
        // the cache buffer the view owns.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        return bitmap;
    }

    /**
     * 把View保存为一个Bitmap对象
     *
     * @param v
     * @param w
     * @param h
     * @return
     */
    public Bitmap viewConversionBitmap(View v, int w, int h) {
        // ARGB_4444 uses 2 bytes per pixel, so w=100, h=50 allocates 10,000 bytes. The view is
        // laid out to w by h and drawn over a transparent fill.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.TRANSPARENT);
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    public boolean allPermissionsGranted(String[] permission) {
        // Returns false at the first permission not granted. An empty array skips the loop and
        // returns true.
        for (String str : permission) {
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void initSdk() {
        try {
            // The privacy agreement is set before initialize, and the init flag is set only after
            // every call succeeds. A BaiduMapSDKException leaves isInitBaiDu false.
            SDKInitializer.setAgreePrivacy(MyApplication.getApplication(), true);
            SDKInitializer.initialize(MyApplication.getApplication());
            SDKInitializer.setCoordType(CoordType.BD09LL);
            LocationClient.setAgreePrivacy(true);
            MyApplication.getApplication().setInitBaiDu(true);
        } catch (BaiduMapSDKException e) {
            // 初始化过程中发生了一个错误，会抛出该异常
        }
    }

}

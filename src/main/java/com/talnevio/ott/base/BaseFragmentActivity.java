/*
 * Gives FragmentActivity subclasses the same cached font theme, centred long toast and token
 * header maps that BaseActivity provides, without the bitmap, permission and map helpers.
 */
package com.talnevio.ott.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.talnevio.ott.R;
import com.talnevio.ott.cache.CacheManager;

import java.util.HashMap;
import java.util.Map;

public class BaseFragmentActivity extends FragmentActivity {

    //字体大小
    private int font_size = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing FONT_SIZE defaults to 1 (Middle), and 0 to 3 select Small through Super. Other
        // values keep the manifest theme. The theme is applied before subclasses set their
        // content.
        if (CacheManager.getInstance(this).get("FONT_SIZE") == null){
            font_size = 1;//默认
        } else {
            font_size = (int) CacheManager.getInstance(this).get("FONT_SIZE");
        }
        if (font_size==0){
            this.setTheme(R.style.FontTheme_Small);
        }else if (font_size==1){
            this.setTheme(R.style.FontTheme_Middle);
        }else if (font_size==2){
            this.setTheme(R.style.FontTheme_Large);
        }else if (font_size==3){
            this.setTheme(R.style.FontTheme_Super);
        }
    }

    /**
     * 居中 显示长时间对话框
     * @param msg
     */

    public  void  showToastSLong(String msg) {
        Toast customToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        customToast.setGravity(Gravity.CENTER, 0, 0);
        // The default toast view is recast and restyled exactly as in BaseActivity.
        LinearLayout layout = (LinearLayout) customToast.getView();
        layout.setBackgroundResource(R.drawable.toast_bg);
        layout.setPadding(20,15,20,20);
        TextView tv = (TextView) layout.getChildAt(0);
        tv.setTextSize(15);
        tv.setTextColor(this.getResources().getColor(R.color.common_while));
        customToast.show();
    }

    //head需要添加的参数
    public Map<String, String> getHeadMap(){
        Map<String,String> headMap = new HashMap<>();
        // phoneType "1" for the main API and "android" for the YunWei headers. The token is added
        // only when present.
        headMap.put("phoneType", "1");
        String token = (String)CacheManager.getInstance(this).get("token");
        if (!TextUtils.isEmpty(token)){
            headMap.put("token",token);
        }
        return headMap;
    }

    //head需要添加的参数
    public Map<String, String> getYunWeiHeadMap(){
        Map<String,String> headMap = new HashMap<>();
        headMap.put("phoneType", "android");
        String token = (String)CacheManager.getInstance(this).get("token");
        if (!TextUtils.isEmpty(token)){
            headMap.put("token",token);
        }
        return headMap;
    }

}

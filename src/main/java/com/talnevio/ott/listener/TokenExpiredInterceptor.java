/*
 * Parses each HTTP response as a BaseBean. The codes 1000, 1001 and 10100 trigger logout, which
 * clears the cached user keys and opens LoginActivity in a fresh task. A static timestamp limits
 * logouts to one per 6000 ms across all instances. Parse errors are swallowed, and the request is
 * returned unchanged.
 */
package com.talnevio.ott.listener;

import android.content.Intent;
import android.util.Log;

import net.http.HttpRequest;
import net.http.interceptor.ResponseInterceptor;

import com.talnevio.ott.activity.LoginActivity;
import com.talnevio.ott.base.MyApplication;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.cache.CacheManager;

public class TokenExpiredInterceptor implements ResponseInterceptor {
    private static long lastLogoutTime = 0;

    @Override
    public HttpRequest intercept(HttpRequest info) {
        try {
            BaseBean baseBean = info.parseResponse(BaseBean.class);
            if (baseBean != null) {
                if (baseBean.getCode().equals("1000")
                    ||  baseBean.getCode().equals("1001")
                    ||  baseBean.getCode().equals("10100")) {
                    //判断两次Token失效时间是否点隔太近
                    Log.e("testtest", "TOKEN失效");
                    long curErrorTime = System.currentTimeMillis();
                    // Example: errors at 10,000 ms and 14,000 ms produce only one logout, because
                    // the gap is 4,000 ms. A later error at 16,000 ms is 6,000 ms past the first
                    // and logs out again.
                    if (curErrorTime - lastLogoutTime >= 6000) {
                        lastLogoutTime = curErrorTime;
                        logout();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Returned whether or not parsing succeeded, so the interceptor never alters or blocks the
        // response chain.
        return info;
    }

    private void logout() {
        //清除用户信息
        CacheManager.getInstance(MyApplication.getApplication()).put("PHONE_NUM", null);
        CacheManager.getInstance(MyApplication.getApplication()).put("User_ID", null);
        CacheManager.getInstance(MyApplication.getApplication()).put("MY_INFO",null);
        CacheManager.getInstance(MyApplication.getApplication()).put("token", null);
        CacheManager.getInstance(MyApplication.getApplication()).put("TUI_SONG", null);
        //登出
        Intent intent = new Intent(MyApplication.getApplication(), LoginActivity.class);
        // NEW_TASK is required when starting from the application context. Combined with
        // CLEAR_TASK, it finishes every existing activity in the task before LoginActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getApplication().startActivity(intent);
    }
}

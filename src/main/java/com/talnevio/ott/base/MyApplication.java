/*
 * On startup the application stores itself for static access and configures the shared HttpClient
 * with 20-unit timeouts and the token-expiry interceptor. It also tells AutoSize to ignore the
 * system font scale. It holds app-wide state: a lazily created video cache proxy, the WeChat API
 * handle, the main activity reference and the Baidu init flag.
 */
package com.talnevio.ott.base;

import net.http.HttpClient;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.talnevio.ott.activity.MainActivity;
import com.talnevio.ott.listener.TokenExpiredInterceptor;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import me.jessyan.autosize.AutoSizeConfig;

public class MyApplication extends Application {

    private static MyApplication myApplication = null;

    private IWXAPI api;

    private MainActivity mainActivity;
    private HttpProxyCacheServer proxy;

    private boolean isInitBaiDu = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getApplication returns this instance to anything reached from the
        // later setup, such as TokenExpiredInterceptor.
        myApplication = this;

        HttpClient.DownloadBuilder builder = HttpClient.newBuilder(this);
        builder.connectTimeout(20);
        builder.readTimeout(20);
        builder.writeTimeout(20);
        builder.logTag("HttpLog");
        builder.addInterceptor(new TokenExpiredInterceptor());
        builder.build();

        AutoSizeConfig.getInstance().setExcludeFontScale(true);
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        HttpProxyCacheServer proxy = app.proxy;
        // The proxy is created on the first call and reused afterwards. The cast requires the
        // application context to be a MyApplication.
        return proxy == null ? (app.proxy = app.newProxy()) : proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    public IWXAPI getApi() {
        return api;
    }

    public void setApi(IWXAPI api) {
        this.api = api;
    }

    public static MyApplication getApplication() {
        return myApplication;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public boolean isInitBaiDu() {
        return isInitBaiDu;
    }

    public void setInitBaiDu(boolean initBaiDu) {
        isInitBaiDu = initBaiDu;
    }
}

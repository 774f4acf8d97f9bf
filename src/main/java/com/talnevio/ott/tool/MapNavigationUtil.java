/*
 * Opens an installed map app with a route to a given destination by firing an ACTION_VIEW Intent
 * with that app's URI scheme; if the app is missing, it shows a centered toast instead. openGaoDe
 * and openBaidu first call checkMapAppsIsExist with a package constant, build the URI only when
 * that returns true, and otherwise fall back to showShort.
 */
package com.talnevio.ott.tool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.ott.R;

public class MapNavigationUtil {
    private static final String TX_HEAD ="qqmap://map/routeplan?type=car";
    private static final String TX_FROM="&from=";
    private static final String TX_TO="&to=";
    private static final String TX_FROMCOORD="&fromcoord=";
    private static final String TX_TOCOORD="&tocoord=";
    private static final String TX_END="&policy=1&referer=myapp";

    /**
     * Package names passed to checkMapAppsIsExist before launching.
     */
    public static final String GAODE_PKG="com.autonavi.minimap";
    public static final String BAIDU_PKG="com.baidu.BaiduMap";
    public static final String TX_PKG="com.tencent.map";

    private static final String CONTENT="&content=";
    private static final String TITLE = "&title=";
    private static final String SRC = "&src=andr.baidu.openAPIdemo";
    private static final String BAIDU_HEAD = "baidumap://map/marker?location=";
    private static final String TRAFFIC = "&traffic=on";


    /**
     * 高德地图导航
     */
    public static void openGaoDe(Context context, String address, String lat, String lng) {
        if (checkMapAppsIsExist(context, GAODE_PKG)) {
            // lat, lng and address are concatenated as given, so the caller must supply them
            // already formatted as text.
            String uriString = "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng + "&dname=" + address + "" + "&dev=0&t=0";
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } else {
            showShort("高德地图未安装", context);
        }
    }

    /**
     * Arguments are ordered lng, lat, address, unlike openGaoDe's address, lat, lng; swapped
     * arguments still build a URI, but to the wrong point.
     */
    public static void openBaidu(Context context, String lng, String lat, String address) {
        Intent intent = new Intent();
        if (MapNavigationUtil.checkMapAppsIsExist(context, BAIDU_PKG)) {
            String uriString = "baidumap://map/direction?destination=latlng:" + lat + "," + lng //两个参数，一个是纬度，一个是经度
                    + "|name:" + address// 终点
                    + "&mode=driving"; // 导航路线方式
            Uri uri = Uri.parse(uriString);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } else {
            showShort("百度地图未安装", context);
        }

    }
    public static void showShort(String s, Context context) {

        Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        //可以控制toast显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Restyles the default toast view by casting it to LinearLayout and its first child to
        // TextView.
        LinearLayout layout = (LinearLayout) toast.getView();
        layout.setBackgroundResource(R.drawable.bg_shap);//设置toast的背景
        // setPadding and the gravity offsets are in pixels; setTextSize(15) is in sp.
        layout.setPadding(20, 15, 20, 20);
        TextView tv = (TextView) layout.getChildAt(0);
        tv.setTextSize(15);
        tv.setTextColor(context.getResources().getColor(R.color.white));
        toast.show();
    }
    /**
     * 检查是否安装此包名的应用
     */
    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        // 通过包名获取要跳转的app
        PackageInfo packageInfo = null;
        try {
            // Flags 0 request only basic info. A package that is not installed makes this throw;
            // the exception is caught and packageInfo stays null, so the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo!=null){
            return true;
        }else {
            return false;
        }

    }

}

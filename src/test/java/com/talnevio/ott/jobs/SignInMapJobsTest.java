/*
 * Drives the sign-in, nearby-boards map and owner-certification screens under Robolectric, and
 * checks both what the views show and which rows the in-process backend writes to Server.store.
 * Each test logs a user in through SessionFixture and sets a location fix where the screen needs
 * one. It opens each screen from the intent the previous screen started, taken from nextStarted,
 * and hands activity results back by hand with receiveResult. Reads of Server.store happen inside
 * blocks synchronized on the store. The helpers at the end fake scan results, map taps, Glide
 * image checks and installed navigation apps.
 */
package com.talnevio.ott.jobs;

import static com.talnevio.ott.Screens.app;
import static com.talnevio.ott.Screens.clickTab;
import static com.talnevio.ott.Screens.latestPopup;
import static com.talnevio.ott.Screens.nextStarted;
import static com.talnevio.ott.Screens.open;
import static com.talnevio.ott.Screens.type;
import static com.talnevio.ott.Screens.waitForToast;
import static com.talnevio.ott.Screens.waitUntil;
import static com.talnevio.ott.SessionFixture.logInNew;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.bumptech.glide.request.Request;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.activity.MainActivity;
import com.talnevio.ott.activity.NearMapActivity;
import com.talnevio.ott.activity.QianDaoActivity;
import com.talnevio.ott.activity.QiandaoDetailActivity;
import com.talnevio.ott.activity.RenZhengActivity;
import com.talnevio.ott.activity.ScanActivity;
import com.talnevio.ott.activity.ShiYongShouCeVideoActivity;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.MapNavigationUtil;
import com.talnevio.ott.tool.PermissionsConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.Server;
import backend.Store;

/** Sign-in (daily and by a board's QR code), the nearby boards map, owner certification. */
@RunWith(RobolectricTestRunner.class)
public class SignInMapJobsTest {

    /** The mac of seed board 1 (东城区). */
    private static final String MAC = "A1B2C3D4E5F1";
    /**
     * Prefix of a board sign-in code; the tests append a millisecond timestamp, then "&" and a
     * board mac, as in QR + time + "&" + MAC.
     */
    private static final String QR = "rmsz_ziyanpingtaiQIANDAO?";

    // ---- 27. sign in ----

    @Test
    public void signsInDailyFromTheMineTab() throws Exception {
        // The returned user id is the key that every store lookup in this test filters on.
        String userId = logInNew("13900140001");
        // Built as a controller rather than opened, so the test can later stop main and bring it
        // back to the foreground.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The tab switch waits until the home tab's lists have all arrived.
        waitUntil(() -> homeLoaded(main.get()));
        main.get().findViewById(R.id.mine_tab).performClick();
        // The icon is judged by the drawable its finished Glide request loaded; qiandao_normal is
        // the state before this user has signed in.
        waitUntil(() -> shows(main.get().findViewById(R.id.signInImage), R.drawable.qiandao_normal));
        ImageView sign = main.get().findViewById(R.id.signInImage);

        sign.performClick();
        // The click only starts an intent, so the test checks its target class and then opens the
        // screen itself.
        Intent started = nextStarted();
        assertEquals(QiandaoDetailActivity.class.getName(), started.getComponent().getClassName());
        // Main goes through pause and stop, so its later restart and resume model returning to it,
        // which is when the icon is expected to change.
        main.pause().stop();
        QiandaoDetailActivity detail = open(started);
        // The result panel becoming visible marks the sign-in answer as arrived, so the store rows
        // below can be checked.
        waitUntil(() -> detail.findViewById(R.id.ll_show_result).getVisibility() == View.VISIBLE);
        synchronized (Server.store) {
            List<JsonObject> signs = Server.store.all("signs", "userId", userId);
            assertEquals(1, signs.size());
            // A daily sign-in is stored as type 1 and leaves a new user with score 1.
            assertEquals("1", Store.s(signs.get(0), "type"));
            assertEquals("1", Store.s(Server.store.get("users", "id", userId), "score"));
        }

        detail.finish();
        main.restart().start().resume();
        // The same ImageView found before the sign-in must now show qiandao_complete.
        waitUntil(() -> shows(sign, R.drawable.qiandao_complete));
    }

    @Test
    public void signsInByScanningABoardCode() throws Exception {
        String userId = logInNew("13900140002");
        shadowOf(app()).grantPermissions(PermissionsConfiguration.CameraPermission);
        // The fake fix is what the sign row records: the latitude 39.9088 and longitude 116.3976
        // set here are asserted below.
        LocationClient.setFix(new BDLocation(39.9088, 116.3976, "北京市", "北京市", "东城区"));
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.camera).performClick();
        Intent scan = nextStarted();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        // The result goes to main, the activity that started the scan; the code is fresh because
        // its time is now.
        scanned(main, scan, QR + System.currentTimeMillis() + "&" + MAC);
        QiandaoDetailActivity detail = open(nextStarted());
        waitUntil(() -> detail.findViewById(R.id.ll_show_result).getVisibility() == View.VISIBLE);
        synchronized (Server.store) {
            List<JsonObject> signs = Server.store.all("signs", "userId", userId);
            assertEquals(1, signs.size());
            // A board sign-in is stored as type 2 with the board's mac and the fix coordinates,
            // and gives this new user score 2.
            assertEquals("2", Store.s(signs.get(0), "type"));
            assertEquals(MAC, Store.s(signs.get(0), "mac"));
            assertEquals("39.9088", Store.s(signs.get(0), "latitude"));
            assertEquals("116.3976", Store.s(signs.get(0), "longitude"));
            assertEquals("2", Store.s(Server.store.get("users", "id", userId), "score"));
        }
    }

    @Test
    public void scannedCodeMustBeAFreshBoardSignInCodeOncePerDay() throws Exception {
        String userId = logInNew("13900140003");
        shadowOf(app()).grantPermissions(PermissionsConfiguration.CameraPermission);
        LocationClient.setFix(new BDLocation(39.9088, 116.3976, "北京市", "北京市", "东城区"));
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.qiandaoButton).performClick();
        // Here the scan is started from QianDaoActivity, so each scan result below is delivered to
        // qianDao.
        QianDaoActivity qianDao = open(nextStarted());
        qianDao.findViewById(R.id.rl_qiandao_scan).performClick();
        Intent scan = nextStarted();

        // not a sign-in code, a code without "&<mac>", and a scan left without a result
        for (String text : new String[]{"http://repair.vendor.example/to?id=YBL0001", QR + System.currentTimeMillis(), null}) {
            // The toast count is read before each case, so the check below proves exactly one new
            // toast per rejected code.
            int toasts = ShadowToast.shownToastCount();
            scanned(qianDao, scan, text);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("请扫描阅报栏中的签到二维码", ShadowToast.getTextOfLatestToast());
            // A rejected code starts no detail screen.
            assertNull(nextStarted());
        }

        // scanned more than 10 minutes ago
        scanned(qianDao, scan, QR + (System.currentTimeMillis() - 601000) + "&" + MAC);
        // An expired code still opens the detail screen, which then shows the toast and finishes
        // itself.
        QiandaoDetailActivity expired = open(nextStarted());
        assertEquals("二维码已失效，请重新扫描", ShadowToast.getTextOfLatestToast());
        assertTrue(expired.isFinishing());

        scanned(qianDao, scan, QR + System.currentTimeMillis() + "&" + MAC);
        QiandaoDetailActivity first = open(nextStarted());
        waitUntil(() -> first.findViewById(R.id.ll_show_result).getVisibility() == View.VISIBLE);
        // one sign-in a day, at a board or daily
        QiandaoDetailActivity second = open(QiandaoDetailActivity.class);
        waitForToast("今日已签到");
        assertTrue(second.isFinishing());
        synchronized (Server.store) {
            assertEquals(1, Server.store.all("signs", "userId", userId).size());
        }
    }

    // ---- 28. nearby boards on the map ----

    @Test
    public void seesNearbyBoardsOnTheMapAndNavigates() throws Exception {
        logInNew("13900140004");
        shadowOf(app()).grantPermissions(PermissionsConfiguration.LocationPermission);
        // standing at board 1
        LocationClient.setFix(new BDLocation(39.9087, 116.3975, "北京市", "北京市", "东城区"));
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.locationButton).performClick();
        NearMapActivity map = open(nextStarted());
        assertEquals("身边的电子阅报栏", ((TextView) map.findViewById(R.id.title)).getText().toString());

        View popup = tapMapCentre(map);
        assertEquals("东城区文化中心", ((TextView) popup.findViewById(R.id.tv_agent_name)).getText().toString());
        assertEquals("设备在线", ((TextView) popup.findViewById(R.id.tv_online_status)).getText().toString());
        popup.findViewById(R.id.btn_expand).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ll_detail).getVisibility());
        // Without this package the Baidu link only toasts that the app is missing, as the next
        // test shows.
        installApp(MapNavigationUtil.BAIDU_PKG);
        popup.findViewById(R.id.tv_baidu).performClick();
        // The destination is the tapped board's point, given as latlng in the Baidu URI.
        assertEquals("baidumap://map/direction?destination=latlng:39.9087,116.3975|name:目的地&mode=driving",
                nextStarted().getDataString());

        // the location button again, now standing at board 3 in another district: its marker stands at its own place
        LocationClient.setFix(new BDLocation(39.9087, 116.4605, "北京市", "北京市", "朝阳区"));
        // Refresh reads the new fix, so the map centre now lies over board 3.
        map.findViewById(R.id.refresh).performClick();
        popup = tapMapCentre(map);
        assertEquals("朝阳区图书馆", ((TextView) popup.findViewById(R.id.tv_agent_name)).getText().toString());
        popup.findViewById(R.id.btn_expand).performClick();
        // The Baidu package installed earlier in this test is still present, so no second
        // installApp is needed.
        popup.findViewById(R.id.tv_baidu).performClick();
        assertEquals("baidumap://map/direction?destination=latlng:39.9087,116.4605|name:目的地&mode=driving",
                nextStarted().getDataString());
    }

    @Test
    public void markerPopupShowsStateAndNavigationNeedsAMapApp() throws Exception {
        logInNew("13900140005");
        // standing at board 2, offline
        LocationClient.setFix(new BDLocation(39.9163, 116.4109, "北京市", "北京市", "东城区"));
        // Opened directly by class, with the fix placed at board 2.
        NearMapActivity map = open(NearMapActivity.class);

        View popup = tapMapCentre(map);
        assertEquals("设备离线", ((TextView) popup.findViewById(R.id.tv_online_status)).getText().toString());
        navigate(map, R.id.tv_baidu);
        assertEquals("百度地图未安装", ShadowToast.getTextOfLatestToast());
        navigate(map, R.id.tv_gaode);
        assertEquals("高德地图未安装", ShadowToast.getTextOfLatestToast());
        // Neither link started anything while no map app was installed.
        assertNull(nextStarted());

        installApp(MapNavigationUtil.GAODE_PKG);
        navigate(map, R.id.tv_gaode);
        Uri nav = nextStarted().getData();
        assertEquals("amapuri", nav.getScheme());
        assertEquals("目的地", nav.getQueryParameter("dname"));
        // GCJ-02, a few hundred metres off the BD09 point
        assertEquals(39.9103, Double.parseDouble(nav.getQueryParameter("dlat")), 0.001);
        assertEquals(116.4044, Double.parseDouble(nav.getQueryParameter("dlon")), 0.001);
    }

    @Test
    public void firstUsePopupLeadsToTheManualOnce() throws Exception {
        logInNew("13900140006");
        NearMapActivity map = open(NearMapActivity.class);
        View overlay = map.findViewById(R.id.first_use_overlay);

        // Tab 1 is the first one to show the first-use overlay.
        clickTab(map, 1);
        assertEquals("智慧运维", ((TextView) map.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The FIRST_USE cache entry set here is what keeps the overlay hidden on later visits to
        // the tab.
        assertEquals("true", CacheManager.getInstance(app()).get("FIRST_USE"));
        map.findViewById(R.id.btn_goto_vides).performClick();
        assertEquals(ShiYongShouCeVideoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, overlay.getVisibility());

        clickTab(map, 0);
        // Leaving the tab and coming back must not bring the overlay back.
        clickTab(map, 1);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    // ---- 29. owner certification ----

    @Test
    public void certifiesAsBoardOwner() throws Exception {
        String userId = logInNew("13900140007");
        NearMapActivity map = open(NearMapActivity.class);
        clickTab(map, 2);
        // A new user has no certification yet, so tab 2 shows the not-certified panel.
        waitUntil(() -> map.findViewById(R.id.ll_not_certified).getVisibility() == View.VISIBLE);
        assertEquals("点位内容服务", ((TextView) map.findViewById(R.id.title)).getText().toString());

        map.findViewById(R.id.btn_certify).performClick();
        Intent started = nextStarted();
        RenZhengActivity renZheng = open(started);
        type(renZheng, R.id.name, "赵认证");
        type(renZheng, R.id.company_name, "东城区文化中心");
        type(renZheng, R.id.address, "北京市东城区东长安街1号");
        type(renZheng, R.id.department, "宣传部");
        type(renZheng, R.id.job, "干事");
        renZheng.findViewById(R.id.submit_layout).performClick();
        // A successful submit finishes the form, so waiting for that also waits for the request.
        waitUntil(renZheng::isFinishing);
        synchronized (Server.store) {
            JsonObject apply = Server.store.get("ownerVerify", "userId", userId);
            assertEquals("赵认证", Store.s(apply, "name"));
            assertEquals("东城区文化中心", Store.s(apply, "companyName"));
            assertEquals("北京市东城区东长安街1号", Store.s(apply, "address"));
            assertEquals("宣传部", Store.s(apply, "department"));
            assertEquals("干事", Store.s(apply, "job"));
            // The application is stored, but the user's isOwner flag stays "0".
            assertEquals("0", Store.s(Server.store.get("users", "id", userId), "isOwner"));
        }

        // The form's result code and intent are delivered to map under the intent map started, as
        // the system would on return.
        shadowOf(map).receiveResult(started, shadowOf(renZheng).getResultCode(), shadowOf(renZheng).getResultIntent());
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_certified).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.ll_not_certified).getVisibility());

        // the server now answers "0": the under-review panel again
        clickTab(map, 0);
        clickTab(map, 2);
        waitUntil(() -> map.findViewById(R.id.ll_certified).getVisibility() == View.VISIBLE);
    }

    @Test
    public void certificationFormChecksEveryFieldInOrder() throws Exception {
        String userId = logInNew("13900140008");
        RenZhengActivity renZheng = open(RenZhengActivity.class);
        // fields and messages are parallel arrays in the order the form checks them.
        int[] fields = {R.id.name, R.id.company_name, R.id.address, R.id.department, R.id.job};
        String[] messages = {"请填写姓名", "请填写单位名称", "请填写详细地址", "请填写所在部门", "请填写职务"};
        for (int i = 0; i < fields.length; i++) {
            // Each submit finds field i still empty and toasts messages[i]; filling it then moves
            // the next submit on to field i + 1, so the first click gives the name message and the
            // second the company one.
            renZheng.findViewById(R.id.submit_layout).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            type(renZheng, fields[i], "值" + i);
        }
        synchronized (Server.store) {
            // The loop fills the last field but never submits again, so no application may exist.
            assertNull(Server.store.get("ownerVerify", "userId", userId));
        }
    }

    @Test
    public void certifiedOwnerSeesTheOwnerPanel() throws Exception {
        // Logs in with an existing seed account rather than a new one, so no row is added for it
        // here.
        com.talnevio.ott.SessionFixture.logIn("13800000001");
        NearMapActivity map = open(NearMapActivity.class);
        clickTab(map, 2);
        // An owner gets the owner panel, and neither certification panel is shown.
        waitUntil(() -> map.findViewById(R.id.ll_owner_info).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, map.findViewById(R.id.ll_not_certified).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.ll_certified).getVisibility());
    }

    // ---- helpers ----

    /**
     * The home tab's four lists have arrived: their answers reach the home fragment even after
     * another tab replaced it, and it cannot build its pages once detached.
     */
    private static boolean homeLoaded(Activity main) {
        // The check spans two pagers and two lists.
        RecyclerView news = main.findViewById(R.id.xinwenyanRecycler);
        RecyclerView local = main.findViewById(R.id.localRecycler);
        // True only when both pagers have adapters and both lists have at least one item.
        return ((ViewPager) main.findViewById(R.id.bannerPager)).getAdapter() != null
                && ((ViewPager) main.findViewById(R.id.everydayPager)).getAdapter() != null
                && news.getAdapter() != null && news.getAdapter().getItemCount() > 0
                && local.getAdapter() != null && local.getAdapter().getItemCount() > 0;
    }

    /** What ScanActivity hands back: the decoded text, or a cancelled scan when null. */
    private static void scanned(Activity activity, Intent scan, String text) {
        // A null text stands for a cancelled scan, delivered without data.
        if (text == null) {
            shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        } else {
            // The decoded text travels in the "SCAN_RESULT" extra.
            shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        }
    }

    /** True when the icon shows the drawable resource res: Glide's finished request for the view loaded it. */
    private static boolean shows(ImageView image, int res) throws Exception {
        // Glide keeps its request for a view under this tag id, and the request is read back from
        // there.
        Object request = image == null ? null : image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // An incomplete request may not have loaded yet, so it counts as not showing the drawable.
        if (image == null || image.getVisibility() != View.VISIBLE || !(request instanceof Request)
                || !((Request) request).isComplete()) {
            return false;
        }
        // Request does not expose its model, so the field is read by reflection; a resource load
        // has the Integer resource id as its model.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return Integer.valueOf(res).equals(model.get(request));
    }

    /** Taps the middle of the map, where the board at the user's own position stands, until its popup shows. */
    private static View tapMapCentre(NearMapActivity map) throws Exception {
        MapView mapView = map.findViewById(R.id.bmapView);
        List<PopupWindow> shown = new ArrayList<>();
        // The tap is repeated on each wait round, because the marker may not be placed yet when
        // the map first shows.
        waitUntil(() -> {
            float x = mapView.getWidth() / 2f;
            float y = mapView.getHeight() / 2f - 2;
            // A down followed by an up at the same point forms a single tap.
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            PopupWindow popup = latestPopup();
            if (popup != null && popup.isShowing()) {
                // The popup is passed out of the lambda through this list, because a lambda cannot
                // assign a local variable.
                shown.add(popup);
                return true;
            }
            return false;
        });
        return shown.get(0).getContentView();
    }

    /** Opens the board's popup, unfolds the navigation links and taps one. */
    private static void navigate(NearMapActivity map, int link) throws Exception {
        View popup = tapMapCentre(map);
        popup.findViewById(R.id.btn_expand).performClick();
        popup.findViewById(link).performClick();
    }

    static void installApp(String packageName) {
        // A bare PackageInfo holding only the package name is registered with Robolectric's
        // package manager, so a lookup of that package finds it installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }
}

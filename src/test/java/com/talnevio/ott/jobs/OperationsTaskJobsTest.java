/*
 * Robolectric tests for inspection and monitoring tasks from start to finish. Each test seeds a
 * board and a task with the helpers from OperationsJobsTest and places the user at the board
 * through the location fix that LocationClient.setFix supplies. It then taps the task's marker on
 * the map and takes the task. The report form is filled with a point chosen on SelectMapActivity,
 * a scanned or typed device code, remarks and photos, and the test checks the stored row and the
 * progress screens. ShadowPlaces is installed for the whole class and replaces Geocoder, so place
 * lookups return whatever pickPoint put into its shared list. standAt must run before a map or
 * form opens for the fix to reach it.
 */
package com.talnevio.ott.jobs;

import static com.talnevio.ott.Screens.app;
import static com.talnevio.ott.Screens.follow;
import static com.talnevio.ott.Screens.latestPopup;
import static com.talnevio.ott.Screens.nextStarted;
import static com.talnevio.ott.Screens.open;
import static com.talnevio.ott.Screens.text;
import static com.talnevio.ott.Screens.type;
import static com.talnevio.ott.Screens.waitForToast;
import static com.talnevio.ott.Screens.waitUntil;
import static com.talnevio.ott.SessionFixture.logInNew;
import static com.talnevio.ott.jobs.OperationsJobsTest.board;
import static com.talnevio.ott.jobs.OperationsJobsTest.clickRow;
import static com.talnevio.ott.jobs.OperationsJobsTest.listOf;
import static com.talnevio.ott.jobs.OperationsJobsTest.page;
import static com.talnevio.ott.jobs.OperationsJobsTest.pickPhotos;
import static com.talnevio.ott.jobs.OperationsJobsTest.rowText;
import static com.talnevio.ott.jobs.OperationsJobsTest.scanned;
import static com.talnevio.ott.jobs.OperationsJobsTest.taken;
import static com.talnevio.ott.jobs.OperationsJobsTest.task;
import static com.talnevio.ott.jobs.SignInMapJobsTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.activity.JianBoActivity;
import com.talnevio.ott.activity.JianBoDetailActivity;
import com.talnevio.ott.activity.JianBoMapActivity;
import com.talnevio.ott.activity.JianBoRenWuActivity;
import com.talnevio.ott.activity.JinDUFanKuiActivity;
import com.talnevio.ott.activity.MainActivity;
import com.talnevio.ott.activity.NearMapActivity;
import com.talnevio.ott.activity.SelectMapActivity;
import com.talnevio.ott.activity.SplashActivity;
import com.talnevio.ott.activity.XunJianActivity;
import com.talnevio.ott.activity.XunJianJinDuDetailActivity;
import com.talnevio.ott.activity.XunJianMapActivity;
import com.talnevio.ott.activity.XunJianRenWuActivity;
import com.talnevio.ott.tool.MapNavigationUtil;
import com.talnevio.ott.tool.PermissionsConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.Server;
import backend.Store;

/**
 * Inspection and monitoring tasks, from the map of nearby tasks through taking one to reporting
 * it and seeing the report's detail (helpers shared with OperationsJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OperationsTaskJobsTest.ShadowPlaces.class)
public class OperationsTaskJobsTest {

    // ---- 31. inspection tasks ----

    @Test
    public void takesAndReportsAnInspectionTask() throws Exception {
        String userId = logInNew("13900150011");
        // The board's coordinates are also where standAt places the user, so its marker sits under
        // the centre tap.
        JsonObject board = board("YBL1511", "西城区", 39.9125, 116.3660);
        task("xjTasks", "xj_code", "XJ1511", board);
        NearMapActivity hub = launchToNearMap(board);
        XunJianMapActivity map = follow(hub.findViewById(R.id.btn_inspect_map), XunJianMapActivity.class);
        // true waits for a task marker, which carries extra info, and the started intent is
        // expected to name the inspection code.
        Intent tapped = tapMarker(map, R.id.bmapView, true);
        assertEquals("XJ1511", tapped.getStringExtra("xj_code"));
        XunJianRenWuActivity tasks = open(tapped);

        RecyclerView fresh = listOf(tasks, 0);
        waitUntil(() -> fresh.getAdapter().getItemCount() == 1);
        assertEquals("YBL1511", rowText(fresh, 0, R.id.tv_unique_code));
        assertEquals("领取任务", rowText(fresh, 0, R.id.tv_action));
        // Taking the task is expected to switch the pager to page 1, "my tasks", and to store both
        // the user id and the user's phone.
        clickRow(fresh, 0, R.id.layout_receive);
        ViewPager pager = tasks.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getCurrentItem() == 1);
        synchronized (Server.store) {
            JsonObject row = Server.store.get("xjTasks", "xj_code", "XJ1511");
            assertEquals(userId, Store.s(row, "xj_user_id"));
            assertEquals("13900150011", Store.s(row, "xj_user_phone"));
        }
        RecyclerView mine = listOf(tasks, 1);
        waitUntil(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals("做任务", rowText(mine, 0, R.id.tv_action));
        clickRow(mine, 0, R.id.layout_receive);
        XunJianActivity form = open(nextStarted());
        // The form's first address comes from the location fix: province, city and district,
        // giving 北京市西城区.
        waitUntil(() -> "北京市西城区".equals(text(form, R.id.tv_address)));

        // the point chosen on the map screen, by a search
        form.findViewById(R.id.tv_select_address).performClick();
        // The chosen place is shown as its first address line, three spaces, then its feature
        // name.
        assertEquals("北京市西城区西单北大街1号   西单文化广场", pickPoint(form, "西单"));
        form.findViewById(R.id.iv_scan).performClick();
        // The scanned link's id parameter becomes the device code.
        scanned(form, nextStarted(), "http://qr.example/to?id=YBL1511");
        assertEquals("YBL1511", text(form, R.id.et_device_code));
        type(form, R.id.et_remark, "屏幕完好");
        pickPhotos(form, R.id.img_rv, R.id.layout_add, 2);
        form.findViewById(R.id.tv_add).performClick();
        waitUntil(() -> form.findViewById(R.id.success_view).getVisibility() == View.VISIBLE);
        synchronized (Server.store) {
            JsonObject row = Server.store.get("xjTasks", "xj_code", "XJ1511");
            // Submission moves progress from 4 to 1.
            assertEquals("1", Store.s(row, "xj_progress"));
            assertEquals("北京市西城区西单北大街1号   西单文化广场", Store.s(row, "location"));
            assertEquals("屏幕完好", Store.s(row, "xj_remarks"));
            // 39.9131 is the picked place's latitude, not the board's, so the chosen point is what
            // gets stored.
            assertEquals("39.9131", Store.s(row, "submit_lat"));
            assertEquals(2, row.getAsJsonArray("imgList").size());
        }

        // the task leaves "my tasks" and shows on the inspection progress tab
        form.findViewById(R.id.fankui_view).performClick();
        Intent feedback = nextStarted();
        // index 1 asks the progress screen for its inspection tab.
        assertEquals(1, feedback.getIntExtra("index", 0));
        JinDUFanKuiActivity progress = open(feedback);
        RecyclerView list = listOf(progress, 1);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("巡检单XJ1511", rowText(list, 0, R.id.tv_code));
        clickRow(list, 0, R.id.view_root);
        XunJianJinDuDetailActivity detail = open(nextStarted());
        waitUntil(() -> text(detail, R.id.dakaAddressView).length() > 0);
        assertEquals("北京市西城区西单北大街1号   西单文化广场", text(detail, R.id.dakaAddressView));
        tasks.finish();
        // Reopening the task list with the same intent shows the reported task gone from "my
        // tasks".
        XunJianRenWuActivity again = open(tapped);
        ((TabLayout) again.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitUntil(() -> page(again, 1).findViewById(R.id.common_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void inspectionFormChecksInTheCodesOrder() throws Exception {
        String userId = logInNew("13900150012");
        // Runs the splash with all permissions, which a form opened directly by intent would
        // otherwise lack.
        launch();
        // a board some 200 m from 西单文化广场
        JsonObject board = board("YBL1512", "西城区", 39.9140, 116.3760);
        // The task is already taken, so the form can be opened directly by its code.
        taken(task("xjTasks", "xj_code", "XJ1512", board), "xj", userId);
        // no location fix yet when the form opens: the point must be chosen on the map
        LocationClient.setFix(null);
        // With no fix, the form has no point of its own, so the first check fails.
        XunJianActivity form = open(new Intent(app(), XunJianActivity.class).putExtra("xj_code", "XJ1512"));
        // The photo message is last and is never fixed, so the form is never submitted here.
        String[] messages = {"请选择点位", "请扫码或输入设备编码", "请输入备注信息", "请上传照片"};
        for (int i = 0; i < messages.length; i++) {
            form.findViewById(R.id.tv_add).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) {
                // The fix is set only now, so the map screen has a place to centre on and the
                // locate button has somewhere to return to.
                standAt(board);
                form.findViewById(R.id.tv_select_address).performClick();
                // this time among the places around where the map is dragged
                assertEquals("北京市西城区西单北大街1号   西单文化广场", pickPoint(form, null));
            } else if (i == 1) {
                // a code that is no board's repair code is refused, a typed one does
                form.findViewById(R.id.iv_scan).performClick();
                // A sign-in code is refused with the repair-code toast and leaves the device code
                // field empty; the code is then typed in.
                scanned(form, nextStarted(), "rmsz_ziyanpingtaiQIANDAO?1&A1B2C3D4E5F1");
                assertEquals("请扫描阅报栏中的报修二维码", ShadowToast.getTextOfLatestToast());
                assertEquals("", text(form, R.id.et_device_code));
                type(form, R.id.et_device_code, "YBL1512");
            } else if (i == 2) {
                type(form, R.id.et_remark, "正常");
            }
        }
        synchronized (Server.store) {
            // Still 4, as taken left it: none of the refused submits reached the backend.
            assertEquals("4", Store.s(Server.store.get("xjTasks", "xj_code", "XJ1512"), "xj_progress"));
        }
    }

    @Test
    public void taskMapsSayWhenNoTaskIsNearby() throws Exception {
        logInNew("13900150013");
        // The board has no task, so both maps find nothing nearby, while the board's own marker is
        // still drawn.
        standAt(board("YBL1513", "丰台区", 39.8585, 116.2870));
        XunJianMapActivity inspections = open(XunJianMapActivity.class);
        waitForToast("附近暂无设备巡检任务");
        // a tap on the board's own marker (no task) leaves the map as it is
        assertNull(tapMarker(inspections, R.id.bmapView, false));
        assertFalse(inspections.isFinishing());
        // and the user has no task of their own yet
        inspections.findViewById(R.id.tab_mine_task_area).performClick();
        // The mine tab lists the user's own tasks, and this user has none.
        waitUntil(() -> inspections.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE);

        // Clears the first map's toast, so the wait below can only be met by the monitoring map.
        ShadowToast.reset();
        JianBoMapActivity monitoring = open(JianBoMapActivity.class);
        waitForToast("附近暂无媒体监播任务");
        assertNull(tapMarker(monitoring, R.id.map_view, false));
        assertFalse(monitoring.isFinishing());
    }

    // ---- 32. monitoring tasks ----

    @Test
    public void takesAndReportsAMonitoringTask() throws Exception {
        String userId = logInNew("13900150021");
        JsonObject board = board("YBL1521", "石景山区", 39.9060, 116.2230);
        task("jbTasks", "jb_code", "JB1521", board);
        NearMapActivity hub = launchToNearMap(board);
        JianBoMapActivity map = follow(hub.findViewById(R.id.btn_monitor_map), JianBoMapActivity.class);
        Intent tapped = tapMarker(map, R.id.map_view, true);
        // Monitoring markers are expected to carry the board code rather than a task code.
        assertEquals("YBL1521", tapped.getStringExtra("unique_code"));
        JianBoRenWuActivity tasks = open(tapped);

        RecyclerView fresh = listOf(tasks, 0);
        waitUntil(() -> fresh.getAdapter().getItemCount() == 1);
        assertEquals("JB1521海报监播", rowText(fresh, 0, R.id.task_name_text));
        assertEquals("领取任务", rowText(fresh, 0, R.id.action_text));
        // On a fresh row, detail_view takes the task; on a row of mine, it opens the form.
        clickRow(fresh, 0, R.id.detail_view);
        ViewPager pager = tasks.findViewById(R.id.viewpager);
        waitUntil(() -> pager.getCurrentItem() == 1);
        synchronized (Server.store) {
            assertEquals(userId, Store.s(Server.store.get("jbTasks", "jb_code", "JB1521"), "jb_user_id"));
        }
        RecyclerView mine = listOf(tasks, 1);
        waitUntil(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals("做任务", rowText(mine, 0, R.id.action_text));
        // navigating to my task heads for the task's own place
        installApp(MapNavigationUtil.BAIDU_PKG);
        clickRow(mine, 0, R.id.nav_view);
        latestPopup().getContentView().findViewById(R.id.rl_pop_baidu).performClick();
        // The destination is the task's stored lat and lng, that is 39.906 and 116.223 from the
        // board's 39.9060 and 116.2230.
        assertEquals("baidumap://map/direction?destination=latlng:39.906,116.223|name:目的地&mode=driving",
                nextStarted().getDataString());
        clickRow(mine, 0, R.id.detail_view);
        JianBoActivity form = open(nextStarted());
        // The type comes from the task's jb_type.
        assertEquals("海报", text(form, R.id.type));
        waitUntil(() -> "北京市石景山区".equals(text(form, R.id.tv_location)));

        form.findViewById(R.id.tv_choose_location).performClick();
        assertEquals("北京市西城区西单北大街1号   西单文化广场", pickPoint(form, "西单"));
        type(form, R.id.et_remarks, "海报已张贴");
        pickPhotos(form, R.id.recycler_pics, R.id.layout_add, 1);
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> form.findViewById(R.id.layout_success).getVisibility() == View.VISIBLE);
        synchronized (Server.store) {
            JsonObject row = Server.store.get("jbTasks", "jb_code", "JB1521");
            assertEquals("1", Store.s(row, "jb_progress"));
            // The board code passed in the intent is stored with the report.
            assertEquals("YBL1521", Store.s(row, "unique_code"));
            assertEquals("北京市西城区西单北大街1号   西单文化广场", Store.s(row, "location"));
            assertEquals("海报已张贴", Store.s(row, "jb_remarks"));
            assertEquals(1, row.getAsJsonArray("imgList").size());
        }

        form.findViewById(R.id.btn_feedback).performClick();
        Intent feedback = nextStarted();
        // index 2 asks the progress screen for its monitoring tab.
        assertEquals(2, feedback.getIntExtra("index", 0));
        JinDUFanKuiActivity progress = open(feedback);
        RecyclerView list = listOf(progress, 2);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("监播单JB1521", rowText(list, 0, R.id.code_text));
        clickRow(list, 0, R.id.click_area);
        JianBoDetailActivity detail = open(nextStarted());
        waitUntil(() -> text(detail, R.id.tv_address).length() > 0);
        assertEquals("北京市西城区西单北大街1号   西单文化广场", text(detail, R.id.tv_address));
    }

    @Test
    public void monitoringFormChecksInTheCodesOrderAndTakesAtMostFourPhotos() throws Exception {
        String userId = logInNew("13900150022");
        launch();
        JsonObject board = board("YBL1522", "通州区", 39.9090, 116.6570);
        taken(task("jbTasks", "jb_code", "JB1522", board), "jb", userId);
        LocationClient.setFix(null);
        // The form needs both the task code and the board code in its intent.
        JianBoActivity form = open(new Intent(app(), JianBoActivity.class).putExtra("jb_code", "JB1522").putExtra("unique_code", "YBL1522"));
        String[] messages = {"请选择点位", "请输入备注信息", "请上传照片"};
        for (int i = 0; i < messages.length; i++) {
            form.findViewById(R.id.btn_submit).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // Here both point picks use the search path.
            if (i == 0) {
                standAt(board);
                form.findViewById(R.id.tv_choose_location).performClick();
                pickPoint(form, "西单");
            } else if (i == 1) {
                type(form, R.id.et_remarks, "正常");
            }
        }
        // Three refused submits leave the task at progress 4.
        synchronized (Server.store) {
            assertEquals("4", Store.s(Server.store.get("jbTasks", "jb_code", "JB1522"), "jb_progress"));
        }

        RecyclerView grid = form.findViewById(R.id.recycler_pics);
        pickPhotos(form, R.id.recycler_pics, R.id.layout_add, 3);
        // With 3 photos the add tile is at position 3 and asks for at most 1. That intent is left
        // unanswered, and pickPhotos taps again.
        clickRow(grid, 3, R.id.layout_add);
        assertEquals(1, nextStarted().getIntExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, 0));
        pickPhotos(form, R.id.recycler_pics, R.id.layout_add, 1);
        // Four photos fill the grid, so the tile toasts and starts nothing.
        clickRow(grid, 4, R.id.layout_add);
        assertEquals("最多选择4张图片", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // The point and the remarks were set during the loop, so the only check missing was the
        // photos, and the form now submits.
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> form.findViewById(R.id.layout_success).getVisibility() == View.VISIBLE);
        synchronized (Server.store) {
            assertEquals(4, Server.store.get("jbTasks", "jb_code", "JB1522").getAsJsonArray("imgList").size());
        }
    }

    // ---- helpers ----

    /** The user stands at the board: the app starts from its launcher, with every permission, and opens the operations hub. */
    private static NearMapActivity launchToNearMap(JsonObject board) throws Exception {
        // The fix must be set before launch, because the map screens read it when they open.
        standAt(board);
        // The intent the splash starts is opened as MainActivity.
        MainActivity main = open(launch());
        return follow(main.findViewById(R.id.locationButton), NearMapActivity.class);
    }

    /** The app starts from its launcher with every permission granted (which starts the Baidu SDK); returns what the splash opens. */
    private static Intent launch() {
        // Both permission groups are granted before the splash runs, so no permission request
        // interrupts it.
        shadowOf(app()).grantPermissions(PermissionsConfiguration.LocationPermission);
        shadowOf(app()).grantPermissions(PermissionsConfiguration.CameraPermission);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advancing the main looper by 3 seconds runs whatever the splash has posted for that
        // span, including the start of its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return nextStarted();
    }

    private static void standAt(JsonObject board) {
        // Province and city are fixed to 北京市 and the district comes from the board, so forms show,
        // for example, 北京市西城区.
        LocationClient.setFix(new BDLocation(Double.parseDouble(Store.s(board, "lat")), Double.parseDouble(Store.s(board, "lng")),
                "北京市", "北京市", Store.s(board, "area")));
    }

    /**
     * Taps the middle of the map, where the user stands, once a task marker (task true) or a board
     * marker (task false, the kind with no extra info) is drawn; returns what it started.
     */
    private static Intent tapMarker(Activity screen, int mapId, boolean task) throws Exception {
        MapView mapView = screen.findViewById(mapId);
        // BaiduMap keeps its drawn overlays in a private field, read by reflection to know when
        // markers exist.
        Field overlays = BaiduMap.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        waitUntil(() -> {
            for (Object o : (List<?>) overlays.get(mapView.getMap())) {
                // A marker counts only when the presence of its extra info matches task. The map
                // must also have a width before its centre can be computed.
                if (o instanceof Marker && (((Marker) o).getExtraInfo() != null) == task) {
                    return mapView.getWidth() > 0;
                }
            }
            return false;
        });
        float x = mapView.getWidth() / 2f;
        float y = mapView.getHeight() / 2f - 2;
        // A DOWN and UP at the same point form a tap. The point is a little above the centre,
        // where the user and the marker are.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // null when the tap started nothing.
        return nextStarted();
    }

    /**
     * On the map screen the form opened: finds 西单文化广场 by a search for keyword, or (keyword null)
     * among the places around where the map is dragged after a search's pick; picks it, confirms
     * and hands the choice back to the form. Returns the address the form then shows.
     */
    private static String pickPoint(Activity form, String keyword) throws Exception {
        Intent select = nextStarted();
        SelectMapActivity picker = open(select);
        // The only known place: 西单文化广场, at 39.9131, 116.3741.
        Address place = new Address(Locale.CHINA);
        place.setFeatureName("西单文化广场");
        place.setAddressLine(0, "北京市西城区西单北大街1号");
        place.setLocality("北京市");
        place.setLatitude(39.9131);
        place.setLongitude(116.3741);
        // The list is static and shared by the whole class, so it is cleared so that earlier
        // tests' places cannot leak in.
        ShadowPlaces.places.clear();
        ShadowPlaces.places.add(place);
        if (keyword != null) {
            ((EditText) picker.findViewById(R.id.search_et)).setText(keyword);
            picker.findViewById(R.id.search_iv).performClick();
        } else {
            // a suggestion tapped before the drag no longer counts once the places around are listed
            ((EditText) picker.findViewById(R.id.search_et)).setText("西单");
            // Search first, then pick the result; the steps below check that this pick no longer
            // counts.
            picker.findViewById(R.id.search_iv).performClick();
            RecyclerView found = picker.findViewById(R.id.recyclerview);
            waitUntil(() -> found.getAdapter().getItemCount() == 1);
            // nor once the locate button has moved the map back to where the user stands
            clickRow(found, 0, R.id.item_select_map_layout);
            picker.findViewById(R.id.locate_iv).performClick();
            // Lets the map's move back to the user run before confirming.
            shadowOf(Looper.getMainLooper()).idle();
            picker.findViewById(R.id.confirm_btn).performClick();
            // The locate move cleared the pick, so confirm is refused and the picker stays open.
            assertEquals("请选择点位", ShadowToast.getTextOfLatestToast());
            assertFalse(picker.isFinishing());
            clickRow(found, 0, R.id.item_select_map_layout);
            MapView map = picker.findViewById(R.id.map);
            waitUntil(() -> map.getWidth() > 0);
            float x = map.getWidth() / 2f;
            float y = map.getHeight() / 2f;
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            // A 60 px drag is expected to trigger a lookup of the places around the map's new
            // centre; ShadowPlaces answers it with the same one place.
            map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 60, y, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 60, y, 0));
            // The lookup shows a dialog while it runs; confirm waits until it closes.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            picker.findViewById(R.id.confirm_btn).performClick();
            // The drag also cleared the earlier pick, so confirm is refused again.
            assertEquals("请选择点位", ShadowToast.getTextOfLatestToast());
            assertFalse(picker.isFinishing());
        }
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // Both paths end with the single place listed, which is then picked and confirmed.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        clickRow(list, 0, R.id.item_select_map_layout);
        picker.findViewById(R.id.confirm_btn).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the form by hand, with the code and intent the picker
        // set.
        shadowOf(form).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Inspection forms show the point in tv_address, monitoring forms in tv_location.
        return text(form, form instanceof XunJianActivity ? R.id.tv_address : R.id.tv_location);
    }

    /**
     * The platform geocoder the Baidu search stand-ins ask, knowing the places a test gives it
     * (they build a new Geocoder per lookup, so ShadowGeocoder's per-instance results cannot reach them).
     */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        /**
         * Filled by pickPoint; both lookups read it.
         */
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so code that checks for one goes on to query it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Coordinates and maxResults are ignored; every known place is returned, as a copy.
            return new ArrayList<>(places);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // A place matches when the name is a substring of its feature name or first address
            // line; 西单 matches both for the one place pickPoint adds.
            List<Address> out = new ArrayList<>();
            for (Address place : places) {
                if (place.getFeatureName().contains(name) || place.getAddressLine(0).contains(name)) {
                    out.add(place);
                }
            }
            return out;
        }
    }
}

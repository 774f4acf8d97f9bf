/*
 * Robolectric tests that drive the repair-report form, its photo grid and its scanner entry
 * points, then the progress screens for repairs, inspections and monitoring. Each test logs in a
 * user with its own phone number and opens screens through intents. It feeds simulated activity
 * results back to those screens: scanner text, or photo paths from the image picker. It then
 * checks both what the views show and the rows in Server.store, reading them under the store's
 * lock. The static helpers at the end seed boards and tasks, lay out and tap list rows, and pick
 * photos. OperationsTaskJobsTest imports these helpers, so a change to their behaviour affects
 * both classes.
 */
package com.talnevio.ott.jobs;

import static com.talnevio.ott.Screens.app;
import static com.talnevio.ott.Screens.dragToEnd;
import static com.talnevio.ott.Screens.find;
import static com.talnevio.ott.Screens.follow;
import static com.talnevio.ott.Screens.latestPopup;
import static com.talnevio.ott.Screens.nextStarted;
import static com.talnevio.ott.Screens.open;
import static com.talnevio.ott.Screens.paths;
import static com.talnevio.ott.Screens.pullDown;
import static com.talnevio.ott.Screens.text;
import static com.talnevio.ott.Screens.type;
import static com.talnevio.ott.Screens.waitForToast;
import static com.talnevio.ott.Screens.waitUntil;
import static com.talnevio.ott.SessionFixture.logInNew;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnevio.ott.R;
import com.talnevio.ott.activity.BaoXiuActivity;
import com.talnevio.ott.activity.BaoXiuJinDuDetailActivity;
import com.talnevio.ott.activity.BaoXiuScanActivity;
import com.talnevio.ott.activity.JianBoDetailActivity;
import com.talnevio.ott.activity.JinDUFanKuiActivity;
import com.talnevio.ott.activity.LianxiwomenActivity;
import com.talnevio.ott.activity.MainActivity;
import com.talnevio.ott.activity.NearMapActivity;
import com.talnevio.ott.activity.ScanActivity;
import com.talnevio.ott.activity.WeiXiuJinDuActivity;
import com.talnevio.ott.activity.XunJianJinDuDetailActivity;
import com.talnevio.ott.tool.PermissionsConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Server;
import backend.Store;

/**
 * A repair report with photos, and the progress of repairs, inspections and monitoring (the
 * inspection and monitoring tasks themselves are in OperationsTaskJobsTest, which shares the
 * helpers at the end of this class).
 */
@RunWith(RobolectricTestRunner.class)
public class OperationsJobsTest {

    // ---- 30. repair report ----

    @Test
    public void reportsARepairWithPhotos() throws Exception {
        // The returned user id is the key the stored repair row is looked up by after submission.
        String userId = logInNew("13900150001");
        // Granted before any screen opens, so the scan tap below is expected to start ScanActivity
        // itself and not a permission request.
        shadowOf(app()).grantPermissions(PermissionsConfiguration.CameraPermission);
        NearMapActivity map = open(NearMapActivity.class);
        map.findViewById(R.id.btn_repair_scan).performClick();
        BaoXiuScanActivity scanScreen = open(nextStarted());
        scanScreen.findViewById(R.id.baoxiu_scan_layout).performClick();
        Intent scan = nextStarted();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's answer arrives as the SCAN_RESULT extra; the form's code field then shows
        // the link's id parameter, YBL0002.
        shadowOf(scanScreen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT",
                "https://maintenance.example/html/yunweiph/saorepair.html?id=YBL0002"));
        BaoXiuActivity form = open(nextStarted());
        assertEquals("YBL0002", text(form, R.id.tvDztoolCode));

        form.findViewById(R.id.rlFaultCause).performClick();
        // The cause list lives in a popup whose RecyclerView starts with zero height; clickRow
        // lays it out first. Row 1 is expected to read 设备断线.
        clickRow(latestPopup().getContentView().findViewById(R.id.rv_guzhang), 1, R.id.layout);
        assertEquals("设备断线", text(form, R.id.tvFaultCause));
        type(form, R.id.etFaultDescribe, "屏幕不亮");
        // The grid starts with only its add tile, so adding 2 photos takes its item count from 1
        // to 3.
        pickPhotos(form, R.id.recyclerView, R.id.addpic_rl, 2);
        type(form, R.id.etBaoxiuPeople, "钱报修");
        type(form, R.id.etBaoxiuSelfPhone, "13900150001");
        form.findViewById(R.id.next).performClick();
        // Submission is asynchronous; the screen finishing marks the end of the round trip, and
        // the toast is only read after that.
        waitUntil(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The same lock the seeding helpers take, so the row is read while no other thread is
        // writing to the store.
        synchronized (Server.store) {
            JsonObject row = Server.store.get("repairs", "userId", userId);
            assertEquals("YBL0002", Store.s(row, "unique_code"));
            assertEquals("设备断线", Store.s(row, "fault_cause"));
            assertEquals("屏幕不亮", Store.s(row, "fault_describe"));
            assertEquals("钱报修", Store.s(row, "baoxiu_name"));
            // No address was typed on this form, so the stored address has to come from the
            // backend's own data for the scanned code.
            assertEquals("北京市东城区王府井大街88号", Store.s(row, "device_address"));
            assertEquals(2, row.getAsJsonArray("imgList").size());
        }
    }

    @Test
    public void repairFormChecksInTheCodesOrderAndAskForThePlaceOfAWxbxCode() throws Exception {
        String userId = logInNew("13900150002");
        // A WXBX code makes the form show its extra address section (llWx), which adds the last
        // two checks below.
        BaoXiuActivity form = open(new Intent(app(), BaoXiuActivity.class).putExtra("id", "WXBX1502"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.llWx).getVisibility());
        // Each submit is expected to report only the first unmet check. The loop fixes exactly
        // that field and submits again, so this array must follow the order in which the form
        // checks its fields.
        String[] messages = {"请选择原因", "请输入故障描述", "请上传照片", "请输入姓名", "请输入电话", "请输入详细地址", "请选择省市区"};
        for (int i = 0; i < messages.length; i++) {
            form.findViewById(R.id.next).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // Case i fills the field whose message was just shown, so the next submit moves on to
            // message i + 1.
            switch (i) {
                case 0:
                    form.findViewById(R.id.rlFaultCause).performClick();
                    // Row 3 of the cause list is the one later stored as 其他.
                    clickRow(latestPopup().getContentView().findViewById(R.id.rv_guzhang), 3, R.id.layout);
                    break;
                case 1:
                    type(form, R.id.etFaultDescribe, "立柱倾斜");
                    break;
                case 2:
                    pickPhotos(form, R.id.recyclerView, R.id.addpic_rl, 1);
                    break;
                case 3:
                    type(form, R.id.etBaoxiuPeople, "孙报修");
                    break;
                case 4:
                    type(form, R.id.etBaoxiuSelfPhone, "13900150002");
                    break;
                case 5:
                    type(form, R.id.etBaoxiuAddress, "朝阳路8号门口");
                    break;
                default:
                    // province, city and district on the picker's wheels: 北京市 北京市 朝阳区
                    form.findViewById(R.id.boot).performClick();
                    // The area picker is a dialog, not part of the form's views, so its wheels and
                    // buttons are found by walking its decor view.
                    Dialog picker = ShadowDialog.getLatestDialog();
                    List<NumberPicker> wheels = findAll(picker.getWindow().getDecorView(), NumberPicker.class);
                    // findAll returns the wheels in view-tree order, so index 2 is the third
                    // wheel. Its value 2 is expected to land on 朝阳区, and the first two wheels stay
                    // at 北京市.
                    wheels.get(2).setValue(2);
                    // The confirm button is matched by its text, because no id is used for it
                    // here.
                    for (TextView button : findAll(picker.getWindow().getDecorView(), TextView.class)) {
                        if ("确定".contentEquals(button.getText())) {
                            button.performClick();
                        }
                    }
                    assertEquals("北京市北京市朝阳区", text(form, R.id.tvAddress));
            }
            // After every refused submit no row may exist yet; nothing is sent while any check
            // fails.
            synchronized (Server.store) {
                assertNull(Server.store.get("repairs", "userId", userId));
            }
        }
        // All seven checks now pass, so this submit is the first one that reaches the backend.
        form.findViewById(R.id.next).performClick();
        waitUntil(form::isFinishing);
        synchronized (Server.store) {
            JsonObject row = Server.store.get("repairs", "userId", userId);
            assertEquals("其他", Store.s(row, "fault_cause"));
            assertEquals("朝阳路8号门口", Store.s(row, "device_address"));
            // The area is stored as a JSON array string of name objects, in province, city,
            // district order.
            assertEquals("[{\"name\":\"北京市\"},{\"name\":\"北京市\"},{\"name\":\"朝阳区\"}]", Store.s(row, "areaArr"));
        }
    }

    /**
     * Works through a four-photo grid: 3 photos plus the add tile give 4 items.
     */
    @Test
    public void repairTakesAtMostFourPhotosAndADeletedOneFreesItsPlace() throws Exception {
        logInNew("13900150003");
        BaoXiuActivity form = open(new Intent(app(), BaoXiuActivity.class).putExtra("id", "YBL0001"));
        RecyclerView grid = form.findViewById(R.id.recyclerView);
        pickPhotos(form, R.id.recyclerView, R.id.addpic_rl, 3);
        // The add tile now sits at position 3. The picker is asked for at most 4 - 3 = 1 more
        // photo.
        clickRow(grid, 3, R.id.addpic_rl);
        Intent picker = nextStarted();
        assertEquals(1, picker.getIntExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, 0));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths(1)));
        // Four photos plus the still-present add tile make 5 items.
        waitUntil(() -> grid.getAdapter().getItemCount() == 5);
        // Tapping the add tile when 4 photos are present only shows a toast; nextStarted returning
        // null shows that no picker was started.
        clickRow(grid, 4, R.id.addpic_rl);
        assertEquals("最多选择4张图片", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Deleting the photo at row 1 drops the count to 4 (3 photos and the tile), and the tile
        // moves back to position 3.
        clickRow(grid, 1, R.id.addpic_del);
        assertEquals(4, grid.getAdapter().getItemCount());
        clickRow(grid, 3, R.id.addpic_rl);
        assertEquals(1, nextStarted().getIntExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, 0));
    }

    @Test
    public void repairNeedsABoardsRepairCode() throws Exception {
        logInNew("13900150004");
        shadowOf(app()).grantPermissions(PermissionsConfiguration.CameraPermission);
        BaoXiuScanActivity scanScreen = open(BaoXiuScanActivity.class);
        // a sign-in code, and a scan left without a result
        for (String text : new String[]{"rmsz_ziyanpingtaiQIANDAO?1&A1B2C3D4E5F1", null}) {
            scanScreen.findViewById(R.id.baoxiu_scan_layout).performClick();
            Intent scan = nextStarted();
            if (text == null) {
                // A cancelled scan returns no data intent at all.
                shadowOf(scanScreen).receiveResult(scan, Activity.RESULT_CANCELED, null);
            } else {
                scanned(scanScreen, scan, text);
            }
            assertEquals("请扫描阅报栏中的报修二维码", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
        }
        // the short link, from the home screen's scanner
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.camera).performClick();
        scanned(main, nextStarted(), "http://repair.vendor.example/to?id=YBL0003");
        Intent repair = nextStarted();
        assertEquals(BaoXiuActivity.class.getName(), repair.getComponent().getClassName());
        assertEquals("YBL0003", repair.getStringExtra("id"));

        // Without an id extra, the form refuses at once and finishes.
        BaoXiuActivity noCode = open(new Intent(app(), BaoXiuActivity.class));
        assertEquals("未找到唯一编码", ShadowToast.getTextOfLatestToast());
        assertTrue(noCode.isFinishing());
    }

    // ---- 33. progress ----

    @Test
    public void followsARepairReportFromTheContactScreen() throws Exception {
        String userId = logInNew("13900150031");
        BaoXiuActivity form = open(new Intent(app(), BaoXiuActivity.class).putExtra("id", "YBL0001"));
        form.findViewById(R.id.rlFaultCause).performClick();
        // Row 0 of the cause list is the one the detail screen later shows as 硬件故障.
        clickRow(latestPopup().getContentView().findViewById(R.id.rv_guzhang), 0, R.id.layout);
        type(form, R.id.etFaultDescribe, "黑屏");
        pickPhotos(form, R.id.recyclerView, R.id.addpic_rl, 2);
        type(form, R.id.etBaoxiuPeople, "周报修");
        type(form, R.id.etBaoxiuSelfPhone, "13900150031");
        form.findViewById(R.id.next).performClick();
        waitUntil(form::isFinishing);
        // The row is kept outside the lock so that its properties can be changed later to act as a
        // back-office decision; each change is made under the lock.
        JsonObject row;
        synchronized (Server.store) {
            row = Server.store.get("repairs", "userId", userId);
        }

        LianxiwomenActivity contact = open(LianxiwomenActivity.class);
        WeiXiuJinDuActivity progress = follow(contact.findViewById(R.id.build_progress), WeiXiuJinDuActivity.class);
        RecyclerView list = find(progress.findViewById(R.id.baoxiujindu_rv), RecyclerView.class);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The code shown in the list is the backend-generated baoxiu_code with the 报修单 prefix.
        assertEquals("报修单" + Store.s(row, "baoxiu_code"), rowText(list, 0, R.id.baoxiu_info_code));
        assertEquals("报修人：周报修", rowText(list, 0, R.id.baoxiu_info_contact));
        clickRow(list, 0, R.id.baoxiu_jindu_layout);
        BaoXiuJinDuDetailActivity detail = open(nextStarted());
        waitUntil(() -> "已提交".equals(text(detail, R.id.baoxiu_jindu_detail_state_text)));
        assertEquals("YBL0001", text(detail, R.id.baoxiu_jindu_detail_unique_code_text));
        assertEquals("硬件故障", text(detail, R.id.baoxiu_jindu_detail_fault_cause_text));
        assertEquals("黑屏", text(detail, R.id.baoxiu_jindu_detail_fault_text));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.baoxiu_jindu_detail_recycler_view)).getAdapter().getItemCount());

        // the back office refuses it; a pull shows why
        synchronized (Server.store) {
            // Editing the stored object in place changes what the next fetch returns; state 3 is
            // expected to display as 已拒绝 with the reason and the third step visible.
            row.addProperty("baoxiu_state", 3);
            row.addProperty("baoxiu_info", "非设备故障");
        }
        pullDown(detail.findViewById(R.id.baoxiu_jindu_detail_refresh_layout));
        waitUntil(() -> "已拒绝".equals(text(detail, R.id.baoxiu_jindu_detail_state_text)));
        assertEquals("非设备故障", text(detail, R.id.baoxiu_jindu_detail_reject_reason_text));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.baoxiu_jindu_detail_third_step_layout).getVisibility());
    }

    @Test
    public void progressTabsPageThroughAndDetailsShowTheReview() throws Exception {
        String userId = logInNew("13900150032");
        JsonObject board = board("YBL1532", "大兴区", 39.7270, 116.3410);
        // Twelve inspection tasks are seeded and taken, with receive_time rising by one day each.
        // Only task 1 gets progress 3 and a review note, and every task gets one image.
        for (int i = 1; i <= 12; i++) {
            JsonObject task = taken(task("xjTasks", "xj_code", String.format("XJ1532%02d", i), board), "xj", userId);
            synchronized (Server.store) {
                task.addProperty("receive_time", String.format("2025-01-%02d 10:00:00", i));
                // Progress 3 is the state the detail screen is expected to show as 未通过; the others
                // get 1.
                task.addProperty("xj_progress", i == 1 ? "3" : "1");
                task.addProperty("xj_time", String.format("2025-01-%02d 11:00", i));
                task.addProperty("xj_remarks", "巡检" + i);
                task.addProperty("examine_explain", i == 1 ? "照片不清晰" : "");
                task.add("imgList", JsonParser.parseString("[{\"file_url\":\"https://ops.example/Dwgz/upload/xj/photo-1.png\"}]"));
            }
        }
        // Monitoring progress 2 is expected to show as 已通过 on its detail screen.
        JsonObject monitored = taken(task("jbTasks", "jb_code", "JB1532", board), "jb", userId);
        synchronized (Server.store) {
            monitored.addProperty("jb_progress", "2");
            monitored.addProperty("jb_time", "2025-01-05 09:00");
            monitored.addProperty("jb_remarks", "已张贴");
        }

        NearMapActivity hub = open(NearMapActivity.class);
        JinDUFanKuiActivity progress = follow(hub.findViewById(R.id.btn_feedback), JinDUFanKuiActivity.class);
        // no repair report: the first tab says so
        waitUntil(() -> page(progress, 0).findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        TabLayout tabs = progress.findViewById(R.id.tab_title);
        tabs.getTabAt(1).select();
        RecyclerView inspections = listOf(progress, 1);
        // The first page holds 10 rows, newest receive_time first: row 0 is task 12 and, after
        // paging, row 11 is task 01.
        waitUntil(() -> inspections.getAdapter().getItemCount() == 10);
        assertEquals("巡检单XJ153212", rowText(inspections, 0, R.id.tv_code));
        // Dragging to the end loads the second page, which holds the remaining 2 tasks.
        dragToEnd(inspections);
        waitUntil(() -> inspections.getAdapter().getItemCount() == 12);
        assertEquals("巡检单XJ153201", rowText(inspections, 11, R.id.tv_code));
        // back at the top, a pull reloads the first page
        inspections.scrollToPosition(0);
        pullDown((SwipeRefreshLayout) inspections.getParent());
        // After the refresh the count is 10 and not 12 or 22, so the pull replaces the list with
        // page one instead of appending to it.
        waitUntil(() -> inspections.getAdapter().getItemCount() == 10);
        dragToEnd(inspections);
        waitUntil(() -> inspections.getAdapter().getItemCount() == 12);

        // Row 11 is task 01, the only refused one, so its detail shows the review note and the
        // explain section.
        clickRow(inspections, 11, R.id.view_root);
        XunJianJinDuDetailActivity refused = open(nextStarted());
        waitUntil(() -> "未通过".equals(text(refused, R.id.statusView)));
        assertEquals("照片不清晰", text(refused, R.id.examine_explain));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.explainLayout).getVisibility());
        // One seeded image gives an image list of 1.
        assertEquals(1, ((RecyclerView) refused.findViewById(R.id.imageRecyclerView)).getAdapter().getItemCount());

        tabs.getTabAt(2).select();
        RecyclerView monitoring = listOf(progress, 2);
        waitUntil(() -> monitoring.getAdapter().getItemCount() == 1);
        clickRow(monitoring, 0, R.id.click_area);
        JianBoDetailActivity passed = open(nextStarted());
        waitUntil(() -> "已通过".equals(text(passed, R.id.tv_status)));
        assertEquals("已张贴", text(passed, R.id.tvRemarks));
    }

    @Test
    public void progressDetailsNeedATaskOfTheUser() throws Exception {
        logInNew("13900150033");
        Class<?>[] details = {BaoXiuJinDuDetailActivity.class, XunJianJinDuDetailActivity.class, JianBoDetailActivity.class};
        for (Class<?> type : details) {
            // The toast history is cleared each round, so the toast read belongs to the screen
            // just opened.
            ShadowToast.reset();
            Activity detail = open(new Intent(app(), type));
            assertEquals("未找到该任务", ShadowToast.getTextOfLatestToast());
            assertTrue(detail.isFinishing());
        }
        // seed inspection XJ0003 is another user's
        open(new Intent(app(), XunJianJinDuDetailActivity.class).putExtra("xj_code", "XJ0003"));
        // Here the refusal comes after a lookup, not at once, so the toast is awaited rather than
        // read immediately.
        waitForToast("未找到该任务");
    }

    // ---- helpers (shared with OperationsTaskJobsTest) ----

    /** Taps the add tile of a photo grid and returns n new pictures as the picker does; waits for their upload. */
    static void pickPhotos(Activity screen, int gridId, int addId, int n) throws Exception {
        // Relies on the add tile being the last item, and on it staying in the grid as photos are
        // added.
        RecyclerView grid = screen.findViewById(gridId);
        int before = grid.getAdapter().getItemCount();
        // For example, with before = 1 the tile is at position 0, and after n = 2 photos the wait
        // below expects 3 items.
        clickRow(grid, before - 1, addId);
        Intent picker = nextStarted();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's answer is a select_result list of n paths, delivered straight to the screen
        // as its activity result.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths(n)));
        waitUntil(() -> grid.getAdapter().getItemCount() == before + n);
    }

    /** Brings row position of the list into view and taps its view child (-1: taps nothing). */
    static void clickRow(RecyclerView list, int position, int child) throws Exception {
        // Scrolling alone may not bind the row, so the wait retries until a view holder exists for
        // the position.
        list.scrollToPosition(position);
        waitUntil(() -> {
            // A list inside a popup window is never laid out by an activity. Without this manual
            // measure and layout at 1000 x 3000, no view holder would ever appear and the wait
            // would not end.
            if (list.getHeight() == 0) {
                // a list in a popup: laid out as the window would
                list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1000, 3000);
            }
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        if (child != -1) {
            // The child is looked up inside the bound row, so the id must belong to the row
            // layout, not to the screen.
            list.findViewHolderForAdapterPosition(position).itemView.findViewById(child).performClick();
        }
    }

    /** A board of the test's own, alone in its district. */
    static JsonObject board(String code, String district, double lat, double lng) {
        // Coordinates are stored as strings. standAt parses them back, and the navigation link in
        // OperationsTaskJobsTest shows them in their String.valueOf form, such as 39.906 for
        // 39.9060.
        JsonObject board = new JsonObject();
        board.addProperty("unique_code", code);
        board.addProperty("mac", "15" + code);
        board.addProperty("deviceName", district + code);
        board.addProperty("address", "北京市" + district + code + "号");
        board.addProperty("province", "北京市");
        board.addProperty("city", "北京市");
        board.addProperty("area", district);
        board.addProperty("lat", String.valueOf(lat));
        board.addProperty("lng", String.valueOf(lng));
        board.addProperty("agent_name", district + "文化馆");
        board.addProperty("is_online", "t");
        board.addProperty("ownerPhone", "");
        synchronized (Server.store) {
            // The store's add result is returned, and that is the object later helpers mutate.
            return Server.store.add("boards", board);
        }
    }

    /** An open inspection (xjTasks) or monitoring (jbTasks) task on the board. */
    static JsonObject task(String table, String key, String code, JsonObject board) {
        // The same field set is written whatever the table is. The inspection and monitoring
        // fields both go in, and only key selects which code field the code lands in.
        JsonObject task = new JsonObject();
        task.addProperty(key, code);
        task.addProperty("unique_code", Store.s(board, "unique_code"));
        task.addProperty("address", Store.s(board, "address"));
        // location starts as the board's address and is overwritten by the point chosen when a
        // report is submitted.
        task.addProperty("location", Store.s(board, "address"));
        task.addProperty("jb_task_name", code + "海报监播");
        task.addProperty("jb_type", "海报");
        task.addProperty("image_content", "https://ops.example/Dwgz/upload/jb/content-1.png");
        task.addProperty("lat", Store.s(board, "lat"));
        task.addProperty("lng", Store.s(board, "lng"));
        task.addProperty("start_date", "2024-01-01");
        // The start and end dates span far around the test run, so the task counts as open
        // throughout.
        task.addProperty("end_date", "2099-12-31");
        synchronized (Server.store) {
            return Server.store.add(table, task);
        }
    }

    /** The task as the user took it (what receiveXjTask / receiveJbTask store). */
    static JsonObject taken(JsonObject task, String kind, String userId) {
        // The task object is mutated in place under the lock, so the stored row itself is marked
        // as taken.
        synchronized (Server.store) {
            task.addProperty(kind + "_user_id", userId);
            // Progress 4 is the taken-but-unreported state; the form tests assert it is still 4
            // after every refused submit.
            task.addProperty(kind + "_progress", "4");
            task.addProperty("receive_time", "2025-01-01 10:00:00");
        }
        return task;
    }

    /** What ScanActivity hands back: the decoded text. */
    static void scanned(Activity screen, Intent scan, String text) {
        // Checks that the started intent really is the scanner before answering it.
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    /** Page i of a screen's view pager. */
    static View page(FragmentActivity screen, int i) {
        // Assumes a single ViewPager in the screen; find returns the one it meets.
        ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
        // The page's root view comes from the adapter's fragment for position i, so the screen
        // must already have created that page.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The list on page i of a screen's view pager. */
    static RecyclerView listOf(FragmentActivity screen, int i) {
        return find(page(screen, i), RecyclerView.class);
    }

    static String rowText(RecyclerView list, int position, int id) throws Exception {
        // Passing -1 only brings the row into view and binds it, without tapping.
        clickRow(list, position, -1);
        // The text is read from the bound row, so a row recycled before this line would give a
        // stale or missing view.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first and root first, so the order of the result is the order of the view tree; the
     * picker wheel indices rely on this.
     */
    private static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }
}

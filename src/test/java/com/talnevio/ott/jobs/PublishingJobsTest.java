/*
 * Drives the app's publishing screens under Robolectric against an in-process backend whose data
 * sits in Server.store. The tests fill the LED-text and poster forms opened from the map hub,
 * check the toast each incomplete submit raises, and then read the stored publication back from
 * the store. They also step publications through their status changes from the management list's
 * detail screens, filter that list, and open the manual and its video under a simulated network.
 * Most helpers follow one pattern: tap a view, take the intent it started from nextStarted(), open
 * it, and wait with settle() or waitUntil because server answers arrive asynchronously. Store
 * reads always hold the store's monitor.
 */
package com.talnevio.ott.jobs;

import static com.talnevio.ott.Screens.app;
import static com.talnevio.ott.Screens.clickFor;
import static com.talnevio.ott.Screens.clickTab;
import static com.talnevio.ott.Screens.count;
import static com.talnevio.ott.Screens.latestPopup;
import static com.talnevio.ott.Screens.nextStarted;
import static com.talnevio.ott.Screens.open;
import static com.talnevio.ott.Screens.paths;
import static com.talnevio.ott.Screens.text;
import static com.talnevio.ott.Screens.type;
import static com.talnevio.ott.Screens.waitUntil;
import static com.talnevio.ott.SessionFixture.cache;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.SessionFixture;
import com.talnevio.ott.activity.DeviceListActivity;
import com.talnevio.ott.activity.HaiBaoDetailActivity;
import com.talnevio.ott.activity.LedDetailActivity;
import com.talnevio.ott.activity.NearMapActivity;
import com.talnevio.ott.activity.SendHaiBaoActivity;
import com.talnevio.ott.activity.SendLedActivity;
import com.talnevio.ott.activity.SendNeiRongShenHeActivity;
import com.talnevio.ott.activity.ShiYongShouCeActivity;
import com.talnevio.ott.activity.ShiYongShouCeVideoActivity;
import com.talnevio.ott.view.JZMediaExo;
import com.talnevio.ott.view.MyJzvdStd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Server;
import backend.Store;
import cn.jzvd.Jzvd;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** LED text and posters to boards, managing what was published, the manual and its video. */
@RunWith(RobolectricTestRunner.class)
public class PublishingJobsTest {

    /**
     * Phone number of the session every test logs in with; countOf also matches it against the
     * publications' mobilePhone field.
     */
    private static final String OWNER = "13800000001";

    /**
     * Runs before each test, so every test starts from a session for OWNER.
     */
    @Before
    public void logIn() {
        SessionFixture.logIn(OWNER);
    }

    // ---- 34. publish LED text and posters ----

    @Test
    public void publishesLedTextToBoards() throws Exception {
        // publishLed only taps submit, and the form finishes once the server has answered, so
        // waiting on isFinishing orders the store reads below after the write.
        SendLedActivity form = publishLed("16号LED通知", "今晚八点停电检修");
        waitUntil(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The finished form's views can still be read: the device list shows the chosen boards'
        // addresses in the order they were ticked, and the rl_device placeholder is hidden once
        // devices are chosen.
        RecyclerView names = form.findViewById(R.id.rl_device_list);
        assertEquals(View.GONE, form.findViewById(R.id.rl_device).getVisibility());
        assertEquals("北京市东城区东长安街1号", rowText(names, 0, R.id.tag_label));
        assertEquals("北京市东城区王府井大街88号", rowText(names, 1, R.id.tag_label));
        synchronized (Server.store) {
            JsonObject row = Server.store.get("publishes", "ledName", "16号LED通知");
            // The LED form stores publishType "4" and starts it at status "0" (pending). The macs
            // come back as a JSON array string in tick order, and the times are the ones
            // publishLed sets on the wheels.
            assertEquals("4", Store.s(row, "publishType"));
            assertEquals("0", Store.s(row, "publishStatus"));
            assertEquals("[\"A1B2C3D4E5F1\",\"A1B2C3D4E5F2\"]", Store.s(row, "macs"));
            assertEquals("2030-05-01 08:00:00", Store.s(row, "startTime"));
            assertEquals("2030-05-20 20:30:00", Store.s(row, "endTime"));
            assertEquals("今晚八点停电检修", Store.s(row, "ledContent"));
        }
    }

    @Test
    public void publishesPosterImagesToBoards() throws Exception {
        // Publishes 2 pictures shown 15 seconds each; the board list holds the single board
        // publishPoster ticks.
        SendHaiBaoActivity form = publishPoster("16号海报", "15", 2);
        waitUntil(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("北京市东城区东长安街1号", rowText(form.findViewById(R.id.recy_sendhaibao_deivicelist), 0, R.id.tag_label));
        synchronized (Server.store) {
            JsonObject row = Server.store.get("publishes", "showName", "16号海报");
            assertEquals("2", Store.s(row, "publishType"));
            assertEquals("15", Store.s(row, "showSeconds"));
            assertEquals("2030-05-01 08:00:00", Store.s(row, "startTime"));
            assertEquals(2, row.getAsJsonArray("fileList").size());
            // For each fileList entry, the path must also be a key under "/information/" in the
            // server's file map, so the upload and the record both arrived.
            for (int i = 0; i < 2; i++) {
                String path = Store.s(row.getAsJsonArray("fileList").get(i).getAsJsonObject(), "path");
                assertTrue(Server.store.files.containsKey("/information/" + path));
            }
        }
    }

    @Test
    public void ledFormAsksForEachFieldInTurn() throws Exception {
        // Each refused submit fills one more field, so the toast names the first missing field in
        // form order: device, start date, end date, title, then content.
        SendLedActivity form = openFromHub(R.id.btn_led);
        submitExpecting(form, R.id.rl_submit, "请选择设备");
        pickDevices(form, R.id.rl_device, 0);
        submitExpecting(form, R.id.rl_submit, "请选择上刊日期");
        pickDate(form, R.id.rl_start_date, 2030, 6, 1, 9, 0, 0);
        // pickDate's six values go to the wheels as year, month, day, hour, minute, second, and
        // the row shows them formatted, as here 2030-06-01 09:00:00.
        assertEquals("2030-06-01 09:00:00", text(form, R.id.tv_start_date));
        submitExpecting(form, R.id.rl_submit, "请选择下刊日期");
        pickDate(form, R.id.rl_end_date, 2030, 6, 2, 9, 0, 0);
        submitExpecting(form, R.id.rl_submit, "请输入标题");
        type(form, R.id.et_title, "16号未完成LED");
        submitExpecting(form, R.id.rl_submit, "请输入内容");
        // a pick of no device drops the chosen ones: the form asks for a device again
        pickDevices(form, R.id.rl_device);
        // The placeholder returns after the empty pick, and a submit with every other field filled
        // is refused for devices again.
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_device).getVisibility());
        type(form, R.id.et_content, "内容");
        submitExpecting(form, R.id.rl_submit, "请选择设备");
        // None of the refused submits reached the server.
        synchronized (Server.store) {
            assertNull(Server.store.get("publishes", "ledName", "16号未完成LED"));
        }
    }

    @Test
    public void posterFormAsksForEachFieldAndTakesAtMostFourPictures() throws Exception {
        // Field order for posters is device, start date, end date, title, display seconds, then
        // pictures.
        SendHaiBaoActivity form = openFromHub(R.id.btn_haibao);
        submitExpecting(form, R.id.rl_select_submit, "请选择设备");
        pickDevices(form, R.id.rl_select_device, 2);
        submitExpecting(form, R.id.rl_select_submit, "请选择上刊日期");
        pickDate(form, R.id.rl_select_start_time, 2030, 7, 1, 0, 0, 0);
        submitExpecting(form, R.id.rl_select_submit, "请选择下刊日期");
        pickDate(form, R.id.rl_select_end_time, 2030, 7, 3, 0, 0, 0);
        submitExpecting(form, R.id.rl_select_submit, "请输入标题");
        type(form, R.id.et_sendhaibao_titile, "16号未完成海报");
        submitExpecting(form, R.id.rl_select_submit, "请输入显示时间");
        type(form, R.id.et_sendbaibao_display_duration, "5");
        submitExpecting(form, R.id.rl_select_submit, "请上传图片");

        // the picker offers only what is left of four; a full grid refuses more
        assertEquals(4, pickPhotos(form, 1));
        // The limit handed to the picker is four minus the pictures already present: 4−0=4 on the
        // empty grid, then 4−1=3, and after deleting one of the four, 4−3=1.
        assertEquals(3, pickPhotos(form, 3));
        RecyclerView grid = form.findViewById(R.id.recy_sendhaibao_pic);
        // With four pictures the add tile sits at position 4. Tapping it only toasts the limit,
        // and no picker is started.
        clickRow(grid, 4, R.id.add_pic_layout);
        assertEquals("最多选择4张图片", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // Deleting the first picture leaves three pictures plus the add tile, so the item count is
        // 4.
        clickRow(grid, 0, R.id.image_delete_button);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(1, pickPhotos(form, 1));
        synchronized (Server.store) {
            assertNull(Server.store.get("publishes", "showName", "16号未完成海报"));
        }
    }

    // ---- 35. manage what was published ----

    @Test
    public void managesAnLedPublication() throws Exception {
        // The method reference evaluates publishLed once and binds the returned form; waitUntil
        // then polls that form's isFinishing.
        waitUntil(publishLed("16号LED管理", "管理内容")::isFinishing);
        String id;
        synchronized (Server.store) {
            // The publishId is kept so that status(id) can follow this one row through each
            // change.
            id = Store.s(Server.store.get("publishes", "ledName", "16号LED管理"), "publishId");
        }
        // openManager returns the controller so that pause().resume() can make the list reload
        // after each detail screen closes.
        ActivityController<SendNeiRongShenHeActivity> manager = openManager();
        RecyclerView list = manager.get().findViewById(R.id.rl_sehnhe_list);
        // rowOf waits until the row has loaded. The cover text counts the two boards publishLed
        // ticks, and a pending row shows all_daifabu_icon.
        int at = rowOf(list, "16号LED管理");
        assertEquals("覆盖设备数2台", rowText(list, at, R.id.tv_device_cover));
        assertEquals(R.drawable.all_daifabu_icon, icon(list, at, R.id.iv_status));

        // pending: publish (揭榜) → published
        LedDetailActivity detail = openDetail(list, at, LedDetailActivity.class);
        // The detail screen fills its fields after the server answers, so the name is awaited
        // before any other field is read.
        waitUntil(() -> text(detail, R.id.edit_name).equals("16号LED管理"));
        assertEquals("管理内容", text(detail, R.id.edit_content));
        assertEquals("2030-05-01 08:00:00", text(detail, R.id.tv_start_time));
        assertEquals("北京市东城区王府井大街88号", rowText(detail.findViewById(R.id.recycler_device), 1, R.id.tag_label));
        // A pending LED publication offers only start and stop; assertVisible also checks that
        // resume and revoke are gone.
        assertVisible(detail, R.id.layout_pub_start, R.id.layout_pub_stop);
        detail.findViewById(R.id.layout_pub_start).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", status(id));
        // The reload is asynchronous and may reorder rows, so the position is looked up again
        // inside the wait instead of reusing at.
        manager.pause().resume();
        waitUntil(() -> icon(list, rowOf(list, "16号LED管理"), R.id.iv_status) == R.drawable.all_fabuzhong_icon);

        // published: revoke (撤榜) → revoked; revoked: resume → pending
        LedDetailActivity published = openDetail(list, rowOf(list, "16号LED管理"), LedDetailActivity.class);
        assertVisible(published, R.id.layout_pub_revoke);
        published.findViewById(R.id.layout_pub_revoke).performClick();
        waitUntil(published::isFinishing);
        // Revoking stores "-1", and the list then shows all_shanchu_icon.
        assertEquals("-1", status(id));
        manager.pause().resume();
        waitUntil(() -> icon(list, rowOf(list, "16号LED管理"), R.id.iv_status) == R.drawable.all_shanchu_icon);
        LedDetailActivity revoked = openDetail(list, rowOf(list, "16号LED管理"), LedDetailActivity.class);
        assertVisible(revoked, R.id.layout_pub_resume);
        revoked.findViewById(R.id.layout_pub_resume).performClick();
        waitUntil(revoked::isFinishing);
        // Resuming a revoked publication puts it back to "0", pending.
        assertEquals("0", status(id));
    }

    @Test
    public void managesAPosterPublication() throws Exception {
        // Publishes one picture shown 8 seconds, to the first board.
        waitUntil(publishPoster("16号海报管理", "8", 1)::isFinishing);
        String id;
        synchronized (Server.store) {
            id = Store.s(Server.store.get("publishes", "showName", "16号海报管理"), "publishId");
        }
        ActivityController<SendNeiRongShenHeActivity> manager = openManager();
        RecyclerView list = manager.get().findViewById(R.id.rl_sehnhe_list);
        HaiBaoDetailActivity detail = openDetail(list, rowOf(list, "16号海报管理"), HaiBaoDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_video_name).equals("16号海报管理"));
        assertEquals("8", text(detail, R.id.tv_view_time));
        assertEquals("2030-05-01 08:00:00", text(detail, R.id.tv_start_time));
        assertEquals("北京市东城区东长安街1号", rowText(detail.findViewById(R.id.deviceRecyclerView), 0, R.id.tag_label));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // pending: stop (终止) → not passed; then publish (发布) → pending again
        assertVisible(detail, R.id.rl_bottom_btn, R.id.rl_resume_publish);
        detail.findViewById(R.id.rl_bottom_btn).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Stopping stores status "3", which the list shows as public_cover_back_icon.
        assertEquals("3", status(id));
        manager.pause().resume();
        waitUntil(() -> icon(list, rowOf(list, "16号海报管理"), R.id.iv_status) == R.drawable.public_cover_back_icon);
        HaiBaoDetailActivity stopped = openDetail(list, rowOf(list, "16号海报管理"), HaiBaoDetailActivity.class);
        assertVisible(stopped, R.id.rl_publish);
        stopped.findViewById(R.id.rl_publish).performClick();
        waitUntil(stopped::isFinishing);
        // Publishing the stopped poster puts it back to "0".
        assertEquals("0", status(id));
    }

    @Test
    public void listFiltersByTypeAndStatus() throws Exception {
        // One publication of each type guarantees both filters have something to show.
        waitUntil(publishLed("16号筛选LED", "筛选")::isFinishing);
        waitUntil(publishPoster("16号筛选海报", "3", 1)::isFinishing);
        SendNeiRongShenHeActivity manager = openManager().get();
        RecyclerView list = manager.findViewById(R.id.rl_sehnhe_list);
        // These two calls only wait for both rows to load; their positions are not used.
        rowOf(list, "16号筛选LED");
        rowOf(list, "16号筛选海报");

        // Row 2 of the type popup selects posters, whose rows carry public_screen_cover; row 1
        // selects LED text, whose rows carry public_screen_jimu. onlyType fails on an empty list,
        // so a list caught mid-reload cannot pass early.
        choose(manager, R.id.rl_publish_type, 2);
        assertEquals("海报", text(manager, R.id.tv_type_filter));
        waitUntil(() -> onlyType(list, R.drawable.public_screen_cover));
        rowOf(list, "16号筛选海报");
        choose(manager, R.id.rl_publish_type, 1);
        waitUntil(() -> onlyType(list, R.drawable.public_screen_jimu));
        rowOf(list, "16号筛选LED");
        // State row 2 selects published while the LED type filter stays on, so the row count must
        // match the server's count of OWNER's rows with type "4" and status "1".
        choose(manager, R.id.rl_publish_state, 2);
        assertEquals("已发布", text(manager, R.id.tv_state_filter));
        waitUntil(() -> count(list) == countOf(OWNER, "4", "1"));
        // Putting both filters back to row 0 shows all of the owner's publications, which countOf
        // counts with null type and null status.
        choose(manager, R.id.rl_publish_type, 0);
        choose(manager, R.id.rl_publish_state, 0);
        waitUntil(() -> count(list) == countOf(OWNER, null, null));
    }

    @Test
    public void detailWithoutAStatusIsRefused() throws Exception {
        // Each detail screen gets a publishId and a publishType but no status extra, and each must
        // toast "未找到该任务" and finish at once.
        for (Class<? extends Activity> screen : new Class[]{LedDetailActivity.class, HaiBaoDetailActivity.class}) {
            Activity detail = open(new Intent(app(), screen).putExtra("publishId", "1").putExtra("publishType", "4"));
            assertEquals("未找到该任务", ShadowToast.getTextOfLatestToast());
            assertTrue(detail.isFinishing());
        }
    }

    // ---- 36. the operations manual and its teaching video ----

    @Test
    public void readsTheManualAndWatchesTheVideo() throws Exception {
        NearMapActivity hub = open(NearMapActivity.class);
        // Tab 1 of the hub holds the manual button.
        clickTab(hub, 1);
        hub.findViewById(R.id.btn_manual).performClick();
        ShiYongShouCeActivity manual = open(nextStarted());
        assertEquals("“智慧运维”使用手册", text(manual, R.id.title_text));
        // Choosing a menu item swaps the menu panel for that item's detail panel. Both back_button
        // and the system back return to the menu; item 7 checks the system back path.
        manual.findViewById(R.id.menu_item_3).performClick();
        assertEquals(View.VISIBLE, manual.findViewById(R.id.detail_panel_3).getVisibility());
        assertEquals(View.GONE, manual.findViewById(R.id.menu_panel).getVisibility());
        manual.findViewById(R.id.back_button).performClick();
        assertEquals(View.VISIBLE, manual.findViewById(R.id.menu_panel).getVisibility());
        assertEquals(View.GONE, manual.findViewById(R.id.detail_panel_3).getVisibility());
        manual.findViewById(R.id.menu_item_7).performClick();
        manual.onBackPressed();
        assertEquals(View.VISIBLE, manual.findViewById(R.id.menu_panel).getVisibility());

        // on Wi-Fi the video starts at once (it gets no surface here, so nothing is decoded)
        onNetwork(ConnectivityManager.TYPE_WIFI, 0);
        // onNetwork above reports a connected Wi-Fi network before the video screen opens, which
        // is what lets the player start at once.
        manual.findViewById(R.id.video_button).performClick();
        ShiYongShouCeVideoActivity video = open(nextStarted());
        MyJzvdStd player = video.findViewById(R.id.video_player);
        String url = "https://app.example/mobileSubscribe/upload/video/teachVideo.mp4";
        // The player holds the video URL and the JZMediaExo engine. It is already preparing, and
        // the mobile-data tip stays hidden.
        assertEquals(url, player.jzDataSource.getCurrentUrl());
        assertEquals(JZMediaExo.class, player.mediaInterfaceClass);
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertEquals(View.GONE, video.findViewById(R.id.tip_layout).getVisibility());
        // what the player streams is served
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, answer.code());
            assertEquals("video/mp4", answer.header("Content-Type"));
            assertTrue(answer.body().bytes().length > 0);
        }
        // Back from a detail panel returned to the menu earlier; back from the menu panel finishes
        // the manual.
        assertTrue(!manual.isFinishing());
        manual.onBackPressed();
        assertTrue(manual.isFinishing());
    }

    @Test
    public void videoOnMobileDataAsksBeforePlaying() throws Exception {
        // Reports a connected LTE mobile network. The video screen then shows its tip, leaves the
        // player in STATE_NORMAL without starting it, and finishes on close.
        onNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        ShiYongShouCeVideoActivity video = open(ShiYongShouCeVideoActivity.class);
        assertEquals(View.VISIBLE, video.findViewById(R.id.tip_layout).getVisibility());
        MyJzvdStd player = video.findViewById(R.id.video_player);
        assertEquals(Jzvd.STATE_NORMAL, player.state);
        video.findViewById(R.id.close_button).performClick();
        assertTrue(video.isFinishing());
    }

    // ---- helpers ----

    private static void onNetwork(int type, int subtype) {
        // Replaces the shadow connectivity manager's active network with a connected, available
        // one of the given type and subtype. The subtype matters only for mobile, and 0 is passed
        // for Wi-Fi.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setBackgroundDataSetting(true);
    }

    /** From the map hub's 点位内容服务 tab (shown to a board owner), the screen behind a button. */
    private static <T extends Activity> T openFromHub(int button) throws Exception {
        // Tab 2 shows the owner panel only after the hub has heard from the server, so the button
        // is clicked only once that panel is visible. The started activity is then opened, and
        // settle waits out its loading dialog.
        NearMapActivity hub = open(NearMapActivity.class);
        clickTab(hub, 2);
        waitUntil(() -> hub.findViewById(R.id.ll_owner_info).getVisibility() == View.VISIBLE);
        hub.findViewById(button).performClick();
        T screen = open(nextStarted());
        settle();
        return screen;
    }

    private static ActivityController<SendNeiRongShenHeActivity> openManager() throws Exception {
        NearMapActivity hub = open(NearMapActivity.class);
        clickTab(hub, 2);
        waitUntil(() -> hub.findViewById(R.id.ll_owner_info).getVisibility() == View.VISIBLE);
        hub.findViewById(R.id.btn_content_audit).performClick();
        // Built with Robolectric.buildActivity instead of open, so the caller keeps the controller
        // for pause and resume.
        ActivityController<SendNeiRongShenHeActivity> manager = Robolectric.buildActivity(SendNeiRongShenHeActivity.class, nextStarted()).setup();
        settle();
        return manager;
    }

    /** The LED form filled and sent: the first two boards, 2030-05-01 08:00 to 2030-05-20 20:30. */
    private static SendLedActivity publishLed(String title, String content) throws Exception {
        // The fields are filled in the order the form checks them. The form is returned without
        // waiting, so callers decide whether to wait for it to finish.
        SendLedActivity form = openFromHub(R.id.btn_led);
        pickDevices(form, R.id.rl_device, 0, 1);
        pickDate(form, R.id.rl_start_date, 2030, 5, 1, 8, 0, 0);
        pickDate(form, R.id.rl_end_date, 2030, 5, 20, 20, 30, 0);
        type(form, R.id.et_title, title);
        type(form, R.id.et_content, content);
        form.findViewById(R.id.rl_submit).performClick();
        return form;
    }

    /** The poster form filled and sent: the first board, n pictures, 2030-05-01 08:00 to 2030-05-10. */
    private static SendHaiBaoActivity publishPoster(String title, String seconds, int n) throws Exception {
        SendHaiBaoActivity form = openFromHub(R.id.btn_haibao);
        pickDevices(form, R.id.rl_select_device, 0);
        pickDate(form, R.id.rl_select_start_time, 2030, 5, 1, 8, 0, 0);
        pickDate(form, R.id.rl_select_end_time, 2030, 5, 10, 8, 0, 0);
        type(form, R.id.et_sendhaibao_titile, title);
        type(form, R.id.et_sendbaibao_display_duration, seconds);
        pickPhotos(form, n);
        form.findViewById(R.id.rl_select_submit).performClick();
        return form;
    }

    /** Opens the device picker from the form, ticks the rows given (none: an empty pick) and confirms; hands the result back. */
    private static void pickDevices(Activity form, int button, int... rows) throws Exception {
        // The picker's intent is kept so the result can be handed back to the form against the
        // same request.
        form.findViewById(button).performClick();
        Intent pick = nextStarted();
        DeviceListActivity devices = open(pick);
        RecyclerView list = devices.findViewById(R.id.rv_devices_list);
        // 清空 first: here the picker shares the form's list (no parcelled copy), ticks and all
        devices.findViewById(R.id.rl_devices_confirm).performClick();
        // Rows are ticked in the order given; no rows leaves the pick empty.
        for (int row : rows) {
            clickRow(list, row, R.id.ll_device_item);
        }
        // Robolectric does not deliver the picker's result by itself, so receiveResult passes its
        // result code and intent to the form.
        devices.findViewById(R.id.rl_dwjs_submit).performClick();
        assertTrue(devices.isFinishing());
        shadowOf(form).receiveResult(pick, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
    }

    /** Taps a date row, turns the picker's six wheels and confirms. */
    private static void pickDate(Activity form, int row, int... values) {
        form.findViewById(row).performClick();
        // The date picker is taken to be the latest dialog, and its decor view is searched for
        // wheels and the confirm text.
        Dialog picker = ShadowDialog.getLatestDialog();
        ArrayList<View> wheels = new ArrayList<>();
        ArrayList<View> confirm = new ArrayList<>();
        View root = picker.getWindow().getDecorView();
        collect(root, wheels, confirm);
        // The values fill the wheels in tree order. Fewer values leave the remaining wheels as
        // they are, and more values than wheels throw IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) wheels.get(i)).setValue(values[i]);
        }
        // The first "确定" text found confirms, and the dialog must close.
        confirm.get(0).performClick();
        assertTrue(!picker.isShowing());
    }

    /**
     * Depth-first walk. NumberPicker is tested before ViewGroup, so the views inside a wheel are
     * never walked and no wheel's inner text can be taken for a confirm button.
     */
    private static void collect(View view, ArrayList<View> wheels, ArrayList<View> confirm) {
        if (view instanceof NumberPicker) {
            wheels.add(view);
        } else if (view instanceof TextView && "确定".equals(((TextView) view).getText().toString())) {
            confirm.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels, confirm);
            }
        }
    }

    /** Taps the poster grid's add tile and returns n new pictures as the picker does; waits for their upload. Returns the picker's limit. */
    private static int pickPhotos(Activity form, int n) throws Exception {
        RecyclerView grid = form.findViewById(R.id.recy_sendhaibao_pic);
        int before = grid.getAdapter().getItemCount();
        // The add tile is the grid's last item, at before - 1. The picker's answer is the
        // select_result list holding n paths from paths(n).
        clickRow(grid, before - 1, R.id.add_pic_layout);
        Intent picker = nextStarted();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths(n)));
        // The grid grows only after the upload, by exactly n items.
        waitUntil(() -> grid.getAdapter().getItemCount() == before + n);
        // Returns the picker's EXTRA_MAX_COUNT, or -1 when that extra is missing.
        return picker.getIntExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, -1);
    }

    private static void submitExpecting(Activity form, int submit, String toast) throws Exception {
        // After the refused submit the form must still be open.
        clickFor(form, submit, toast);
        assertTrue(!form.isFinishing());
    }

    /** Taps a row of the management list and opens the detail screen it starts. */
    private static <T extends Activity> T openDetail(RecyclerView list, int position, Class<T> expected) throws Exception {
        // The started intent must name the expected detail class before it is opened.
        clickRow(list, position, R.id.item_neirong_layout);
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T detail = open(next);
        settle();
        return detail;
    }

    /** Opens a filter popup and picks its row. */
    private static void choose(Activity manager, int filter, int row) throws Exception {
        manager.findViewById(filter).performClick();
        // The popup's rl_screen list holds the options, and settle then waits out the reload that
        // the pick starts.
        clickRow(latestPopup().getContentView().findViewById(R.id.rl_screen), row, R.id.time_item_layout);
        settle();
    }

    /** The position of the list row with this title (waits for it). */
    private static int rowOf(RecyclerView list, String title) throws Exception {
        // A one-element array lets the lambda hand back the position. The first row whose title
        // matches wins.
        int[] at = {-1};
        waitUntil(() -> {
            for (int i = 0; i < count(list); i++) {
                if (rowText(list, i, R.id.tv_publish_title).equals(title)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    /**
     * True only if the list is not empty and every row's iv_left icon is the given drawable.
     */
    private static boolean onlyType(RecyclerView list, int type) throws Exception {
        for (int i = 0; i < count(list); i++) {
            if (icon(list, i, R.id.iv_left) != type) {
                return false;
            }
        }
        return count(list) > 0;
    }

    /** The drawable resource an image of a list row shows. */
    private static int icon(RecyclerView list, int position, int id) throws Exception {
        // A child of -1 only lays out the row and waits until it is bound, without clicking. The
        // shadow then reports which drawable resource the image was created from.
        clickRow(list, position, -1);
        ImageView image = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** How many publications of the user the server holds with this type and status (null: any). */
    private static int countOf(String phone, String type, String status) {
        // Counts only OWNER's rows; a null type or status matches any value, so two nulls count
        // all of them.
        int n = 0;
        synchronized (Server.store) {
            for (JsonObject row : Server.store.all("publishes", "mobilePhone", phone)) {
                if ((type == null || type.equals(Store.s(row, "publishType"))) && (status == null || status.equals(Store.s(row, "publishStatus")))) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Status of the publication with this id, read under the store's monitor.
     */
    private static String status(String publishId) {
        synchronized (Server.store) {
            return Store.s(Server.store.get("publishes", "publishId", publishId), "publishStatus");
        }
    }

    private static void assertVisible(Activity detail, int... shown) {
        // The four buttons to check depend on the detail screen's class. Each must be VISIBLE when
        // listed in shown and GONE otherwise, and a failure message names the button's resource
        // entry.
        int[] all = detail instanceof LedDetailActivity
                ? new int[]{R.id.layout_pub_stop, R.id.layout_pub_start, R.id.layout_pub_resume, R.id.layout_pub_revoke}
                : new int[]{R.id.rl_bottom_btn, R.id.rl_resume_publish, R.id.rl_publish, R.id.rl_revoke_publish};
        for (int id : all) {
            boolean expected = false;
            for (int s : shown) {
                expected |= s == id;
            }
            assertEquals(detail.getResources().getResourceEntryName(id), expected ? View.VISIBLE : View.GONE, detail.findViewById(id).getVisibility());
        }
    }

    /** Waits until no loading dialog is up (the screens show one while the server answers). */
    private static void settle() throws Exception {
        // Only the most recent dialog is checked; null means no dialog has been shown yet.
        waitUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest == null || !latest.isShowing();
        });
    }

    private static void clickRow(RecyclerView list, int position, int child) throws Exception {
        waitUntil(() -> {
            // Rows are bound only after a measure and layout, so the list is forced to an exact
            // 1000×5000 on every poll until the holder for this position exists. This also covers
            // adapter data that arrives late.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 5000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // A child of -1 means no click, 0 clicks the whole row, and any other id clicks that view
        // inside the row.
        if (child != -1) {
            (child == 0 ? item : item.findViewById(child)).performClick();
        }
    }

    private static String rowText(RecyclerView list, int position, int id) throws Exception {
        clickRow(list, position, -1);
        // Reads the TextView's current text once the row is bound.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}

/*
 * Drives the settings screens end to end in Robolectric: the font-size slider and the app restart
 * it triggers, clearing the cache behind a confirmation popup, the push switch, and the update
 * offer from the main screen and from the about screen. Every test starts from a cached login, and
 * most reach the screens the way a user would, through the splash countdown, the mine tab and the
 * settings row. Results are read back from views, from the cached session values and from the
 * in-process backend store. The update tests publish a version record and its file into that store
 * and remove them in a finally block so later tests see no newer version.
 */
package com.talnevio.ott.jobs;

import static com.talnevio.ott.Screens.clickFor;
import static com.talnevio.ott.Screens.latestPopup;
import static com.talnevio.ott.Screens.started;
import static com.talnevio.ott.Screens.text;
import static com.talnevio.ott.SessionFixture.cache;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.Screens;
import com.talnevio.ott.SessionFixture;
import com.talnevio.ott.activity.AboutActivity;
import com.talnevio.ott.activity.FontSizeActivity;
import com.talnevio.ott.activity.MainActivity;
import com.talnevio.ott.activity.MoreSettingActivity;
import com.talnevio.ott.activity.SplashActivity;
import com.talnevio.ott.activity.XieYiWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import backend.Server;

/** The settings jobs (font size, clear cache, push switch, app update) on the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Phone number of the account that the login before each test puts in the session cache.
     */
    private static final String READER = "13800000002";
    /**
     * Server-relative path of the published package, shared by publish and unpublish so the same
     * row and file are added and removed.
     */
    private static final String APK_PATH = "upload/apk/ott-1.8.apk";

    /**
     * Runs before each test so every screen opens with a session already cached.
     */
    @Before
    public void logIn() {
        SessionFixture.logIn(READER);
    }

    // ---- font size ----

    @Test
    public void choosingTheLargestSizeRestartsTheAppUnderItsTheme() throws Exception {
        // The label starts at the standard size, shown at 15 sp, which sp() converts to pixels
        // with the device's scaled density.
        MoreSettingActivity settings = settingsFromLaunch();
        TextView label = settings.findViewById(R.id.more_setting_font_size);
        assertEquals("标准", label.getText().toString());
        assertEquals(sp(15), label.getTextSize(), 0.01f);

        settings.findViewById(R.id.more_setting_font_size_rl).performClick();
        // The font screen's sample title starts at 18 sp; moving the slider resizes the samples at
        // once, before anything is stored.
        FontSizeActivity font = Screens.open(started(FontSizeActivity.class));
        assertEquals(sp(18), ((TextView) font.findViewById(R.id.title_text_view)).getTextSize(), 0.01f);
        View slider = font.findViewById(R.id.img_dot);
        // A tap one pixel inside the right edge picks the last stop, which the back button then
        // stores as index 3 and which shows the title at 22 sp and the content at 19 sp.
        touch(slider, slider.getWidth() - 1);
        assertEquals(sp(22), ((TextView) font.findViewById(R.id.title_text_view)).getTextSize(), 0.01f);
        assertEquals(sp(19), ((TextView) font.findViewById(R.id.content_text_view)).getTextSize(), 0.01f);

        font.findViewById(R.id.title_back_image).performClick();
        // Leaving with a changed size stores the index and restarts from the splash screen.
        assertEquals(3, cache().get("FONT_SIZE"));
        Intent restart = started(SplashActivity.class);
        // Masking with the two flags checks that both are set while ignoring any other flags on
        // the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));

        // the restarted app runs under FontTheme.Super, and the agreement page sizes its text by it
        Screens.open(restart);
        // Runs the main looper two seconds ahead so the splash countdown ends and starts the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = Screens.open(started(MainActivity.class));
        // The theme id is read through the Robolectric shadow, because the restarted app applies
        // the stored size as an activity theme.
        assertEquals(R.style.FontTheme_Super, (int) shadowOf(main).callGetThemeResId());
        MoreSettingActivity again = Screens.open(MoreSettingActivity.class);
        label = again.findViewById(R.id.more_setting_font_size);
        assertEquals("超大", label.getText().toString());
        // Under the largest theme the same label shows the size name for index 3, at 19 sp instead
        // of 15.
        assertEquals(sp(19), label.getTextSize(), 0.01f);
        again.findViewById(R.id.more_setting_about_rl).performClick();
        AboutActivity about = Screens.open(started(AboutActivity.class));
        about.findViewById(R.id.rootAgreement).performClick();
        XieYiWebViewActivity page = Screens.open(started(XieYiWebViewActivity.class));
        // The agreement page maps the stored size to the WebView's LARGEST text size.
        assertEquals(WebSettings.TextSize.LARGEST, ((WebView) page.findViewById(R.id.web_view)).getSettings().getTextSize());
    }

    @Test
    public void leavingTheFontScreenWithTheSameSizeStoresNothing() throws Exception {
        // back at once, and back after moving away and returning to the start size
        FontSizeActivity font = Screens.open(FontSizeActivity.class);
        // With the slider untouched, back only finishes the screen.
        font.findViewById(R.id.title_back_image).performClick();
        assertTrue(font.isFinishing());

        font = Screens.open(FontSizeActivity.class);
        View slider = font.findViewById(R.id.img_dot);
        // Left edge, then a third of the width, lands back on the stop the screen opened on, so
        // the size is unchanged.
        touch(slider, 0);
        touch(slider, slider.getWidth() / 3);
        font.onBackPressed();
        assertTrue(font.isFinishing());
        // No restart intent and no stored value: an unchanged size is not written even after the
        // slider moved.
        assertNull(Screens.nextStarted());
        assertNull(cache().get("FONT_SIZE"));

        // the system Back key stores a change as the back button does
        font = Screens.open(FontSizeActivity.class);
        // The left edge is index 0, the smallest size.
        touch(font.findViewById(R.id.img_dot), 0);
        font.onBackPressed();
        assertEquals(0, cache().get("FONT_SIZE"));
        // Consumes the splash restart that the stored change caused before the settings screen is
        // opened again.
        started(SplashActivity.class);
        assertEquals("小", text(Screens.open(MoreSettingActivity.class), R.id.more_setting_font_size));
    }

    // ---- clear the cache ----

    @Test
    public void clearsTheCacheAfterConfirming() throws Exception {
        // a device with its external storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Two files are written: 2048 bytes in the internal cache and 1024 in the external one,
        // 3072 bytes in all, which the label shows as 3.00KB.
        android.content.Context app = RuntimeEnvironment.getApplication();
        fill(new File(app.getCacheDir(), "image_manager_disk_cache/a.0"), 2048);
        fill(new File(app.getExternalCacheDir(), "b.tmp"), 1024);
        MoreSettingActivity settings = settingsFromLaunch();
        assertEquals("3.00KB", text(settings, R.id.more_setting_cache_tv));

        settings.findViewById(R.id.more_setting_clear_cache_rl).performClick();
        PopupWindow confirm = latestPopup();
        assertEquals("确认清除缓存吗", ((TextView) confirm.getContentView().findViewById(R.id.about_tv_title)).getText().toString());
        // While the confirmation popup shows, the settings window is dimmed to alpha 0.7;
        // cancelling restores 1 and leaves the files and the label as they were.
        assertEquals(0.7f, settings.getWindow().getAttributes().alpha, 0.001f);
        confirm.getContentView().findViewById(R.id.about_rl_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(1f, settings.getWindow().getAttributes().alpha, 0.001f);
        assertEquals("3.00KB", text(settings, R.id.more_setting_cache_tv));

        settings.findViewById(R.id.more_setting_clear_cache_rl).performClick();
        latestPopup().getContentView().findViewById(R.id.about_rl_submit).performClick();
        // Polls until the label reads 0K rather than asserting straight after the click, then
        // checks that both cache directories are empty.
        Screens.waitUntil(() -> "0K".equals(text(settings, R.id.more_setting_cache_tv)));
        assertEquals(0, app.getCacheDir().listFiles().length);
        assertEquals(0, app.getExternalCacheDir().listFiles().length);
    }

    // ---- the push-notification switch ----

    @Test
    public void thePushSwitchIsStoredAndShownOnReturn() throws Exception {
        MoreSettingActivity settings = settingsFromLaunch();
        Switch push = settings.findViewById(R.id.more_setting_push_switch);
        // No value is stored yet and the switch shows on, so an unset value counts as on.
        assertTrue(push.isChecked());
        assertNull(cache().get("TUI_SONG"));

        push.performClick();
        // The switch stores its state as the strings "false" and "true", and a freshly opened
        // settings screen reads it back.
        assertEquals("false", cache().get("TUI_SONG"));
        push = Screens.open(MoreSettingActivity.class).findViewById(R.id.more_setting_push_switch);
        assertFalse(push.isChecked());
        push.performClick();
        assertEquals("true", cache().get("TUI_SONG"));
        assertTrue(((Switch) Screens.open(MoreSettingActivity.class).findViewById(R.id.more_setting_push_switch)).isChecked());
    }

    // ---- check for an update ----

    @Test
    public void mainOffersANewerVersionAndHandsTheDownloadToTheInstaller() throws Exception {
        // Publishes version 1.8 before launch so the main screen's check on start finds it newer
        // than the app's own version.
        byte[] apk = publish("1.8", "修复若干问题");
        try {
            MainActivity main = launch();
            PopupWindow offer = waitForPopup();
            assertEquals("修复若干问题", ((TextView) offer.getContentView().findViewById(R.id.tv_update_remark)).getText().toString());
            assertEquals("V1.8", ((TextView) offer.getContentView().findViewById(R.id.tv_update_version)).getText().toString());

            // Tapping update shows the progress panel; when the download ends the panel is hidden
            // again with the bar at 100.
            offer.getContentView().findViewById(R.id.rl_update).performClick();
            assertEquals(View.VISIBLE, main.findViewById(R.id.rl_container_update).getVisibility());
            // The download is handed on as a view intent with the package MIME type and a content
            // URI from the app's file provider.
            Intent install = started(null);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://com.talnevio.ott.fileprovider/apk/12304.apk", install.getData().toString());
            assertEquals(View.GONE, main.findViewById(R.id.rl_container_update).getVisibility());
            assertEquals(100, ((ProgressBar) main.findViewById(R.id.progress_update)).getProgress());
            assertEquals("100%", text(main, R.id.tv_update_progress));
            // The saved file must hold exactly the bytes that publish put on the server.
            File saved = new File(main.getExternalFilesDirs(null)[0], "12304.apk");
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        } finally {
            // Removes the published record even when an assertion fails, so other tests still see
            // the app as current.
            unpublish();
        }
    }

    /**
     * With nothing published the server's version equals the app's v1.0, so a manual check only
     * shows the up-to-date toast.
     */
    @Test
    public void aboutChecksByHandAndRefusesAPackageThatIsNotThisApp() throws Exception {
        // the server's version equals the app's: nothing to offer
        MoreSettingActivity settings = settingsFromLaunch();
        settings.findViewById(R.id.more_setting_about_rl).performClick();
        AboutActivity about = Screens.open(started(AboutActivity.class));
        assertEquals("v1.0", text(about, R.id.versionTv));
        clickFor(about, R.id.rootCheckUpdate, "当前已是最新版本");

        // a newer version: offered, downloaded, and refused by the package check
        publish("1.8", "新增功能");
        try {
            about.findViewById(R.id.rootCheckUpdate).performClick();
            PopupWindow offer = waitForPopup();
            assertEquals("新增功能", ((TextView) offer.getContentView().findViewById(R.id.tv_update_remark)).getText().toString());
            // The about screen's offer shows the version in tv_new_version, while the main
            // screen's offer uses tv_update_version.
            assertEquals("V1.8", ((TextView) offer.getContentView().findViewById(R.id.tv_new_version)).getText().toString());
            offer.getContentView().findViewById(R.id.rl_update).performClick();
            assertEquals(View.VISIBLE, about.findViewById(R.id.downProgressLayout).getVisibility());
            // The published bytes are not a package of this app, so after the download the check
            // fails with this toast.
            Screens.waitForToast("安装包校验失败");
            assertEquals(View.GONE, about.findViewById(R.id.downProgressLayout).getVisibility());
            assertEquals("100%", text(about, R.id.progressTv));
            // After the refusal the downloaded file is gone and no install intent is started.
            assertFalse(new File(about.getExternalFilesDirs(null)[0], "12304.apk").exists());
            assertNull(Screens.nextStarted());
        } finally {
            unpublish();
        }
    }

    // ---- helpers ----

    /** Launcher → agreement panel → 2 s countdown → MainActivity (a session is cached). */
    private static MainActivity launch() throws Exception {
        // Starts from the package's launcher intent, as the home screen would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talnevio.ott");
        SplashActivity splash = Screens.open(launch);
        // If the splash shows its permission panel, its retry button is tapped to get past it
        // before the countdown runs.
        if (splash.findViewById(R.id.ts_permission_dialog).getVisibility() == View.VISIBLE) {
            splash.findViewById(R.id.ts_retry_button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return Screens.open(started(MainActivity.class));
    }

    /** The app's start, the 我的 tab, then its settings row. */
    private static MoreSettingActivity settingsFromLaunch() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.mine_tab).performClick();
        // The mine tab's content may appear after the click, so the test polls until the settings
        // row exists.
        Screens.waitUntil(() -> main.findViewById(R.id.settingLayout) != null);
        main.findViewById(R.id.settingLayout).performClick();
        return Screens.open(started(MoreSettingActivity.class));
    }

    /** A newer version record and its file on the server, as the backend publishes a build. */
    private static byte[] publish(String version, String remark) {
        // The file body is a short text, not a real package, which is why the package check in the
        // about test refuses it.
        byte[] bytes = ("placeholder package " + version).getBytes(StandardCharsets.UTF_8);
        JsonObject row = new JsonObject();
        row.addProperty("version", version);
        row.addProperty("apkPath", APK_PATH);
        row.addProperty("remark", remark);
        // Holds the store's lock so the record and its file are added together.
        synchronized (Server.store) {
            Server.store.add("apk", row);
            Server.store.files.put("/mobileSubscribe/" + APK_PATH, bytes);
        }
        return bytes;
    }

    private static void unpublish() {
        synchronized (Server.store) {
            Server.store.remove("apk", "apkPath", APK_PATH);
            Server.store.files.remove("/mobileSubscribe/" + APK_PATH);
        }
    }

    /** Runs the clock on until a popup shows (the update offer comes 1 s after the answer). */
    private static PopupWindow waitForPopup() throws Exception {
        // Each poll runs the main looper 200 ms further, so the clock keeps moving until the
        // delayed offer appears.
        Screens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            PopupWindow popup = latestPopup();
            return popup != null && popup.isShowing();
        });
        return latestPopup();
    }

    /** A tap on the slider at x (down and up). */
    private static void touch(View view, float x) {
        // Down and up at the same x and at the view's vertical middle, the up 50 ms after the
        // down, so the slider sees a tap at that point.
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Writes size zero bytes, creating any missing parent directories first.
     */
    private static void fill(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /**
     * Converts sp to pixels with the scaled density, the unit TextView.getTextSize() reports.
     */
    private static float sp(int sp) {
        return sp * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity;
    }
}

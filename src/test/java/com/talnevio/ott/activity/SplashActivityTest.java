/*
 * Checks where the splash screen leads after its first-launch panel is accepted and its countdown
 * runs. With no session cached, it opens login; with one cached by SessionFixture, it opens
 * MainActivity, which must show MainFragment in its container.
 */
package com.talnevio.ott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talnevio.ott.R;
import com.talnevio.ott.SessionFixture;
import com.talnevio.ott.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Asserts the panel is visible, so it assumes no earlier acceptance is stored in this test's
     * app state.
     */
    private Intent launchAndWait() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talnevio.ott");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // first launch: the permission panel, then the countdown
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ts_permission_dialog).getVisibility());
        splash.findViewById(R.id.ts_start_button).performClick();
        // Two simulated seconds run the countdown, after which the splash has started its next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withNoUserCachedTheLauncherOpensLogin() {
        backend.Server.start();
        assertEquals(LoginActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void withAUserCachedTheLauncherOpensMainOnItsHomeTab() {
        // Also starts the server, and caches phone, id and a fresh token the way the login screen
        // does.
        SessionFixture.logIn("13800000002");
        Intent next = launchAndWait();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_home_main_container) instanceof MainFragment);
    }
}

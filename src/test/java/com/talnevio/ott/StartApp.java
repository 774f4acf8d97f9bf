/*
 * Runs the app's launch path once and captures the screen it lands on, driven by the looper clock
 * rather than real time. The backend is started first so later server calls have a counterpart.
 * The launcher intent opens the splash screen; if its permission panel is up, it is printed and
 * accepted. Two simulated seconds let the countdown start the next activity. That activity's
 * visible texts are printed, and its view tree is drawn into a fixed-size PNG.
 */
package com.talnevio.ott;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): the backend replacement starts, Robolectric creates MyApplication and
 * starts the launcher activity from the manifest, the splash countdown runs, and the screen it opens
 * is shown: its texts printed and a PNG saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        backend.Server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity declared in the manifest, as the system would on a tap of
        // the app icon.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Screens.open(launch);
        View permissionPanel = splash.findViewById(R.id.ts_permission_dialog);
        // The panel is only visible when the agreement has not been accepted yet.
        if (permissionPanel.getVisibility() == View.VISIBLE) {
            // first launch: the user agrees on the permission panel
            print(permissionPanel);
            splash.findViewById(R.id.ts_retry_button).performClick();
        }
        // Advances the main looper's clock by two seconds so the countdown's delayed task runs
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity screen = Screens.open(Screens.nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        print(root);
        // Gives the tree an explicit 1080×1920 size so the layout fills the bitmap of the same
        // size drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory of the test run.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    /**
     * Walks depth-first; a view that is not visible is skipped together with its whole subtree.
     * EditTexts print their hint in brackets, and empty TextViews print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

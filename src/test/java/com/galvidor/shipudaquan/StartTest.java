/*
 * Runs the app from its manifest launcher activity under Robolectric with native graphics, follows
 * each activity the app starts, and reports the screen it reaches. start() prepares the host side
 * and then moves time forward with run(). Each round of run() advances the main looper by 20 ms,
 * launches a newly requested activity into the field top, and answers a pending permission request
 * by denying every permission. collect() gathers the visible texts depth first and save() draws
 * the screen into a PNG.
 */
package com.galvidor.shipudaquan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import amodule.activity.main.Main;
import testsupport.LocalActivities;
import testsupport.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: does the host's part (starts the server stand-in, launches the manifest's
 * launcher intent, starts each activity the app asks for), lets the app's own code run, prints the
 * texts on the screen it reaches and saves it as target/start.png. -Dagree=true taps "agree".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * The most recently launched activity. run() replaces it whenever the app starts another one,
     * so start() reads the current screen from it.
     */
    private Activity top;

    @Test
    public void start() throws Exception {
        ServerStandIn.start();
        LocalActivities.install(); // Main's tabs: the system context a LocalActivityManager launch needs
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        top = launch(launch);
        // Boolean.getBoolean reads a JVM system property, not the string itself, so an unset
        // property gives false.
        boolean agree = Boolean.getBoolean("agree");
        run(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (agree && dialog != null && dialog.isShowing()) dialog.findViewById(R.id.positive_btn).performClick();
        // Polls for at most 300 rounds of 100 ms, about 30 s, until Main is on top. When agree is
        // false the loop body never runs.
        for (int i = 0; agree && i < 300 && !(top instanceof Main); i++) run(100);
        run(3000);
        dialog = ShadowDialog.getLatestDialog();
        // A dialog that is still showing covers the activity, so its decor view is what gets
        // printed and saved. Otherwise the top activity's window is used.
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(screen, texts);
        System.out.println("Screen " + top.getClass().getName() + (screen == top.getWindow().getDecorView() ? "" : " (dialog)") + ":");
        for (String text : texts) System.out.println("  " + text);
        save(screen, "target/start.png");
        if (agree) assertEquals(Main.class, top.getClass());
        else assertTrue(texts.contains("同意"));
    }

    private Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the looper runs again.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the app run for ms of its clock, starting the activities it asks for. */
    private void run(long ms) throws Exception {
        // The end time is measured on the wall clock while the looper's clock moves 20 ms per
        // round. The do-while always runs at least one round, even when ms is 0.
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // getNextStartedActivity removes one recorded start per call, so at most one new
            // activity is launched per 20 ms round.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) top = launch(next);
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null && !top.isFinishing()) { // the system's prompt: the user grants nothing
                int[] denied = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view skips its whole subtree, so texts inside invisible containers
        // never reach the list.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private static void save(View view, String path) throws Exception {
        // Math.max(1, ...) keeps the bitmap at least 1x1, because createBitmap rejects a zero
        // width or height, which a view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

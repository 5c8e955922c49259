/*
 * Drives Welcome's privacy dialog through both answers against the local API server. One test
 * declines and checks that a new dialog replaces the first. The other grants phone and storage
 * permissions, agrees, and builds Main from the intent Welcome started. It then waits for the home
 * feed and the store views, clicks each store entry and the bottom tabs, and presses back through
 * the tabs while process exit is trapped. await() and nextActivity() poll the main looper and the
 * shadow's started-intent queue between steps.
 */
package com.galvidor.shipudaquan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import amodule.activity.AllClassisfy;
import amodule.activity.main.Main;
import amodule.activity.main.MainPerfectClassify;
import com.hhsq.cooperativestorelib.main.FLSManager;
import testsupport.LocalActivities;
import testsupport.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start as a user meets it: Welcome's privacy dialog, then Main, its tabs and the partner-store entries. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * Runs once before any test in the class; ServerStandIn.start() reuses a server that is
     * already listening.
     */
    @BeforeClass
    public static void server() throws Exception {
        ServerStandIn.start();
    }

    @Test
    public void disagreeingShowsSecondPrompt() {
        Robolectric.buildActivity(Welcome.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.negative_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog second = ShadowDialog.getLatestDialog();
        // assertNotSame checks identity: declining must open a second dialog rather than leave the
        // privacy dialog as the latest one.
        assertNotSame(privacy, second);
        assertTrue(second.isShowing());
    }

    @Test
    public void agreeingReachesMainWithTheFeed() throws Exception {
        LocalActivities.install();
        // With these granted on the shadow application, the app's permission checks pass without a
        // request being made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        Intent[] next = new Intent[1];
        // The array keeps the found intent across polls. nextActivity drains the queue, so a
        // repeated call would no longer see an intent that an earlier call already returned.
        await(() -> next[0] != null || (next[0] = nextActivity(welcome, Main.class)) != null);
        Main main = Robolectric.buildActivity(Main.class, next[0]).setup().get();
        // allTab.get(name) gives the tab's own activity, so the home page's views are looked up in
        // its window rather than in Main's.
        Activity home = main.allTab.get("MainHomePageNew");
        RecyclerView feed = home.findViewById(R.id.recyclerview);
        // The condition needs the adapter to be set and to hold at least 18 rows; anything less
        // keeps await polling.
        await(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 18);

        // fls isOpen "2": the 福利社 tab, the home buoy and the centre button open the partner store or the quick classify
        View flsTab = main.findViewById(R.id.nav_item3), buoy = home.findViewById(R.id.home_buoy);
        await(() -> flsTab.getVisibility() == View.VISIBLE && buoy.getVisibility() == View.VISIBLE);
        for (View store : new View[]{buoy, main.findViewById(R.id.nav_item_center)}) {
            // launched is cleared before each click, so the assertion proves that this click
            // opened the store and not an earlier one.
            FLSManager.getInstance().launched = null;
            store.performClick();
            assertNotNull(FLSManager.getInstance().launched);
        }
        flsTab.performClick();
        assertTrue(main.allTab.get("MainPerfectClassify") instanceof MainPerfectClassify);

        main.findViewById(R.id.nav_item4).performClick();
        Activity classify = main.allTab.get("AllClassisfy");
        assertTrue(classify instanceof AllClassisfy);

        // back reaches Main through the tab's own page: first to the home tab, then twice to leave
        System.setSecurityManager(new SecurityManager() {
            // checkPermission is left empty so that installing this manager blocks nothing except
            // exit.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns the app's System.exit into an exception, so the JVM running the tests
                // keeps going.
                throw new SecurityException("exit");
            }
        });
        try {
            classify.onBackPressed();
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("再点击一次退出应用", ShadowToast.getTextOfLatestToast());
            try {
                home.onBackPressed();
            } catch (SecurityException exit) {
                // the app ends its process here
            }
        } finally {
            // Removed in finally, so later tests run without this manager even when an assertion
            // above fails.
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
        // Leaving the app is checked as a started intent with the home category recorded on Main's
        // shadow.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(main).getNextStartedActivity().getCategories().iterator().next());
    }

    /**
     * Removes started intents one by one until one targets cls. Any non-matching intent removed on
     * the way is lost from the queue.
     */
    private static Intent nextActivity(Activity from, Class<?> cls) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null)
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) return next;
        return null;
    }

    /** Runs the main looper, its clock moving, until the condition holds (30 s at most). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // 600 rounds, each with 50 ms of looper time and 50 ms of real sleep, make up the 30 s
        // limit. The condition is checked before the first step, so one that is already true
        // returns at once.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checks once more after the loop, so a condition that became true on the last step still
        // passes.
        assertTrue("timed out", condition.call());
    }
}

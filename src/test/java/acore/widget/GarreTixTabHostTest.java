/*
 * Runs a GarreTixTabHost inside a plain host activity whose LocalActivityManager gives each tab
 * its own child activity. The tests check that switching tabs swaps the shown decor view and that
 * an earlier child survives the switch. LocalActivities is installed and the two tab classes are
 * registered before each test, ahead of the host's creation.
 */
package acore.widget;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.LocalActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The plain Application class is configured, so the manifest's own application class is not
 * created for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GarreTixTabHostTest {
    /**
     * The tab activities are empty; each only needs a distinct class so the current child can be
     * told apart.
     */
    public static class TabA extends Activity {
    }

    public static class TabB extends Activity {
    }

    /** Sets the tab host up the way Main does. */
    public static class Host extends Activity {
        LocalActivityManager manager;
        GarreTixTabHost tabHost;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The true flag is single mode, which keeps one child activity active at a time.
            manager = new LocalActivityManager(this, true);
            // The manager gets the create call before setup hands it to the tab host.
            manager.dispatchCreate(savedInstanceState);
            tabHost = new GarreTixTabHost(this);
            setContentView(tabHost);
            tabHost.setup(manager);
            tabHost.addContent("0", new Intent(this, TabA.class));
            tabHost.addContent("1", new Intent(this, TabB.class));
            tabHost.setCurrentTab(0);
        }
    }

    @Before
    public void setUp() throws Exception {
        LocalActivities.install();
        LocalActivities.register(TabA.class, TabB.class);
    }

    @Test
    public void switchesChildActivities() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Activity first = host.manager.getCurrentActivity();
        assertTrue(first instanceof TabA);
        // The current child's decor view is the tab host's child at index 0.
        assertSame(first.getWindow().getDecorView(), host.tabHost.getChildAt(0));

        host.tabHost.setCurrentTab(1);
        assertEquals(1, host.tabHost.getCurrentTab());
        assertTrue(host.manager.getCurrentActivity() instanceof TabB);
        // Only one child view stays attached after a switch, and it is the new child's decor view.
        assertEquals(1, host.tabHost.getChildCount());
        assertSame(host.manager.getCurrentActivity().getWindow().getDecorView(), host.tabHost.getChildAt(0));

        // back on the first tab its running activity is shown again, not a new one
        host.tabHost.setCurrentTab(0);
        // It is the same instance, so returning to tab 0 resumes the child instead of recreating
        // it.
        assertSame(first, host.manager.getCurrentActivity());
        assertTrue(first.isChild());
    }
}

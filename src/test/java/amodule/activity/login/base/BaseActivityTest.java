/*
 * This test checks BaseActivity's fragment stack using two empty BaseFragment subclasses. Host
 * loads First as the root into a container made in code, First.start pushes Second over it, and
 * each back press pops one fragment until only the root is left, when the next back press finishes
 * the activity. It runs under a plain Application instead of the app's own.
 */
package amodule.activity.login.base;

import amodule.fragment.base.BaseFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseActivityTest {
    public static class First extends BaseFragment {
    }

    public static class Second extends BaseFragment {
    }

    public static class Host extends BaseActivity {
        /**
         * generateViewId returns an id that is unique in the process, for the container created
         * without a layout.
         */
        static final int CONTAINER = View.generateViewId();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme has to be set before super.onCreate and setContentView for the views to
            // use it.
            setTheme(com.galvidor.shipudaquan.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
            loadRootFragment(CONTAINER, new First());
        }
    }

    @Test
    public void startsAndPopsFragments() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        First first = host.findFragment(First.class);
        assertTrue(first.isSupportVisible());

        Second second = new Second();
        first.start(second);
        // The fragment transaction is posted, so the looper must idle before Second can be found
        // and First is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, host.findFragment(Second.class));
        assertTrue(first.isHidden());

        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(null, host.findFragment(Second.class));
        // After Second is popped, First is shown again, and the page stays open because a fragment
        // remains.
        assertFalse(first.isHidden());
        assertFalse(host.isFinishing());

        // only the root left: back closes the page
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }
}

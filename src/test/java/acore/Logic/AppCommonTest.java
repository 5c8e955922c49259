/*
 * Checks how AppCommon.openUrl turns a link into the next activity started from a Robolectric
 * activity. Each .app link form, a plain web URL and the VIP page must map to their screens with
 * the expected extras, while an unknown page name, malformed text and the empty string must start
 * nothing.
 */
package acore.Logic;

import acore.tools.StringManager;

import amodule.activity.DishDetail;
import amodule.activity.FullScreenWeb;
import amodule.activity.HomeSearch;
import amodule.activity.TimeDish;
import amodule.activity.WebActivity;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppCommonTest {
    private Activity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // setup() drives the activity to resumed, so its shadow records every startActivity call.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(activity);
    }

    private Intent open(String url) {
        AppCommon.openUrl(activity, url);
        // getNextStartedActivity pops the recorded intent, so each call sees only what its own
        // openUrl started, or null if nothing started.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void routesEachLinkForm() {
        Intent dish = open("DishDetail.app?code=101");
        assertEquals(DishDetail.class.getName(), dish.getComponent().getClassName());
        assertEquals("101", dish.getStringExtra("code"));

        // Uri.encode escapes the space and the Chinese text; the assert proves openUrl decodes
        // them back.
        Intent search = open("HomeSearch.app?s=" + android.net.Uri.encode("番茄 炒蛋"));
        assertEquals(HomeSearch.class.getName(), search.getComponent().getClassName());
        assertEquals("番茄 炒蛋", search.getStringExtra("s"));

        Intent meal = open("TimeDish.app?index=2");
        assertEquals(TimeDish.class.getName(), meal.getComponent().getClassName());
        // index must arrive as an int extra; a string extra would read as the default 0 and fail.
        assertEquals(2, meal.getIntExtra("index", 0));

        Intent web = open("https://appweb.example/center/user/userPrivacy?isHasHead=2");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://appweb.example/center/user/userPrivacy?isHasHead=2", web.getStringExtra(WebActivity.EXTRA_URL));

        // A link starting with StringManager.Web_VIP_Url goes to the full-screen page rather than
        // WebActivity.
        Intent vip = open(StringManager.Web_VIP_Url + "vipFrom=x");
        assertEquals(FullScreenWeb.class.getName(), vip.getComponent().getClassName());
    }

    @Test
    public void unknownLinksOpenNothing() {
        assertNull(open("NoSuchPage.app?code=1"));
        assertNull(open("not a link"));
        assertNull(open(""));
    }
}

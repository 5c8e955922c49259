/*
 * Checks that a week-list ad control whose load finds no ad leaves a twelve-dish list unchanged
 * when ManagerAd inserts ads into it. The test builds the control, loads the slot under the
 * Robolectric runner and drains the main looper so any load result is delivered. It then asks
 * ManagerAd for the list with ads inserted and checks three things: the load callback never fired,
 * the caller's own list object comes back, and every entry keeps its original place.
 */
package amodule.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import third.ad.tools.GdtAdTools;
import third.ad.tools.ManagerAd;

/** A list page's ad slot is on, the ad SDK finds no ad: the list stays whole and in order. */
@RunWith(RobolectricTestRunner.class)
public class WeekListAdControlTest {

    @Test
    public void noAdLeavesListWholeAndInOrder() {
        // A one-element array lets the lambda below set the flag, because locals captured by a
        // lambda must be effectively final.
        boolean[] loaded = {false};
        WeekListAdControl adControl = new WeekListAdControl(new int[]{0, 9}, 2);
        adControl.setAdLoadCallBack(() -> loaded[0] = true);
        adControl.loadAd(RuntimeEnvironment.getApplication(), "weekID", GdtAdTools.ID_WEEK_LIST);
        // Runs every queued main-looper task, so an ad-loaded callback would already have run
        // before the asserts read the flag.
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Map<String, String> dish = new HashMap<>();
            dish.put("name", "dish" + i);
            list.add(dish);
        }
        ArrayList<Map<String, String>> result = ManagerAd.getInstance().setInsertAd(adControl, GdtAdTools.ID_WEEK_LIST, list, "isAd", 30);

        assertFalse(loaded[0]);
        // assertSame checks identity, not equality: the call must return the very list passed in
        // rather than a rebuilt copy.
        assertSame(list, result);
        assertEquals(12, result.size());
        for (int i = 0; i < 12; i++) {
            assertEquals("dish" + i, result.get(i).get("name"));
        }
    }
}

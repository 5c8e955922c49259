/*
 * Opens HomeSearch after ServerStandIn.online(), with or without a search word in the "s" extra.
 * The tests check result paging, the VIP course header, the default page's banner, the no-result
 * view and the search history. open builds a new activity on each call, while history carries over
 * between the activities of one test. rows counts only result rows by leaving out the list's
 * header and footer views.
 */
package amodule.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;

import com.galvidor.shipudaquan.R;
import com.hhsq.cooperativestorelib.main.FLSManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import amodule.view.search.SearchVipHeaderView;
import testsupport.ServerStandIn;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.find;
import static testsupport.Wait.until;

/** HomeSearch as the app opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    private HomeSearch open(String word) throws Exception {
        ServerStandIn.online();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeSearch.class);
        // With no word the default page shows, as the banner and history tests need.
        if (word != null) intent.putExtra("s", word);
        return Robolectric.buildActivity(HomeSearch.class, intent).setup().get();
    }

    @Test
    public void wordListsDishesPagesAndOpensOne() throws Exception {
        HomeSearch act = open("鸡蛋");
        ListView list = act.findViewById(R.id.seach_list);
        // The first page has 10 rows; the footer tap brings 4 more, for 14.
        until(() -> rows(list) == 10);
        more(list);
        until(() -> rows(list) == 14);
        // The first result row sits right after the header views.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The row is tapped with touch events: down, then up 10 ms later at the same point (1, 1).
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DishDetail.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("code").length() > 0);
    }

    @Test
    public void vipCourseHeaderOnlyForItsWords() throws Exception {
        HomeSearch act = open("牛肉");
        ListView list = act.findViewById(R.id.seach_list);
        // The header is looked for among the list's header views once the adapter exists; the
        // lambda answers null until it is found.
        SearchVipHeaderView header = Wait.value(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getHeaderViewsCount(); i++) {
                SearchVipHeaderView found = find(list.getAdapter().getView(i, null, list), SearchVipHeaderView.class);
                if (found != null) return found;
            }
            return null;
        });
        until(() -> header.getVisibility() == View.VISIBLE);
        assertNotNull(find(header, "大厨教你做水煮牛肉"));
        header.performClick();
        // The course header opens dish "136".
        assertEquals("136", shadowOf(act).getNextStartedActivity().getStringExtra("code"));

        ((EditText) act.findViewById(R.id.a_search_title_et)).setText("豆腐");
        // A new word is typed and submitted on the same activity, so the same header object is
        // checked and must hide for a word with no course.
        act.findViewById(R.id.a_search_title_btn).performClick();
        until(() -> header.getVisibility() == View.GONE);
    }

    @Test
    public void defaultPageBannerOpensPartnerStore() throws Exception {
        HomeSearch act = open(null);
        View banner = act.findViewById(R.id.iv_banner); // fls isOpen "2"
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The launched field is cleared so the check sees only this click's launch.
        FLSManager.getInstance().launched = null;
        banner.performClick();
        assertNotNull(FLSManager.getInstance().launched);
    }

    @Test
    public void wordWithoutResultShowsNoDataView() throws Exception {
        HomeSearch act = open("榴莲");
        until(() -> act.findViewById(R.id.a_search_nodata).getVisibility() == View.VISIBLE);
        // The hot-search table is filled even when no dish matches the word.
        assertTrue(((TableLayout) act.findViewById(R.id.a_search_nodata_hotsearch)).getChildCount() > 0);
    }

    @Test
    public void searchAddsHistoryAndClearEmptiesIt() throws Exception {
        // The first activity is finished, but the word it searched stays in history for the next
        // open.
        open("豆腐").finish();
        HomeSearch act = open(null);
        until(() -> ((TableLayout) act.findViewById(R.id.a_search_default_histrory)).getChildCount() > 0);
        assertEquals(View.VISIBLE, act.findViewById(R.id.a_search_default_history).getVisibility());
        act.findViewById(R.id.a_search_default_history_clear).performClick();
        assertEquals(View.GONE, act.findViewById(R.id.a_search_default_history).getVisibility());
        HomeSearch again = open(null);
        // The looper is idled so any deferred history load runs before the check; a cleared
        // history stays hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, again.findViewById(R.id.a_search_default_history).getVisibility());
    }

    /** Taps the list's load-more footer button. */
    private static void more(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            View v = adapter.getView(i, null, list);
            // Only a Button that is itself the footer counts here, not the first child of a footer
            // layout.
            if (v instanceof Button) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no load-more button");
    }

    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A missing adapter counts as 0, so until can poll before the list is set up.
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}

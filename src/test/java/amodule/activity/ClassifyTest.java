/*
 * Drives the classify screens and the dish list activities under Robolectric, after
 * ServerStandIn.online(), and checks what they show and which activity a tap starts. Each test
 * waits with until for the asynchronous loads. pagesAndOpens then checks the first page, taps
 * load-more through more, waits for all rows and taps one row, expecting DishDetail with a dish
 * code. The helpers find the data adapter behind the list's header/footer wrapper and click the
 * nearest view that has a click listener.
 */
package amodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.find;
import static testsupport.Wait.until;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import acore.override.XHApplication;
import acore.tools.ApiDomainHelper;
import amodule.activity.main.MainPerfectClassify;
import com.galvidor.shipudaquan.R;
import testsupport.ServerStandIn;

/** The classify tabs (asset data) and the dish list screens (server stand-in: week, day, meal:1/2, menu 1 of data.tsv). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ClassifyTest {

    /**
     * ServerStandIn.online() runs before every test, so each screen loads its data from the same
     * server.
     */
    @Before
    public void online() throws Exception {
        ServerStandIn.online();
    }

    @Test
    public void quickClassifyGridAndPanel() {
        MainPerfectClassify act = Robolectric.buildActivity(MainPerfectClassify.class).setup().get();
        View grid = act.findViewById(R.id.recyclerView);
        // The grid fills asynchronously, so its cells are looked up only after "#家常菜" has
        // appeared.
        until(() -> find(grid, "#家常菜") != null);
        assertNotNull(find(grid, "推荐"));
        assertNotNull(find(grid, "#鸡蛋"));
        // the 推荐 cells open the dish list screens
        String[][] cells = {{"#三餐推荐", TimeDish.class.getName()}, {"#本周推荐", WeekDish.class.getName()}, {"#精品菜单", CaiDanDish.class.getName()}};
        // getNextStartedActivity takes each recorded start off the queue, so every check sees the
        // intent of its own tap.
        for (String[] cell : cells) {
            click(find(grid, cell[0]));
            assertEquals(cell[1], shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        }
        click(find(grid, "#家常菜"));
        // A tap on a category cell fills a second recycler in a bottom panel and makes that
        // panel's background visible.
        View panel = act.findViewById(R.id.recyclerView2);
        until(() -> find(panel, "红烧肉") != null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.bottom_bg).getVisibility());
        click(find(panel, "红烧肉"));
        assertSearch(act, "红烧肉");
    }

    @Test
    public void allClassifyItemOpensSearch() {
        AllClassisfy act = Robolectric.buildActivity(AllClassisfy.class).setup().get();
        View root = act.getWindow().getDecorView();
        until(() -> find(root, "宫保鸡丁") != null);
        click(find(root, "宫保鸡丁"));
        assertSearch(act, "宫保鸡丁");
    }

    @Test
    public void timeDishMealPages() {
        TimeDish act = Robolectric.buildActivity(TimeDish.class).setup().get();
        ViewPager pager = act.findViewById(R.id.tab_viewpager);
        // Passing null as the list to skip takes the first loaded list under the pager, which is
        // the breakfast page.
        ListView breakfast = loadedList(pager, null);
        // a failed page 2 is asked for again by the next tap
        until(() -> data(breakfast).getCount() == 11);
        // The real domain is kept so it can be restored once the failed request has shown its
        // retry row.
        String domain = ApiDomainHelper.onlineApiDomain;
        ApiDomainHelper.onlineApiDomain = "https://api.config.example:9/"; // nothing listens there
        // With the domain on that address, the load-more request fails and the list's last row
        // turns into the retry text.
        more(breakfast);
        ListAdapter all = breakfast.getAdapter();
        until(() -> find(all.getView(all.getCount() - 1, null, breakfast), "加载失败，点击重试") != null);
        ApiDomainHelper.onlineApiDomain = domain;
        // page 1 starts with an empty row; 12 breakfast dishes
        pagesAndOpens(act, breakfast, data(breakfast), 11, 13, 1, "蒸水蛋", "103");
        pager.setCurrentItem(1);
        // The second meal's list is the loaded list under the pager that is not the breakfast
        // list; it counts as ready at 11 rows.
        until(() -> loadedList(pager, breakfast) != null && data(loadedList(pager, breakfast)).getCount() == 11);
        assertNotNull(find(data(loadedList(pager, breakfast)).getView(1, null, pager), "番茄炒蛋"));
    }

    @Test
    public void weekDishPages() {
        WeekDish act = Robolectric.buildActivity(WeekDish.class).setup().get();
        // WeekDish goes from 10 rows to 15 after load-more. HotDish below uses a grid and goes
        // from 10 to 12.
        pagesAndOpens(act, act.findViewById(R.id.listview), act.adapter, 10, 15, 2, "红烧肉", "121");
    }

    @Test
    public void hotDishPages() {
        HotDish act = Robolectric.buildActivity(HotDish.class).setup().get();
        pagesAndOpens(act, act.findViewById(R.id.gridview), act.adapter, 10, 12, 0, "红烧肉", "121");
    }

    @Test
    public void caiDanDishHeaderAndDishes() {
        Intent intent = new Intent(XHApplication.in(), CaiDanDish.class).putExtra("code", "1");
        CaiDanDish act = Robolectric.buildActivity(CaiDanDish.class, intent).setup().get();
        ListView list = act.findViewById(R.id.listview);
        // first and all are both 7, so pagesAndOpens skips the load-more step.
        pagesAndOpens(act, list, act.adapter, 7, 7, 1, "鸡蛋饼", "104");
        // Position 0 of the wrapping list adapter is the header, not a dish row.
        assertNotNull(find(list.getAdapter().getView(0, null, list), "一周早餐"));
    }

    /**
     * The list shows the stand-in's first page (first rows), its load-more button brings the rest
     * (all rows), and a tap on row `row` (named `name`) opens DishDetail with `code`.
     */
    private static void pagesAndOpens(Activity act, AbsListView list, ListAdapter data, int first, int all, int row, String name, String code) {
        // data is the unwrapped adapter, so the count leaves out headers and footers.
        until(() -> data.getCount() == first);
        if (all > first) {
            more(list);
            until(() -> data.getCount() == all);
        }
        // The row is built fresh through getView with no convert view, not taken from the screen.
        View v = data.getView(row, null, list);
        assertNotNull(find(v, name));
        // A row with its own click listener handles the tap itself. Otherwise the list's item
        // click is sent at row plus the header count, and the ListView cast means a grid caller's
        // rows must handle the click themselves.
        if (!v.performClick()) list.performItemClick(v, row + ((ListView) list).getHeaderViewsCount(), 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DishDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("code"));
    }

    private static ListAdapter data(ListView list) {
        // This casts to WrapperListAdapter, so the list must have wrapped its adapter, as ListView
        // does once headers or footers are added.
        return ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Taps the list's load-more button (a footer, or the first view of a footer row). */
    private static void more(AbsListView list) {
        ListAdapter a = list.getAdapter();
        // The scan runs backwards from the last position, where a footer sits.
        for (int i = a.getCount() - 1; i >= 0; i--) {
            View v = a.getView(i, null, list);
            // A row that is a layout is judged by its first child, so a button nested in a footer
            // row is also found.
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) v = ((ViewGroup) v).getChildAt(0);
            if (v instanceof Button) {
                v.performClick();
                return;
            }
        }
        // Reached only when no position down to 0 yielded a Button.
        throw new AssertionError("no load-more button");
    }

    /** The first list under root with an adapter, other than `other`. */
    private static ListView loadedList(View root, ListView other) {
        // The search is depth-first: the root itself is tested before its children, in child
        // order.
        if (root instanceof ListView && root != other && ((ListView) root).getAdapter() != null) return (ListView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView l = loadedList(((ViewGroup) root).getChildAt(i), other);
            if (l != null) return l;
        }
        return null;
    }

    /** Clicks the nearest view that listens for clicks. */
    private static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // By now v is the tapped view or its nearest ancestor with a listener, so a text inside a
        // cell taps the whole cell.
        v.performClick();
    }

    private static void assertSearch(Activity act, String word) {
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(HomeSearch.class.getName(), next.getComponent().getClassName());
        // The search word travels in the "s" extra.
        assertEquals(word, next.getStringExtra("s"));
    }
}

/*
 * These tests check the home feed built from two JSON assets loaded into HomePageDB, and a topic
 * list page served by ServerStandIn. seed reads both assets into rows, in order, as the expected
 * data, and fills the database only when it is empty, so database ids match positions in rows. The
 * tests compare titles, links and click counts from the database and from bound RecyclerView cards
 * against those rows. bound creates and binds a new view holder for any position, so cards that
 * are not on screen can be read as well.
 */
package amodule.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.until;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import acore.override.XHApplication;
import acore.tools.FileManager;
import acore.tools.StringManager;
import amodule.activity.DishDetail;
import amodule.activity.HomeHorizontalNavActivity;
import amodule.db.HomePageDB;
import amodule.model.AbsModel;
import amodule.model.HomeRecommendModel;
import com.galvidor.shipudaquan.R;
import testsupport.ServerStandIn;

/** The home feed from the built-in dishes (assets home_recommend_json*) and a topic list (stand-in: topic:homeCook:1). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Holds both assets' rows joined in order, so position i matches database id i.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();

    /** Seeds the database as Welcome does. */
    @Before
    public void seed() {
        for (String asset : new String[]{"home_recommend_json", "home_recommend_json2"})
            rows.addAll(StringManager.getListMapByJson(FileManager.getFromAssets(XHApplication.in(), asset)));
        HomePageDB db = HomePageDB.getInstance();
        // When the database already has rows, inserting again is skipped.
        if (db.isEmpty()) {
            db.insertData(FileManager.getFromAssets(XHApplication.in(), "home_recommend_json"));
            db.insertData(FileManager.getFromAssets(XHApplication.in(), "home_recommend_json2"));
        }
    }

    @Test
    public void seededIdsRunFromZeroAcrossBothAssets() {
        // The two assets hold 4607 rows, so ids run from 0 to 4606; "4607" is one past the end,
        // which is why only 2 of the 3 ids return a model.
        assertEquals(4607, rows.size());
        List<AbsModel> got = HomePageDB.getInstance().getDataByIds(Arrays.asList("0", "4606", "4607"));
        assertEquals(2, got.size());
        assertEquals(rows.get(0).get("n"), ((HomeRecommendModel) got.get(0)).getTitle());
        assertEquals(rows.get(4606).get("u"), ((HomeRecommendModel) got.get(1)).getGotoUrl());
        // The click count text is the row's "c" value followed by "浏览".
        assertEquals(rows.get(4606).get("c") + "浏览", ((HomeRecommendModel) got.get(1)).getClickNumStr());
    }

    @Test
    public void feedShowsEighteenDishCards() {
        RecyclerView list = feed().findViewById(R.id.recyclerview);
        // The 19 items are one header of view type 4 at position 0 followed by 18 dish cards.
        assertEquals(19, list.getAdapter().getItemCount());
        assertEquals(4, list.getAdapter().getItemViewType(0));
        List<String> names = new ArrayList<>();
        for (Map<String, String> row : rows) names.add(row.get("n"));
        // Each card's title must be some asset name; the order is not checked.
        for (int i = 1; i < 19; i++)
            assertEquals(true, names.contains(title(list, i)));
    }

    @Test
    public void cardOpensItsDish() {
        MainHomePageNew act = feed();
        RecyclerView list = act.findViewById(R.id.recyclerview);
        String name = title(list, 5);
        // Clicks a holder freshly bound for position 5, not the view on screen.
        bound(list, 5).itemView.performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DishDetail.class.getName(), next.getComponent().getClassName());
        // Rebuilds the row's "u" link from the code extra, so code "123" gives
        // "DishDetail.app?code=123", then finds the row with that link.
        String link = "DishDetail.app?code=" + next.getStringExtra("code");
        assertEquals(name, rows.stream().filter(row -> link.equals(row.get("u"))).findFirst().get().get("n"));
    }

    @Test
    public void topicListsItsLevelAndPages() throws Exception {
        ServerStandIn.online();

        MainHomePageNew home = feed();
        // Position 0 of the feed is the header, and it contains a horizontal navigation list whose
        // item 1 is the homeCook topic.
        RecyclerView header = ((RecyclerView) home.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.home_horizontal_nav_recyclerview);
        header.findViewHolderForAdapterPosition(1).itemView.performClick(); // 家常菜谱 (homeCook), level 全部
        Intent intent = shadowOf(home).getNextStartedActivity();
        HomeHorizontalNavActivity act = Robolectric.buildActivity(HomeHorizontalNavActivity.class, intent).setup().get();
        assertEquals("家常菜谱", ((TextView) act.findViewById(R.id.title)).getText().toString());
        RecyclerView list = act.findViewById(R.id.container_recyclerview);
        // The first page gives 30 items; scrolling to item 29 loads the next page, which brings
        // the count to 36.
        until(() -> list.getAdapter().getItemCount() == 30);
        assertEquals("番茄炒蛋", title(list, 0));
        list.scrollToPosition(29);
        until(() -> list.getAdapter().getItemCount() == 36);
        assertEquals("水煮牛肉", title(list, 35));
    }

    private static MainHomePageNew feed() {
        MainHomePageNew act = Robolectric.buildActivity(MainHomePageNew.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) bound(list, position).itemView.findViewById(R.id.title)).getText().toString();
    }
}

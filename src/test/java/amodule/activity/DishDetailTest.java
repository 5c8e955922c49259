/*
 * Opens DishDetail for given dish codes after ServerStandIn.online() and checks the shown dish,
 * browse history, favourites, sharing and the video trial layer. open waits for the activity's
 * loadOver flag, so every check runs on a loaded page. history, accountHasFavs and rows read the
 * same data that UserHistory and UserFav show, and LoginHelper.init before each test leaves every
 * test starting logged out.
 */
package amodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.find;
import static testsupport.Wait.until;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Random;

import acore.Logic.LoginHelper;
import acore.override.XHApplication;
import acore.tools.StringManager;
import amodule.activity.login.LoginActivity;
import amodule.db.UserFavHistorySqlite;
import amodule.view.DishVideoImageView;
import cn.sharesdk.framework.ShareSDK;
import com.galvidor.shipudaquan.R;
import testsupport.ServerStandIn;

/** Dish detail, its VIP bar, favourites, browse history, share and the video trial against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DishDetailTest {

    @Before
    public void config() throws Exception {
        ServerStandIn.online();
        LoginHelper.init(XHApplication.in()); // the app starts it once a process: logged out again here
    }

    @Test
    public void detailShowsDishWritesHistoryAndShares() {
        DishDetail act = open("101");
        assertEquals("番茄炒蛋", text(act, R.id.a_dish_detail_name));
        String food = texts(act.findViewById(R.id.a_dish_detail_food_tab));
        assertTrue(food, food.contains("番茄2个") && food.contains("鸡蛋3个"));
        ListAdapter steps = ((ListView) act.findViewById(R.id.a_dish_detail_listview)).getAdapter();
        // Step rows are maps keyed "info"; position 2 holds the third step.
        assertEquals("热油炒蛋至凝固盛出", ((Map<?, ?>) steps.getItem(2)).get("info"));
        // Opening a dish writes it to history at once, and the newest entry is read first.
        assertEquals("101", history().get(0).get("dishCode"));
        TextView vipBar = act.findViewById(R.id.vip_button); // homeVipBar, shown to a non-VIP
        assertEquals("开通会员，看全部视频菜谱", vipBar.getText().toString());
        assertEquals(View.VISIBLE, vipBar.getVisibility());
        vipBar.performClick();
        assertEquals(FullScreenWeb.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        act.findViewById(R.id.righ_img).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_weixin).performClick();
        // ShareSDK.lastShare keeps the last share's fields; the URL is api_shareDish with the dish
        // code appended.
        assertEquals(StringManager.api_shareDish + "101", ShareSDK.lastShare.get("url"));
        assertEquals("番茄炒蛋的做法", ShareSDK.lastShare.get("title"));
    }

    @Test
    public void historyNewestFirstOpensAndClears() {
        // "101" is opened twice, yet the list shows three rows, newest first: 101, 103, 102. The
        // repeat moves the dish to the front instead of adding a row.
        for (String code : new String[]{"101", "102", "103", "101"}) open(code);
        UserHistory his = Robolectric.buildActivity(UserHistory.class).setup().get();
        ListView list = his.findViewById(R.id.user_dish_list);
        ListAdapter rows = rows(list);
        until(() -> rows.getCount() == 3);
        assertEquals("番茄炒蛋 蒸水蛋 韭菜炒鸡蛋 ", names(rows, "dishName"));
        // Row 1 is the second newest entry, dish "103".
        rows.getView(1, null, list).performClick();
        assertEquals("103", shadowOf(his).getNextStartedActivity().getStringExtra("code"));

        his.findViewById(R.id.righ_tv).performClick();
        // Clearing first asks for confirmation; the sure button empties both the list and the
        // table.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        until(() -> his.findViewById(R.id.user_fav_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getCount());
        assertTrue(history().isEmpty());
    }

    @Test
    public void loggedOutFavouriteOpensLogin() {
        DishDetail act = open("102");
        // While logged out, the favourite tap starts login instead of saving the favourite.
        act.findViewById(R.id.fav).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouriteListedInUserFavThenRemoved() throws Exception {
        // The number is "138" plus 8 random digits, zero-padded, so 5 gives "13800000005" and each
        // run registers a new account.
        ServerStandIn.register("138" + String.format("%08d", new Random().nextInt(100000000)), "123456");

        DishDetail act = open("103");
        act.findViewById(R.id.fav).performClick();
        // The label changes at once, before the server has the favourite, so the following until
        // waits for the server.
        assertEquals("已收藏", text(act, R.id.text_fav));
        until(DishDetailTest::accountHasFavs);
        // A second page for the same dish takes its favourite state from the server, not from the
        // first page.
        DishDetail again = open("103"); // the state as the stand-in has it
        until(() -> "已收藏".equals(text(again, R.id.text_fav)));

        UserFav fav = Robolectric.buildActivity(UserFav.class).setup().get();
        ListView list = fav.findViewById(R.id.user_dish_list);
        until(() -> list.getAdapter() != null);
        ListAdapter rows = rows(list);
        until(() -> rows.getCount() == 1);
        assertEquals("蒸水蛋 ", names(rows, "dishName"));
        // The row's own favourite button drops it from the list at once; the removal on the server
        // is awaited afterwards.
        rows.getView(0, null, list).findViewById(R.id.user_dish_item_fav).performClick();
        assertEquals(0, rows.getCount());

        // A fresh UserFav is opened only after the server reports no favourites, so it must show
        // the no-data view.
        until(() -> !accountHasFavs());
        UserFav reopened = Robolectric.buildActivity(UserFav.class).setup().get();
        until(() -> reopened.findViewById(R.id.user_fav_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void videoVipLayerPastTrial() {
        // The video is given 200 000 ms, longer than the clock is advanced here, so playback is
        // still running at both checks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.config.example/video/136.mp4"),
                new ShadowMediaPlayer.MediaInfo(200_000, 0));
        DishDetail act = open("136");
        View vipLayer = act.findViewById(R.id.video_dredge_vip_layout);
        find(act.findViewById(R.id.video_layout), DishVideoImageView.class).performClick();
        // At 20 s the layer is still hidden; the next 12 s take the clock to 32 s, past the trial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.GONE, vipLayer.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12)); // trial 30 s
        assertEquals(View.VISIBLE, vipLayer.getVisibility());

        vipLayer.findViewById(R.id.tip_button).performClick();
        Intent vip = shadowOf(act).getNextStartedActivity();
        assertEquals(FullScreenWeb.class.getName(), vip.getComponent().getClassName());
    }

    private static DishDetail open(String code) {
        Intent intent = new Intent(XHApplication.in(), DishDetail.class).putExtra("code", code);
        DishDetail act = Robolectric.buildActivity(DishDetail.class, intent).setup().get();
        // until polls loadOver, so the page must set it once the detail has loaded.
        until(() -> act.loadOver);
        return act;
    }

    private static List<Map<String, String>> history() {
        // It reads the same table that DishDetail writes and UserHistory lists.
        return new UserFavHistorySqlite(XHApplication.in(), "tbHistoryDish", 1).getDataInDB(1, 10);
    }

    /** Whether the account's favourites list (v4) has a row, as UserFav asks it. */
    private static boolean accountHasFavs() {
        // The one-element array lets the anonymous callback store an answer the method can read;
        // null means no answer yet.
        Boolean[] has = {null};
        UserFav.checkUserDataCount(new UserFav.OnHasDataCallback() {
            public void hasData() { has[0] = true; }

            public void noData() { has[0] = false; }
        });
        // until keeps polling until one of the two callbacks has run.
        until(() -> has[0] != null);
        return has[0];
    }

    private static ListAdapter rows(ListView list) {
        // The cast needs the list to carry headers or footers, so its adapter is a
        // HeaderViewListAdapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String names(ListAdapter rows, String key) {
        StringBuilder s = new StringBuilder();
        // Each value is followed by a space, so two rows "a" and "b" give "a b " with a trailing
        // space.
        for (int i = 0; i < rows.getCount(); i++) s.append(((Map<?, ?>) rows.getItem(i)).get(key)).append(' ');
        return s.toString();
    }

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static String texts(View v) {
        // Text is collected depth-first: a TextView gives its own text and a group joins its
        // children's texts with nothing between them.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}

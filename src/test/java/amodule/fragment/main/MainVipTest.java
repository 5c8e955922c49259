/*
 * These tests drive the VIP tab on a screen 1000dp high, with tabs and dishes coming from
 * ServerStandIn. All but the last test call open, which builds MainVipActivity and waits until the
 * tab strip shows two tabs. They then reach the first MainVipFragment through the fragment manager
 * and poll with until or Wait.value while data loads. The last test uses VipDataController on its
 * own, pointing onlineApiDomain elsewhere for one call to check that a failed load is reported and
 * that the next call succeeds.
 */
package amodule.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.until;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import acore.interfaces.OnResultCallback;
import acore.tools.ApiDomainHelper;
import amodule.activity.DishDetail;
import amodule.activity.FullScreenWeb;
import amodule.activity.main.MainVipActivity;
import amodule.data.VipDataController;
import amodule.model.VipDishModel;
import amodule.view.VipButtonItem;
import amodule.view.VipDishItem;
import com.galvidor.shipudaquan.R;
import com.sysaro.observer.ObserverManager;
import testsupport.ServerStandIn;
import testsupport.Views;
import testsupport.Wait;

/** The VIP tab against the server stand-in: its tabs, the VIP button, a tab's paged grid, a dish tap, VIP_SELECT_TAB. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainVipTest {
    /**
     * Set by open; the tests that call open read it afterwards.
     */
    private MainVipActivity activity;
    private RecyclerView tabs;

    @Before
    public void config() throws Exception {
        ServerStandIn.online();
    }

    private void open() {
        activity = Robolectric.buildActivity(MainVipActivity.class).setup().get();
        tabs = activity.findViewById(R.id.tab_recyclerview);
        // Waits for two laid-out child views in the tab strip, one for each tab from the server.
        until(() -> tabs.getChildCount() == 2);
    }

    @Test
    public void tabsFromServerAndSelectEvent() {
        open();
        assertEquals("推荐", ((TextView) tabs.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("家常", ((TextView) tabs.getChildAt(1).findViewById(R.id.title)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        // A VIP_SELECT_TAB event carrying 1 moves the pager to the second tab.
        ObserverManager.notify("VIP_SELECT_TAB", null, 1);
        until(() -> pager.getCurrentItem() == 1);
    }

    @Test
    public void vipButtonAfterFirstSectionOpensVipPage() {
        open();
        // Fragment 0 in the manager is the first tab's page.
        MainVipFragment first = (MainVipFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Wait.value keeps searching the fragment's view until a VipButtonItem turns up, then
        // returns it.
        VipButtonItem button = Wait.value(() -> Views.find(first.getView(), VipButtonItem.class));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNotNull(Views.find(button, "开通会员，看全部视频菜谱")); // homeVipBar
        button.performClick();
        assertEquals(FullScreenWeb.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridPagesAndOpensDish() {
        open();
        MainVipFragment first = (MainVipFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // the first page loads as the grid is laid out; the rest when it is scrolled to its end
        until(() -> first.mModels.size() == 10);
        // The fragment's root view is the grid itself.
        RecyclerView grid = (RecyclerView) first.getView();
        // Scrolling to the last item loads the next page, which takes the models from 10 to 12.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        until(() -> first.mModels.size() == 12);

        VipDishItem item = null;
        // Keeps the last VipDishItem among the laid-out children and skips other child views such
        // as the button.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof VipDishItem) item = (VipDishItem) grid.getChildAt(i);
        }
        assertNotNull(item);
        String name = ((TextView) item.findViewById(R.id.name)).getText().toString();
        item.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DishDetail.class.getName(), started.getComponent().getClassName());
        String code = null;
        // Finds the clicked dish's code by matching its shown name against the loaded models.
        for (VipDishModel m : first.mModels) if (m.getName().equals(name)) code = m.getCode();
        assertEquals(code, started.getStringExtra("code"));
    }

    @Test
    public void failedPageIsLoadedAgain() {
        VipDataController controller = new VipDataController("rec");
        List<Object> got = new ArrayList<>();
        OnResultCallback<List<VipDishModel>> callback = new OnResultCallback<List<VipDishModel>>() {
            @Override
            public void onSuccess(List<VipDishModel> models) {
                got.add(models.get(0).getCode());
            }

            @Override
            public void onFailed() {
                got.add("failed");
            }
        };
        // The domain is saved so it can be restored before the second call.
        String domain = ApiDomainHelper.onlineApiDomain;
        ApiDomainHelper.onlineApiDomain = "https://api.config.example:9/"; // nothing listens there
        controller.loadData(callback);
        until(() -> got.size() == 1);
        ApiDomainHelper.onlineApiDomain = domain;
        controller.loadData(callback);
        until(() -> got.size() == 2);
        // The first call reports a failure; the same controller, asked again with the real domain,
        // returns a page whose first dish has code "121".
        assertEquals(Arrays.asList("failed", "121"), got);
    }
}

package third.ad.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import acore.Logic.DeviceVipManager;
import acore.tools.FileManager;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled ad config (assets/AdConfig.json) decides per slot and platform; VIP hides every ad. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigToolsTest {

    @Test
    public void slotShowsOnlyWhenSwitchedOnAndNotVip() {
        Context context = RuntimeEnvironment.getApplication();
        AdConfigTools tools = AdConfigTools.getInstance();
        assertTrue(tools.isShowAd(context, "weekID", AdConfigTools.AD_GDT));
        // no "tt" entry for the slot
        assertFalse(tools.isShowAd(context, "weekID", AdConfigTools.AD_TT));

        // the device's VIP answer as DeviceVipManager caches it
        FileManager.saveShared(context, DeviceVipManager.DEVICEVIP_XML, DeviceVipManager.KEY_ISVIP, "2");
        assertFalse(tools.isShowAd(context, "weekID", AdConfigTools.AD_GDT));
    }
}

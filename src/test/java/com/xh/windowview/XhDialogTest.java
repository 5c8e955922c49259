/*
 * Checks that XhDialog shows its title and sends each button's click to the listener given for it,
 * without closing itself. The dialog is built on a plain activity and shown. The test clicks
 * cancel and then sure, and records the order of the callbacks.
 */
package com.xh.windowview;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.xh.dialog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XhDialogTest {

    @Test
    public void buttonsCallBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        final XhDialog dialog = new XhDialog(activity);
        dialog.setTitle("确定清除全部浏览吗？")
                .setCanselButton("取消", v -> clicks.add("cancel"))
                .setSureButton("清除", v -> {
                    clicks.add("sure");
                    // The dialog is closed only here, in the sure listener; the last isShowing
                    // check depends on that.
                    dialog.cancel();
                })
                .show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        TextView title = shown.findViewById(R.id.dialog_title);
        assertEquals("确定清除全部浏览吗？", title.getText().toString());

        // a button does not close the dialog by itself
        shown.findViewById(R.id.dialog_cancel).performClick();
        assertTrue(shown.isShowing());
        shown.findViewById(R.id.dialog_sure).performClick();
        assertFalse(shown.isShowing());
        // The list's string form shows both the order of the clicks and that each listener ran
        // exactly once.
        assertEquals("[cancel, sure]", clicks.toString());
    }
}

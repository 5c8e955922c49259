/*
 * Sends the download-complete broadcast that a download notification's button would send. It then
 * checks, through Robolectric's captured log, that AdxAdTools handled the click for download id 7.
 * The receiver is reached through its manifest registration, and idling the main looper delivers
 * the broadcast before the log is read.
 */
package third.ad.adx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The download notification's button broadcast reaches AdxAdTools' click handler. */
@RunWith(RobolectricTestRunner.class)
public class AdxBroadcastReceiverTest {

    @Test
    public void notificationClickGoesToAdxAdTools() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, AdxBroadcastReceiver.class);
        intent.setAction("com.garretix.action.DOWNLOAD_COMPLETE");
        // The cast stores the status extra as an int rather than a byte, since
        // FileDownloadStatus.completed is a byte constant.
        intent.putExtra("status", (int) FileDownloadStatus.completed);
        intent.putExtra("id", 7);
        // as the notification's PendingIntent sends it; the manifest registers the receiver
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        boolean handled = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdxAdTools.TAG)) {
            // |= keeps scanning every entry, and any one entry with the exact message marks the
            // click as handled.
            handled |= item.msg.equals("handleNotificationClick: id = 7");
        }
        assertTrue(handled);
    }
}

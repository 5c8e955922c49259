/*
 * Checks three base helpers under Robolectric. StringManager turns JSON text into lists of string
 * maps, FileManager keeps shared-preference values and files, and ObserverManager hands named
 * events to registered observers through the main looper. Each test drives one helper and reads
 * back what it kept or delivered.
 */
package acore.tools;

import android.content.Context;
import android.os.Looper;

import com.sysaro.observer.Event;
import com.sysaro.observer.IObserver;
import com.sysaro.observer.ObserverManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the base classes give every job: JSON to list-of-maps, stored values, events. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void jsonBecomesListOfStringMaps() {
        // The top-level object becomes the single map, with every value as text: the number 0
        // comes back as "0" and a JSON null as "".
        List<Map<String, String>> list = StringManager.getListMapByJson(
                "{\"code\":0,\"data\":{\"list\":[{\"name\":\"番茄炒蛋\"}]},\"msg\":null}");
        assertEquals(1, list.size());
        assertEquals("0", list.get(0).get("code"));
        assertEquals("", list.get(0).get("msg"));
        // nested values stay JSON text that the callers parse again
        Map<String, String> data = StringManager.getFirstMap(list.get(0).get("data"));
        assertEquals("番茄炒蛋", StringManager.getFirstMap(data.get("list")).get("name"));
        // In an array only the object elements become maps, so of three elements the string "x" is
        // dropped, leaving 2.
        assertEquals(2, StringManager.getListMapByJson("[{\"a\":1},\"x\",{\"b\":2}]").size());
        // never null: bad, empty or missing input gives an empty list
        assertTrue(StringManager.getListMapByJson("{bad").isEmpty());
        assertTrue(StringManager.getListMapByJson("").isEmpty());
        assertTrue(StringManager.getListMapByJson(null).isEmpty());
    }

    @Test
    public void storedValuesRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        // A key that was never saved loads as the empty string, not null.
        assertEquals("", FileManager.loadShared(context, "appInfo", "none"));
        FileManager.saveShared(context, "appInfo", "once", "true");
        assertEquals("true", FileManager.loadShared(context, "appInfo", "once"));
        // "once" must read back empty after this, so the test relies on an empty key name clearing
        // the whole "appInfo" store.
        FileManager.delShared(context, "appInfo", "");
        assertEquals("", FileManager.loadShared(context, "appInfo", "once"));

        // The path is joined by plain concatenation onto getDataDir, and readFile answers "" while
        // the file is not there yet.
        String path = FileManager.getDataDir() + "dir/file.txt";
        assertEquals("", FileManager.readFile(path));
        FileManager.saveFileToCompletePath(path, "鸡蛋,豆腐", false);
        assertEquals("鸡蛋,豆腐", FileManager.readFile(path));
        // The file was written just now, so its modification time falls on today.
        assertTrue(FileManager.isTodayModify(path));
    }

    @Test
    public void eventReachesRegisteredObserverOnly() {
        List<Event> seen = new ArrayList<>();
        IObserver observer = seen::add;
        // One observer can be registered for several event names at once; VIP_STATE_CHANGE is not
        // among them, so that notify must add nothing.
        ObserverManager.registerObserver(observer, "USER_LOGIN", "USER_LOGOUT");
        ObserverManager.notify("USER_LOGIN", "pwd", 7);
        ObserverManager.notify("VIP_STATE_CHANGE", null, null);
        // Events are checked only after the main looper is idled, so delivery through that looper
        // is covered by the count of 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        assertEquals("pwd", seen.get(0).sender);
        assertEquals(7, seen.get(0).data);

        // After unregistering, even a name it was registered for adds no event, and the count
        // stays at 1.
        ObserverManager.unRegisterObserver(observer);
        ObserverManager.notify("USER_LOGOUT", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
    }
}

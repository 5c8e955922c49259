package third.td;

import android.app.Application;

/**
 * Static members only; no instance state is kept here.
 */
public class TalkingDataHelper {

    public static final String TAG = "TalkingDataHelper";

    // Initialization hook; currently does nothing.
    public static void init(final Application application) {
    }
}

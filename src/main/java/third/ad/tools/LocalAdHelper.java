/*
 * Reads AdConfig.json and GmConfig.json from the app assets once, in the constructor of a lazily
 * created singleton, and keeps the first map parsed from each. AdConfigTools uses these maps when
 * the online config gives none.
 */
package third.ad.tools;

import acore.override.XHApplication;
import acore.tools.FileManager;
import acore.tools.StringManager;

import java.util.HashMap;
import java.util.Map;

public class LocalAdHelper {
    private static volatile LocalAdHelper mInstance;
    private static final Object lock = new Object();


    private Map<String, String> mAdMap = new HashMap<>();
    private Map<String, String> mGmAdMap = new HashMap<>();


    private LocalAdHelper() {

        String adConfigJson = FileManager.getFromAssets(XHApplication.in(), "AdConfig.json");
        // If an asset read gives null, that map stays the empty HashMap it was initialised with.
        if (adConfigJson != null) {
            mAdMap = StringManager.getFirstMap(adConfigJson);
        }
        String gmConfigJson = FileManager.getFromAssets(XHApplication.in(), "GmConfig.json");
        if (gmConfigJson != null) {
            mGmAdMap = StringManager.getFirstMap(gmConfigJson);
        }

    }

    public static synchronized LocalAdHelper getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new LocalAdHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the held map itself, so changes made by a caller are seen by every later caller.
     */
    public Map<String, String> getAdMap() {
        return mAdMap;
    }

    public Map<String, String> getGmAdMap() {
        return mGmAdMap;
    }
}

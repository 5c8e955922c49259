/*
 * Process-wide settings holder. getConfig lazily creates the one concrete instance and hands out
 * that same object afterwards. Callers read its public fields and call its abstract readers for
 * home, category, dish, search and class data.
 */
package config;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import config.shipudaquan.ShipudaquanConfig;

/** The app's settings and its local data readers; ShipudaquanConfig fills them. */
public abstract class Config {
    private static Config config;

    /**
     * Public, non-final fields set by the concrete subclass; any caller can also overwrite them.
     */
    public String appId;
    public String appName;
    public String Host;
    public String seachHot;
    public int numerTodayRecommen;
    public int numJinDish;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized Config getConfig() {
        if (config == null) config = new ShipudaquanConfig();
        return config;
    }

    public abstract Map<String, ArrayList<Map<String, String>>> getHome(Context context);

    public abstract ArrayList<Map<String, String>> getCategoryHot(Context context);

    public abstract ArrayList<Map<String, String>> getDishRec(Context context, int num);

    public abstract ArrayList<Map<String, String>> getSeachData(Context context, int num);

    public abstract ArrayList<Map<String, String>> getSeachHistoryData(Context context, int num);

    public abstract boolean clearSeachHistoryData(Context context);

    public abstract void saveSearch(Context context, String string, int num);

    public abstract String getClassData(Context context);

    public abstract String getClassFootData(Context context);

    public abstract String getNewClassifyData(Context context);
}

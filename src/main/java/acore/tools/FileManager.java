/*
 * Thin helpers over UtilFile for shared preferences and app storage paths. The folder getters
 * always end with "/" and fall back to internal storage, so a file name can be appended directly.
 * It also deletes recursively, checks modification times and sums sizes over whole trees.
 */
package acore.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;

import acore.override.XHApplication;
import xh.basic.tool.UtilFile;

/** Shared preferences and files of the app; a missing value reads as "". */
public class FileManager extends UtilFile {

    public static String loadSharePreference(Context context, String name, String key) {
        // toString is called straight on the loaded value, so loadShared must not return null
        // here.
        return loadShared(context, name, key).toString();
    }

    public static void saveSharePreference(Context context, String name, String key, String value) {
        saveShared(context, name, key, value);
    }

    /** The app's private file folder, ending with "/". */
    public static String getDataDir() {
        return XHApplication.in().getFilesDir().getAbsolutePath() + "/";
    }

    /** The app's folder on external storage (its private one), ending with "/". */
    public static String getSDDir() {
        File dir = XHApplication.in().getExternalFilesDir(null);
        // The path falls back to internal files when external storage is missing or not mounted,
        // so callers always get a usable folder.
        if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            dir = XHApplication.in().getFilesDir();
        return dir.getAbsolutePath() + "/";
    }

    public static String getSDCacheDir() {
        File dir = XHApplication.in().getExternalCacheDir();
        if (dir == null) dir = XHApplication.in().getCacheDir();
        return dir.getAbsolutePath() + "/";
    }

    public static void saveFileToCompletePath(String path, String content) {
        saveFileToCompletePath(path, content, false);
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void delDirectoryOrFile(String path, int level) {
        File file = new File(path);
        File[] children = file.listFiles();
        // Children are deleted depth-first so each folder is empty by the time its own delete
        // runs. level only grows by one per depth.
        if (children != null)
            for (File child : children) delDirectoryOrFile(child.getAbsolutePath(), level + 1);
        file.delete();
    }

    public static boolean isExists(String path) {
        return new File(path).exists();
    }

    public static long getFileLastModifiedTime(String path) {
        return new File(path).lastModified();
    }

    public static boolean isTodayModify(String path) {
        File file = new File(path);
        if (!file.exists()) return false;
        // Both calendars use the device's default time zone. A file changed at 23:59 the day
        // before gives false.
        Calendar now = Calendar.getInstance(), modified = Calendar.getInstance();
        modified.setTimeInMillis(file.lastModified());
        return now.get(Calendar.YEAR) == modified.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == modified.get(Calendar.DAY_OF_YEAR);
    }

    /** The asset's whole text, or "" when it can't be read. */
    public static String getFromAssets(Context context, String name) {
        try (InputStream is = context.getAssets().open(name)) {
            return readStream(is);
        } catch (Exception e) {
            return "";
        }
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file or an unreadable path, so that item counts by its own
        // length.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }

    /** unit 1: B, 2: KB, 3: MB, 4: GB; the size with its unit, e.g. "1.5M". */
    public static String getFileOrFolderSize(String path, int unit) {
        double size = sizeOf(new File(path));
        String[] names = {"B", "K", "M", "G"};
        for (int i = 1; i < unit; i++) size /= 1024;
        // The size is divided by 1024 once for each step above unit 1. For example, 1536 bytes
        // with unit 2 gives 1.5 and "1.5K". A unit above 4 keeps dividing but still uses "G".
        return String.format(java.util.Locale.US, "%.1f", size) + names[Math.max(0, Math.min(unit, 4) - 1)];
    }
}

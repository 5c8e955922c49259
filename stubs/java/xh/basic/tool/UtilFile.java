// Stand-in for the maker's base library xh.basic (not served): shared preferences and text files.
package xh.basic.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Map;

import xh.basic.BasicConf;

public class UtilFile {
    /** The stored string, or "" when there is none. */
    public static Object loadShared(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveShared(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void saveShared(Context context, String name, Map<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : map.entrySet())
            editor.putString(entry.getKey(), entry.getValue());
        editor.apply();
    }

    /** An empty key clears the whole file. */
    public static void delShared(Context context, String name, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (key == null || key.length() == 0) editor.clear();
        else editor.remove(key);
        editor.apply();
    }

    /** The file's text, or "" when it can't be read. */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) return "";
        try (InputStream is = new FileInputStream(file)) {
            return readStream(is);
        } catch (Exception e) {
            return "";
        }
    }

    public static String readStream(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString(BasicConf.file_encoding);
    }

    public static boolean saveFileToCompletePath(String path, String content, boolean append) {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(BasicConf.file_encoding));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

// Stand-in for the maker's base library xh.basic (not served): debug log and error report.
package xh.basic.tool;

import android.util.Log;

import xh.basic.BasicConf;

public class UtilLog {
    public static void print(String tag, String level, String msg) {
        if (!BasicConf.log_isDebug) return;
        if ("e".equals(level)) Log.e(tag, msg);
        else if ("w".equals(level)) Log.w(tag, msg);
        else if ("i".equals(level)) Log.i(tag, msg);
        else Log.d(tag, msg);
    }

    public static void reportError(String msg, Exception e) {
        Log.e(BasicConf.log_tag_default, msg, e);
    }
}

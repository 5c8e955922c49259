/*
 * Sets the base library's static file, log and network settings. Because these are shared static
 * fields, the values apply to whatever reads them after init.
 */
package plug.basic;

import android.content.Context;

import xh.basic.BasicConf;

/** The app's settings of the base library (as test.TestConf, without a domain-to-IP table). */
public class XHConf extends BasicConf {
    /**
     * Tag for statistics logs, kept here rather than set in init.
     */
    public static String log_tag_stat = "xh_stat";

    public static void init(Context context) {
        file_sdCardDir = "/" + context.getPackageName();
        file_dataDir = context.getFilesDir().getAbsolutePath();
        file_encoding = "UTF-8";
        log_isDebug = false;
        log_save2file = false;
        log_tag_all = "xh_all";
        log_tag_default = "xh_default";
        log_tag_img = "xh_img";
        log_tag_net = "xh_network";
        net_timeout = 20;
        net_timeout_get = 10;
        net_timeout_post = 20;
        net_encode = "UTF-8";
    }
}

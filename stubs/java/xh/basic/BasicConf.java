// Stand-in for the maker's base library xh.basic (not served): the static settings its tools read.
package xh.basic;

public class BasicConf {
    public static String file_sdCardDir = "/xhbasic";
    public static String file_dataDir = "/file";
    public static String file_encoding = "UTF-8";
    public static boolean log_isDebug = false;
    public static boolean log_save2file = false;
    public static String log_tag_all = "xh_all";
    public static String log_tag_default = "xh_default";
    public static String log_tag_img = "xh_img";
    public static String log_tag_net = "xh_network";
    /** seconds */
    public static int net_timeout = 20;
    public static int net_timeout_get = 10;
    public static int net_timeout_post = 20;
    public static String net_imgRefererUrl = "";
    public static boolean net_imgUploadJpg = true;
    public static String net_encode = "UTF-8";
    public static int net_imgUploadWidth = 900;
    public static int net_imgUploadHeight = 900;
    public static int net_imgUploadKb = 300;
    public static String net_domain2ipJson = "";
}

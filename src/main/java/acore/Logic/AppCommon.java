/*
 * openUrl tries three routes in order: an http or https address opens a web activity, then the
 * text before ".app" picks either the WeChat mini-program launcher or an activity from PAGES.
 * getParams parses the query into a map, which becomes either the mini-program request or the
 * intent extras. A link that fits none of these is logged and dropped. The other static helpers
 * are separate one-liners: one clears Glide's memory cache, one saves the online promotion config
 * and one selects a list row.
 */
package acore.Logic;

import acore.override.XHApplication;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.tools.Tools;

import amodule.activity.CaiDanDish;
import amodule.activity.DishDetail;
import amodule.activity.FullScreenWeb;
import amodule.activity.HomeSearch;
import amodule.activity.HotDish;
import amodule.activity.TimeDish;
import amodule.activity.WebActivity;
import amodule.activity.WeekDish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.galvidor.shipudaquan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import third.umeng.OnLineParems;

/**
 * 链接跳转：http(s)打开网页（VIP购买页全屏）；站内链接"页面名.app?k=v&..."打开该页面，参数作为extra
 * （"index"为int，其余为String）；"miniprogram.app?id=&path="打开微信小程序。
 */
public class AppCommon {
    /**
     * Page names accepted before ".app". Keys match case-sensitively, so "dishdetail.app" is
     * logged as an unknown page.
     */
    private static final Map<String, Class<? extends Activity>> PAGES = new HashMap<>();

    static {
        PAGES.put("DishDetail", DishDetail.class);
        PAGES.put("HomeSearch", HomeSearch.class);
        PAGES.put("CaiDanDish", CaiDanDish.class);
        PAGES.put("HotDish", HotDish.class);
        PAGES.put("WeekDish", WeekDish.class);
        PAGES.put("TimeDish", TimeDish.class);
    }

    public static void openUrl(Activity act, String url) {
        if (act == null || TextUtils.isEmpty(url))
            return;
        // Trimmed first so that a leading space cannot defeat the scheme checks or shift the page
        // name cut at ".app".
        url = url.trim();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (url.startsWith(StringManager.Web_VIP_Url))
                FullScreenWeb.startActivity(act, url);
            else
                WebActivity.startActiivty(act, "", url);
            return;
        }
        // end is 0 when the link starts with ".app" and -1 when ".app" is absent. Neither leaves a
        // page name, so both are rejected.
        int end = url.indexOf(".app");
        if (end <= 0) {
            Tools.showLog("AppCommon.openUrl unknown url: " + url);
            return;
        }
        String page = url.substring(0, end);
        Map<String, String> params = getParams(url);
        // Example: "miniprogram.app?id=abc&path=pages%2Fhome" sends userName "abc" and path
        // "pages/home". A missing id or path is passed on as null.
        if ("miniprogram".equals(page)) {
            IWXAPI api = WXAPIFactory.createWXAPI(act, WXPayEntryActivity.app_id);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = params.get("id");
            req.path = params.get("path");
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
            return;
        }
        Class<? extends Activity> cls = PAGES.get(page);
        if (cls == null) {
            Tools.showLog("AppCommon.openUrl unknown page: " + url);
            return;
        }
        Intent intent = new Intent(act, cls);
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Only "index" becomes an int extra. For "DishDetail.app?code=12&index=2" the activity
            // gets code as the String "12" and index as the int 2.
            if ("index".equals(param.getKey()))
                intent.putExtra(param.getKey(), Tools.parseIntOfThrow(param.getValue()));
            else
                intent.putExtra(param.getKey(), param.getValue());
        }
        act.startActivity(intent);
    }

    /** "?"后的参数，值已解码 */
    private static Map<String, String> getParams(String url) {
        // LinkedHashMap keeps the query order, so extras are put in the order written. A repeated
        // key keeps its last value.
        Map<String, String> params = new LinkedHashMap<>();
        int start = url.indexOf('?');
        if (start < 0)
            return params;
        // A pair with no "=" or with an empty key ("=x") fails eq > 0 and is dropped. "k=" is kept
        // with an empty value.
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
        }
        return params;
    }

    /** 退出时清掉图片的内存缓存 */
    public static void clearCache() {
        // Glide only allows clearMemory on the main thread, so callers must be on it.
        Glide.get(XHApplication.in()).clearMemory();
    }

    /** 把在线配置的随机推广地址存下 */
    public static void saveRandPromotionData(Context context) {
        FileManager.saveShared(context, "randPromotion", "randPromotion", OnLineParems.getRandPromotionConfig(context));
    }

    /** 列表滚到第index项 */
    public static void scorllToIndex(ListView listView, int index) {
        listView.setSelection(index);
    }
}

/*
 * Each call that passes the checks adds a new WebView, so calling it twice for one page stacks two
 * views.
 */
package acore.Logic;

import acore.tools.StringManager;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Map;

import third.umeng.OnLineParems;

/**
 * 特殊网页：在线配置specialWeb按页面类型给出{url, isShow}，isShow为"2"时在页面底部加上这个网页，地址带上name和code。
 */
public class SpecialWebControl {

    public static void initSpecialWeb(Activity act, RelativeLayout parent, String type, String name, String code) {
        Map<String, String> config = StringManager.getFirstMap(OnLineParems.getValueByKey(act, "specialWeb"));
        Map<String, String> map = StringManager.getFirstMap(config.get(type));
        String url = map.get("url");
        // Nothing is added when the parent is null, the url is empty, or isShow is anything other
        // than the string "2".
        if (parent == null || TextUtils.isEmpty(url) || !"2".equals(map.get("isShow")))
            return;
        WebView webView = new WebView(act);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(webView, lp);
        webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "name=" + Uri.encode(name) + "&code=" + Uri.encode(code));
    }
}

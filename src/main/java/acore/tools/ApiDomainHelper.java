/*
 * Keeps the API host, image host and old image hosts read from an online parameter, and rewrites
 * image URLs to swap an old host for the current one. updateApiDomain fills these shared static
 * fields and replaceImageUrl reads them, so updateApiDomain must run first, since only it creates
 * oldImgUrls.
 */
package acore.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import third.umeng.OnLineParems;

public class ApiDomainHelper {
    public static String onlineApiDomain = "";
    public static String imageUrl;
    public static ArrayList<String> oldImgUrls;

    public static void updateApiDomain(Context context) {
        // Only the first map is used; an empty api or imageUrl leaves the earlier value in place.
        Map<String, String> map = StringManager.getFirstMap(OnLineParems.getApiDomain(context));
        String api = map.get("api");
        if (!TextUtils.isEmpty(api))
            onlineApiDomain = api;

        String imgUrl = map.get("imageUrl");
        if (!TextUtils.isEmpty(imgUrl))
            imageUrl = imgUrl;

        String oldImgUrlsJson = map.get("oldImgUrls");
        if (ApiDomainHelper.oldImgUrls == null)
            ApiDomainHelper.oldImgUrls = new ArrayList<>();

        // The list is cleared before parsing, so missing or malformed JSON leaves it empty and
        // turns replacement off.
        ApiDomainHelper.oldImgUrls.clear();
        try {
            JSONArray array = new JSONArray(oldImgUrlsJson);
            for (int i = 0; i < array.length(); i++) {
                ApiDomainHelper.oldImgUrls.add(array.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("inshy", "oldImgUrls: " + oldImgUrls);
    }

    public static String replaceImageUrl(String url) {
        if (URLUtil.isNetworkUrl(url) && !TextUtils.isEmpty(imageUrl) && oldImgUrls.size() > 0) {
            // Only the first matching old host is replaced
            for (String oldUrl : oldImgUrls) {
                if (url.contains(oldUrl)) {
                    // replace swaps every occurrence of this old entry in the URL, not just the
                    // first.
                    url = url.replace(oldUrl, imageUrl);
                    break;
                }
            }
        }
        return url;
    }
}

/*
 * Fills macro placeholders in ad tracking URLs and sends them as GET requests. Touch handlers call
 * recordTouchEvent, which writes coordinates and timestamps into the AdxModel's replaceMap under
 * the __NAME__ keys declared here. Each report method takes one URL list from the model, for show,
 * click, deep-link stages, or download and install stages. It passes each URL to urlReport, which
 * substitutes the map entries and enqueues the request on the shared client from AdxAdTools.
 * Failures are ignored and responses only closed, so a report gives no result back to its caller.
 */
package third.ad.adx;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galvidor.shipudaquan.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import third.ad.adx.model.AdxModel;

public class AdxStatistics {
    public static final String TAG = "AdxStatistics";
    /*
     * 点击参数
     */
    public final static String CLICKAREA = "__CLICKAREA__";

    /**
     * Keys are matched literally with String.replace, so the exact case and double underscores
     * must appear in the tracking URL for a value to be substituted.
     */
    public static final String AAID = "__AAID__";

    /**
     * 素材的视频时长
     */
    public static final String video_duration = "__video_duration__";

    public static final String DUID = "__DUID__";
    /**
     * 视频开始点
     */
    public final static String START_TS = "__START_TS__";
    /**
     * 视频开始点
     */
    public final static String START_TS_ST = "__START_TS_ST__";
    /**
     * 广告点击时间
     */
    public final static String TS = "__TS__";
    public final static String TS_ST = "__TS_ST__";
    public final static String CLICK_ID = "__CLICK_ID__";
    /**
     * DOWN_X, DOWN_Y, DOWN_MX and DOWN_MY, and their UP_ counterparts, get view-relative getX/getY
     * values; the SX and SY keys get screen getRawX/getRawY values.
     */
    public final static String DOWN_X = "__DOWN_X__";
    public final static String DOWN_Y = "__DOWN_Y__";
    public final static String DOWN_MX = "__DOWN_MX__";
    public final static String DOWN_MY = "__DOWN_MY__";
    public final static String DOWN_SX = "__DOWN_SX__";
    public final static String DOWN_SY = "__DOWN_SY__";
    public final static String UP_X = "__UP_X__";
    public final static String UP_Y = "__UP_Y__";
    public final static String UP_MX = "__UP_MX__";
    public final static String UP_MY = "__UP_MY__";
    public final static String UP_SX = "__UP_SX__";
    public final static String UP_SY = "__UP_SY__";
    /**
     * 时延点击 + 频率
     */
    public final static String UTC_END_TS = "__UTC_END_TS__";
    /**
     * UTC_TS is written at ACTION_DOWN and UTC_END_TS at ACTION_UP; showReport overwrites
     * UTC_END_TS with "0".
     */
    public final static String UTC_TS = "__UTC_TS__";
    /**
     * 点击坐标 +频率
     */
    public final static String X = "__X__";
    public final static String Y = "__Y__";
    public final static String IMEI = "__IMEI__";
    public final static String OAID = "__OAID__";
    public final static String MAC = "__MAC__";
    public final static String OS = "__OS__";
    public final static String MANUFACTURER = "__MANUFACTURER__";
    public final static String IP = "__IP__";
    public final static String LBS = "__LBS__";
    public final static String GEO = "__GEO__";
    public final static String WIDTH = "__WIDTH__";
    public final static String HEIGHT = "__HEIGHT__";
    /**
     * The lower-case down_ and up_ keys carry the same values as DOWN_X and the others, for URLs
     * that use lower-case macros.
     */
    public final static String down_x = "__down_x__";
    public final static String down_y = "__down_y__";
    public final static String up_x = "__up_x__";
    public final static String up_y = "__up_y__";
    /**
     * deeplink 返回码
     * NotInstalled：未安装
     */
    public final static String DP_REASON = "__DP_REASON__";
    /**
     * deeplink
     * 尝试唤起结果类型
     */
    public final static String DP_RESULT = "__DP_RESULT__";
    /**
     * 价格通告
     */
    public final static String PRICE = "__PRICE__";
    public final static String PWIDTH = "__PWIDTH__";
    public final static String PHEIGHT = "__PHEIGHT__";

    /**
     * 填充数据
     */
    public static void recordTouchEvent(AdxModel adxModel, View view, MotionEvent event) {
        // The boolean tag on the view marks a press in progress. A second ACTION_DOWN while it is
        // true is ignored, so the first press's values stay until UP or CANCEL clears the tag.
        // adxModel.replaceMap is dereferenced unchecked and must be non-null.
        boolean isDown = false;
        Object tag = view.getTag(R.id.tag_adx);
        if (tag instanceof Boolean) {
            isDown = (boolean) tag;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isDown) {
                    return;
                }
                view.setTag(R.id.tag_adx, true);
                // Floats are stored via String.valueOf, so an x of 12.5 becomes "12.5" in the URL.
                adxModel.replaceMap.put(AdxStatistics.DOWN_X, String.valueOf(event.getX()));
                adxModel.replaceMap.put(AdxStatistics.DOWN_Y, String.valueOf(event.getY()));
                adxModel.replaceMap.put(AdxStatistics.down_x, String.valueOf(event.getX()));
                adxModel.replaceMap.put(AdxStatistics.down_y, String.valueOf(event.getY()));
                adxModel.replaceMap.put(AdxStatistics.DOWN_MX, String.valueOf(event.getX()));
                adxModel.replaceMap.put(AdxStatistics.DOWN_MY, String.valueOf(event.getY()));
                adxModel.replaceMap.put(AdxStatistics.DOWN_SX, String.valueOf(event.getRawX()));
                adxModel.replaceMap.put(AdxStatistics.DOWN_SY, String.valueOf(event.getRawY()));
                adxModel.replaceMap.put(AdxStatistics.UTC_TS, String.valueOf(System.currentTimeMillis()));
                adxModel.replaceMap.put(AdxStatistics.X, String.valueOf(event.getX()));
                adxModel.replaceMap.put(AdxStatistics.Y, String.valueOf(event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                view.setTag(R.id.tag_adx, false);
                adxModel.replaceMap.put(AdxStatistics.UP_X, String.valueOf(event.getX()));
                adxModel.replaceMap.put(AdxStatistics.UP_Y, String.valueOf(event.getY()));
                adxModel.replaceMap.put(AdxStatistics.up_x, String.valueOf(event.getX()));
                adxModel.replaceMap.put(AdxStatistics.up_y, String.valueOf(event.getY()));
                adxModel.replaceMap.put(AdxStatistics.UP_MX, String.valueOf(event.getX()));
                adxModel.replaceMap.put(AdxStatistics.UP_MY, String.valueOf(event.getY()));
                adxModel.replaceMap.put(AdxStatistics.UTC_END_TS, String.valueOf(System.currentTimeMillis()));
                adxModel.replaceMap.put(AdxStatistics.UP_SX, String.valueOf(event.getRawX()));
                adxModel.replaceMap.put(AdxStatistics.UP_SY, String.valueOf(event.getRawY()));
                break;
            // Cancel only clears the flag; the DOWN values already written stay in the map.
            case MotionEvent.ACTION_CANCEL:
                view.setTag(R.id.tag_adx, false);
                break;
            default:
                break;
        }
    }

    /**
     * 上报展示
     */
    public static void showReport(AdxModel adxModel) {
        // A model with no show links sends nothing.
        if (adxModel == null || adxModel.unfoldMonitorLink == null || adxModel.unfoldMonitorLink.isEmpty()) {
            return;
        }
        // The "0" is written only into a non-empty map; an empty map would make urlReport send
        // nothing anyway. A click reported before the next ACTION_UP therefore carries "0" for
        // UTC_END_TS.
        if (adxModel.replaceMap != null && !adxModel.replaceMap.isEmpty()) {
            adxModel.replaceMap.put(AdxStatistics.UTC_END_TS, "0");
        }
        for (int i = 0; i < adxModel.unfoldMonitorLink.size(); i++) {
            urlReport(adxModel.unfoldMonitorLink.get(i), adxModel);
            Log.e(TAG, "showReport:" + adxModel.unfoldMonitorLink.get(i));
        }
    }

    /**
     * 点击上报
     */
    public static void clickReport(AdxModel adxModel) {
        if (adxModel == null || adxModel.clickMonitorLink == null || adxModel.clickMonitorLink.isEmpty()) {
            return;
        }
        for (int i = 0; i < adxModel.clickMonitorLink.size(); i++) {
            urlReport(adxModel.clickMonitorLink.get(i), adxModel);
            Log.e(TAG, "clickReport:" + adxModel.clickMonitorLink.get(i));
        }
    }

    /**
     * deeplink上报
     *
     * @param type      0-开始尝试拉取，1-拉取成功，2-拉取失败
     * @param adxModel
     */
    public static void deepLinkReport(int type, AdxModel adxModel) {
        if (adxModel == null) {
            return;
        }
        List<String> dplinkList = null;
        // 0 selects dplinkTryUrls, 1 dplinkUrls and 2 dplinkErrUrls; an unknown type leaves the
        // list null and nothing is sent. The copy is a snapshot of the model's list at call time.
        switch (type) {
            case 0:
                if (adxModel.dplinkTryUrls == null || adxModel.dplinkTryUrls.isEmpty()) {
                    return;
                }
                dplinkList = new ArrayList<>(adxModel.dplinkTryUrls);
                break;
            case 1:
                if (adxModel.dplinkUrls == null || adxModel.dplinkUrls.isEmpty()) {
                    return;
                }
                dplinkList = new ArrayList<>(adxModel.dplinkUrls);
                break;
            case 2:
                if (adxModel.dplinkErrUrls == null || adxModel.dplinkErrUrls.isEmpty()) {
                    return;
                }
                dplinkList = new ArrayList<>(adxModel.dplinkErrUrls);
                break;
            default:
                break;
        }
        if (dplinkList != null && !dplinkList.isEmpty()) {
            //替换文档中的宏
            for (int i = 0; i < dplinkList.size(); i++) {
                urlReport(dplinkList.get(i), adxModel);
                Log.e(TAG, "deepLinkReport:" + dplinkList.get(i));
            }
        }
    }

    /**
     * 下载监测 : 下载开始
     */
    public static void downloadStartReport(AdxModel adxModel) {
        // Download start uses dwsUrls; a null model or an empty or missing list returns without
        // sending.
        if (adxModel == null || adxModel.dwsUrls == null || adxModel.dwsUrls.isEmpty()) {
            return;
        }
        for (int i = 0; i < adxModel.dwsUrls.size(); i++) {
            urlReport(adxModel.dwsUrls.get(i), adxModel);
            Log.e(TAG, "downloadStartReport:" + adxModel.dwsUrls.get(i));
        }
    }

    /**
     * 下载监测 : 下载完成
     */
    public static void downloadEndReport(AdxModel adxModel) {
        // Download end uses dweUrls, with the same empty-list early return.
        if (adxModel == null || adxModel.dweUrls == null || adxModel.dweUrls.isEmpty()) {
            return;
        }
        for (int i = 0; i < adxModel.dweUrls.size(); i++) {
            urlReport(adxModel.dweUrls.get(i), adxModel);
            Log.e(TAG, "downloadEndReport:" + adxModel.dweUrls.get(i));
        }
    }

    /**
     * 安装监测 : 开始安装
     */
    public static void installStartReport(AdxModel adxModel) {
        // Install start uses instBUrls, and install end below uses instUrls.
        if (adxModel == null || adxModel.instBUrls == null || adxModel.instBUrls.isEmpty()) {
            return;
        }
        for (int i = 0; i < adxModel.instBUrls.size(); i++) {
            urlReport(adxModel.instBUrls.get(i), adxModel);
            Log.e(TAG, "installStartReport:" + adxModel.instBUrls.get(i));
        }
    }

    /**
     * 安装监测 : 安装完成
     */
    public static void installEndReport(AdxModel adxModel) {
        if (adxModel == null || adxModel.instUrls == null || adxModel.instUrls.isEmpty()) {
            return;
        }
        for (int i = 0; i < adxModel.instUrls.size(); i++) {
            urlReport(adxModel.instUrls.get(i), adxModel);
            Log.e(TAG, "installEndReport:" + adxModel.instUrls.get(i));
        }
    }

    /**
     * 安装监测 : 下载完成
     */
    public static void installEndAndStartReport(AdxModel adxModel) {
        // This reporter sends the model's dnUrls list.
        if (adxModel == null || adxModel.dnUrls == null || adxModel.dnUrls.isEmpty()) {
            return;
        }
        for (int i = 0; i < adxModel.dnUrls.size(); i++) {
            urlReport(adxModel.dnUrls.get(i), adxModel);
            Log.e(TAG, "installEndAndStartReport:" + adxModel.dnUrls.get(i));
        }
    }

    /**
     * url上报
     */
    private static void urlReport(String url, AdxModel adxModel) {
        // Nothing is sent when the URL is null or replaceMap is null or empty, even if the URL has
        // no macros. For example, "…?x=__DOWN_X__&t=__UTC_TS__" with DOWN_X "12.5" and UTC_TS
        // "100" becomes "…?x=12.5&t=100". Entries with a null key or value are skipped, and macros
        // without a map entry stay in the URL literally.
        if (url != null && adxModel != null && adxModel.replaceMap != null && !adxModel.replaceMap.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = adxModel.replaceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                if (next.getKey() != null && next.getValue() != null) {
                    Log.e(TAG, String.format("urlReport: %s,key=%s,value=%s", url, next.getKey(), next.getValue()));
                    url = url.replace(next.getKey(), next.getValue());
                }
            }
            OkHttpClient client = AdxAdTools.getInstance().getHttpClient();
            // Request.Builder.url throws IllegalArgumentException for an unparseable URL, and that
            // exception reaches the report method's caller. The tag attaches the final substituted
            // URL to the call.
            Request request = new Request.Builder().url(url).tag(url).get().build();
            Call call = client.newCall(request);
            // enqueue runs on OkHttp's dispatcher threads; onResponse closes the response to
            // release its connection.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                }
            });
            Log.e(TAG, "urlReport:" + url);
        }
    }
}

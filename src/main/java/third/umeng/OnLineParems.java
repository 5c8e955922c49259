/*
 * Reads single entries from the online configuration JSON that OnlineConfig supplies and hands
 * them to callers as strings, maps or flags. Every getter fetches a fresh config object from
 * OnlineConfig.getInstance().getConfigParamsJson(context) and keeps no state between calls. The
 * getters differ in the fallback they return when the config or key is missing or the value is
 * empty: null, an empty string, true, false or 120. Structured entries are passed to StringManager
 * helpers, and one field of the first parsed element is read.
 */
package third.umeng;

import acore.Logic.OnlineConfig;
import acore.tools.StringManager;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**友盟在线配置参数获取类
 */
public class OnLineParems {

	/**广告开关key值*/
	private static final String KEY_AD = "adConfig6";
	/**
	 * Public key names; callers can pass them to getValueByKey to read the matching entry.
	 */
	public static final String KEY_VIVO_AD = "vivoAd";
	public static final String KEY_GM_AD = "gmAd";
	public static final String KEY_FLS = "fls";
	public static final String KEY_HOMEHE_AD = "homeHeadAD";
	/**更多页广告*/
	private static final String KEY_MORETAB_AD = "moretabAD";
	public static final String KEY_CLASSIFY_AD = "classifyAD";
	public static final String KEY_NAVTOWEBSTAT = "navToWebStat";
	/**服务器api域名key值*/
	private static final String KEY_API_SERVER_ADD = "apiServerAddress";
	/**随机请求地址key值*/
	private static final String KEY_RAND_PROMO = "randpromotionurl";
	/**token时间key值*/
	private static final String KEY_TOKEN_TIME = "tokenTime ";
	/**缓存的ip*/
	private static final String KEY_DOMAIN_IP = "domain2ip";
	/**好评信息*/
	private static final String KEY_GOOD_COMMENT = "goodComment";
	/**友盟回跳动改的数据key*/
	private static final String KEY_UMENG_BACK = "umengnewclickID";
	/**友盟本地推送配置*/
	private static final String KEY_PUSH_TIMER = "apppushtimerange";
	/**mta的ID key值*/
	private static final String KEY_MTAID = "mtaId";
	/**菜谱广告*/
	private static final String KEY_CAIPU_AD = "caipuAD";
	/**引导数据*/
	private static final String KEY_GUIDEDATA = "diversion";
	/**全屏数据*/
	private static final String KEY_FULL_SCREEN = "fullScreen";
	/**更新数据*/
	private static final String KEY_UPDATE = "update";
	private static final String KEY_IS_SHOW = "isShow";
	/**首页vip条*/
	private static final String KEY_HOME_VIPBAR = "homeVipBar";
	private JSONObject json;
	/**获取好评引导语*/
	public static String getGoodPing(Context context){
		String goodtext = null;
		// When the config has no such key, goodtext stays null and no exception is raised or
		// logged.
		JSONObject configJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if (configJson != null) {
			if (configJson.has(KEY_GOOD_COMMENT)) {
				try {
					goodtext = configJson.getString(KEY_GOOD_COMMENT);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return goodtext;
	}
	/**获取广告开关值*/
	public static String getAdId(Context context){
		JSONObject mJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		// isNull is true both for a missing key and for an explicit JSON null, so either case
		// returns null quietly instead of throwing.
		if(mJson != null && (!mJson.isNull(KEY_AD))){
			try {
				return mJson.getString(KEY_AD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取友盟回跳动改的数据
	 * @param context
	 * @return
	 */
	public static String getUmengBack(Context context){
		JSONObject mJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if(mJson != null){
			try {
				// org.json getString throws JSONException when the key is absent, so a missing key
				// is logged and the method returns null.
				return mJson.getString(KEY_UMENG_BACK);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 获取缓存的ip
	 * @param context
	 * @return
	 */
	public static String getIP(Context context){
		JSONObject mJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if(mJson != null){
			try {
				return mJson.getString(KEY_DOMAIN_IP);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 判读本地推送是否设置开关打开的
	 * @param context
	 * @return true 是打开
	 */
	public static boolean isSettingLocalPush(Context context){
		JSONObject mJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if(mJson != null){
			try {
				// A missing key throws here and falls through to the default of true.
				String timerase = mJson.getString(KEY_PUSH_TIMER);
				if(!TextUtils.isEmpty(timerase)){
					Map<String, String> dataMap = StringManager.getFirstMap(timerase);
					// Only the value "2" in the "open" field gives true, so {"open":"1"} gives
					// false. When the config, the key or the value is absent, the method returns
					// true.
					return "2".equals(dataMap.get("open"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	/**
	 * 获取本地推送的限定时间段
	 * @param context
	 * @return
	 */
	public static Map<String, String> getPushTimeData(Context context) {
		JSONObject mJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if(mJson != null){
			try {
				String timerase = mJson.getString(KEY_PUSH_TIMER);
				if(!TextUtils.isEmpty(timerase)){
					// Returns null, not an empty map, when the entry is missing or empty.
					return StringManager.getFirstMap(timerase);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 *根据友盟的参数设置要不要显示浮层
	 *return true显示
	 */
	public static boolean isShowFavorHint(Context context) {
		JSONObject mJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if(mJson != null){
			try {
				String screen = mJson.getString(KEY_IS_SHOW);
				if(!TextUtils.isEmpty(screen)){
					ArrayList<Map<String,String>> list = StringManager.getListMapByJson(screen);
					// Only the first parsed element is checked, and its "favoer" field must equal
					// "2" for the layer to show.
					if(list.size() > 0 && "2".equals(list.get(0).get("favoer"))){
						return true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static String getMtaId(Context context) {
		JSONObject mJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if(mJson != null){
			try {
				String subsc = mJson.getString(KEY_MTAID);
				if(!TextUtils.isEmpty(subsc)){
					ArrayList<Map<String, String>> list = StringManager.getListMapByJson(subsc);
					// An empty string, not null, is the fallback at every exit, so callers can
					// test with isEmpty.
					if(list == null || list.size() < 1){
						return "";
					}
					Map<String,String> map = list.get(0);
					if(map.containsKey("appKey")){
						// Only the first element's "appKey" is used. Further elements are ignored.
						return map.get("appKey");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static String getGuideData(Context context) {
		String rs = "";
		JSONObject configJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if(configJson == null){
			return rs;
		}
		// The has() check avoids the exception and stack trace that getString would raise for a
		// missing key; the default "" is returned instead.
		if(configJson.has(KEY_GUIDEDATA)){
			try {
				String guideData = configJson.getString(KEY_GUIDEDATA);
				if(!TextUtils.isEmpty(guideData)){
					return guideData;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rs;
	}
	public static String getFullScreenData(Context context) {
		String rs = "";
		JSONObject configJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if(configJson == null){
			return rs;
		}
		if(configJson.has(KEY_FULL_SCREEN)){
			try {
				String fullScreen = configJson.getString(KEY_FULL_SCREEN);
				if(!TextUtils.isEmpty(fullScreen)){
					return fullScreen;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rs;
	}


	public static String getUpdateData(Context context) {
		String rs = "";
		JSONObject configJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if(configJson == null){
			return rs;
		}
		if(configJson.has(KEY_UPDATE)){
			try {
				String update = configJson.getString(KEY_UPDATE);
				if(!TextUtils.isEmpty(update)){
					return update;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rs;
	}

	public static String getMoreADData(Context context){
		String moreAD = "";
		JSONObject configJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if(configJson != null){
			try {
				// No has() check is done here, so a missing key is logged through the catch before
				// "" is returned.
				String moretabAD = configJson.getString(KEY_MORETAB_AD);
				if(!TextUtils.isEmpty(moretabAD)){
					return moretabAD;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return moreAD;
	}
	/**
	 * 获取随机接地址在线配置
	 * @param context
	 * @return
	 */
	public static String getRandPromotionConfig(Context context){
		String promot = "";
		JSONObject configJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if(configJson != null){
			try {
				String  temp = configJson.getString(KEY_RAND_PROMO);
				if(!TextUtils.isEmpty(temp)){
					promot = temp;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return promot;
	}

	public static int getTokenTime(Context context) {
		// A value of 120 is kept whenever the config, the key or a parsable number is missing.
		int time = 120;
		JSONObject configJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if(configJson != null){
			try {
				String tokenTimer = configJson.getString(KEY_TOKEN_TIME);
				if(!TextUtils.isEmpty(tokenTimer)){
					Map<String,String> mapTime = StringManager.getFirstMap(tokenTimer);
					// The same key string names both the config entry and the field inside its
					// parsed value. If that field is absent, parseInt(null) throws
					// NumberFormatException, which is caught, so the result stays 120; a value of
					// "300" gives 300.
					time = Integer.parseInt(mapTime.get(KEY_TOKEN_TIME));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return time;
	}

	public static String getApiDomain(Context context) {
		return getValueByKey(context, KEY_API_SERVER_ADD);
	}

	public static String getCaipuAd(Context context) {
		return getValueByKey(context, KEY_CAIPU_AD);
	}

	public static String getHomeVipBar(Context context) {
	    return getValueByKey(context, KEY_HOME_VIPBAR);
    }

	/**
	 * Shared lookup for the getApiDomain, getCaipuAd and getHomeVipBar wrappers. Any key can be
	 * passed in, despite the parameter name. The result is never null: "" stands for a missing
	 * config, a missing key or an empty value.
	 */
	public static String getValueByKey(Context context, String keyApiServerAdd) {
		String value = "";
		JSONObject configJson = OnlineConfig.getInstance().getConfigParamsJson(context);
		if(configJson != null){
			try {
				String  ad = configJson.getString(keyApiServerAdd);
				if(!TextUtils.isEmpty(ad)){
					value = ad;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
    }
}

/*
 * Adds common request headers to outgoing calls and turns incoming responses into results for the
 * base network callback. On the way out, getReqHeader builds a Cookie string from device, app and
 * login data, signs it with getHmac, adds webp to Accept, and sets XH-Client-Data from
 * getCookieStr. It also adds cp-param when setEncryptparams was called. On the way back,
 * backResStr unwraps JSON code/data/msg bodies from API domains and then calls finish, while
 * backResError rewrites the error text. The static mapCookie is shared by all instances and is
 * rebuilt by getCookieMap when it is empty or isCookieChange is set.
 */
package plug.basic;

import acore.Logic.LoginHelper;
import acore.Logic.ToastHelper;
import acore.Logic.load.LoadManager;
import acore.override.XHApplication;
import acore.tools.ApiDomainHelper;
import acore.tools.FileManager;
import acore.tools.LogManager;
import acore.tools.OAIDHelper;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.tools.ToolsDevice;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import config.Config;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import xh.basic.internet.InterCallback;

public abstract class InternetCallback extends InterCallback {

	/**
	 * ConcurrentSkipListMap rejects null values, so every put must pass a non-null value. It
	 * iterates in sorted key order, which sets the key order of the JSON that getCookieStr builds.
	 */
	private static Map<String, String> mapCookie = new ConcurrentSkipListMap<String, String>(); // 存储存在cookie中的信息
	private Context context;
	/**
	 * Kept on this instance across requests and sent as cp-param only when the URL contains v2, v3
	 * or v4.
	 */
	private String encryptparams;

	/**
	 * When true, the next getCookieMap rebuilds the base entries, runs handlerChangeData, and then
	 * resets the flag to false.
	 */
	public static boolean isCookieChange = false;

	public InternetCallback(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 用于V2/V3/V4接口的加密参数
	 * 
	 * @param p
	 */
	public void setEncryptparams(String p) {
		encryptparams = p;
	}

	@Override
	public void backResIS(final String url, InputStream is) {
		super.backResIS(url, is);
	}

	@Override
	public void backResStr(final String url, String result, String suc,
			String type, String detailInfo) {
		LogManager.print(XHConf.log_tag_net, "d", "------------------返回字符串------------------\n" + url + "\n" + result);
		Tools.showLog("------------------返回字符串------------------\n" + url + "\n" + result);
		// Only responses from apiUrl or the online API domain are unwrapped. Any other URL passes
		// its raw body on with REQ_OK_STRING.
		if (url.contains(StringManager.apiUrl) || (!TextUtils.isEmpty(ApiDomainHelper.onlineApiDomain) && url.startsWith(ApiDomainHelper.onlineApiDomain))) {// 走新接口
			ArrayList<Map<String, String>> listMap = StringManager.getListMapByJson(result); // json解析
			Map<String, String> map = null;
			if (listMap.size() > 0) {
				map = listMap.get(0);
				try {
					String errCode = map.get("code");
					String errData = map.get("data");
					String errMsg = map.get("msg");
					// Code "0" passes data on as success. Any other code reports 40, with data as
					// the text, or with a fixed retry message when msg equals the network text. A
					// missing code or msg throws NullPointerException, which the catch below
					// reports as 39.
					if (errCode.equals("0"))
						loaded(ReqEncyptInternet.REQ_OK_STRING, url, errData);
					else {
						if(errMsg.equals("网络不稳定")){
							loaded(40, url, "网络不稳定，请重试");
						}else {
							loaded(40, url, errData);
						}
					}
					//自定义语言提示显示
					Map<String, String> appendMap = StringManager.getFirstMap(map.get("append"));
					if(!TextUtils.isEmpty(appendMap.get("promptMsg"))){
						ToastHelper.showToast(XHApplication.in(),appendMap.get("promptMsg"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					loaded(39, url, "数据展示异常，请反馈给我们");
				}
			} else {
				// An empty parse result, such as a non-JSON body, is reported as 39.
				loaded(39, url, "解析错误，请重试或反馈给我们");
			}

		} else {
			loaded(ReqEncyptInternet.REQ_OK_STRING, url, result);
		}
		// Runs after every branch, including the caught exception, so each response ends with
		// finish.
		finish();
	}

	@Override
	public void backResError(int errCode, String url, Object error1,
			String error2, String type, String timeOut, String detailInfo) {
		// Only codes 10, 20 and 30 get replacement text; any other code keeps the incoming error2.
		// Case 20 casts error1 to Exception, and case 30 calls error1.toString(), so both need a
		// matching non-null error1.
		switch (errCode) {
		case 10: // 客户端预处理错误（一般为网络不好，IO异常等）：参数1为异常描述
			error2 = "网络错误，请检查网络或重试";
			break;
		case 20: // 通信异常（网络不好，连接对方异常等）：参数1为异常描述
			String errMsg = ((Exception) error1).getMessage();
			error2 = "连接异常，请检查网络或重试";
			break;
		case 30: // 通信状体错误（通信时的状态码返回错误）：参数1为错误的状态码
			error2 = "状态错误" + error1.toString() + "，请重试";
			break;
		}

		super.backResError(errCode, url, error1, error2, type, timeOut, detailInfo);
	}

	/**
	 * 获取头部文件。
	 * 
	 * @param requestProperty
	 *            默认发送的头部
	 * @param urlStr
	 *            请求路径
	 * @param params
	 *            数据
	 * @return
	 */
	@Override
	public Map<String, String> getReqHeader(Map<String, String> requestProperty,
			String urlStr, Map<String, String> params) {
		long time = System.currentTimeMillis();
		// Converts milliseconds to whole seconds, for example 12345678 becomes 12345. The same
		// value feeds both the hmac and the t= entry.
		time /= 1000;

		String headCookie = "";
		if (requestProperty.containsKey("Cookie"))
			headCookie = requestProperty.get("Cookie"); // 自带cookie
		
		// Appends to any Cookie the caller supplied. Each entry ends with ';', and the device
		// field joins its parts with '#'.
		headCookie += "device=" + ToolsDevice.getDevice(context)
				+ ToolsDevice.getNetWorkType(context) + "#"
				+ ToolsDevice.getAvailMemory(context) + "#"
				+ context.getPackageName() + "#" + Config.getConfig().appId
				+ ";";
		headCookie += "appid=" + Config.getConfig().appId + ";";
		headCookie += "User-Agent=" + "xhapp#and#"
				+ ToolsDevice.getVerName(context) + ";";
		headCookie += "token=" + LoadManager.tok + ";";

		String hmac = getHmac(time + "", urlStr, params);
		// getHmac returns a single space when LoadManager.tok is empty, so this check leaves hmac
		// out in that case.
		if (!TextUtils.isEmpty(hmac) && !hmac.equals(" "))
			headCookie += "hmac=" + hmac + ";";

		headCookie += "pregInfo="
				+ FileManager.readFile(FileManager.getDataDir() + "pregInfo").trim() + ";";
		headCookie += "t=" + time + ";";
		headCookie += "cpcode=" + ToolsDevice.getXhIMEI(context) + ";";
		headCookie += "imei=" + ToolsDevice.getIMEI(context) + ";";
		boolean isLoginStatus = LoginHelper.isLogin();
		if (isLoginStatus) {
			headCookie += "userCode=" + LoginHelper.getUserHeaderCode() + ";";
		}
		requestProperty.put("Cookie", headCookie);

		// Adds webp support to Accept. For example, "text/html" becomes "text/html,image/webp", an
		// empty value becomes "image/webp", and a header already listing it is left as is.
		String accept = "";
		if (requestProperty.containsKey("Accept"))
			accept = requestProperty.get("Accept");
		if (accept.length() > 0) {
			if (!accept.contains("image/webp"))
				accept += ",image/webp";
		} else
			accept = "image/webp";
		requestProperty.put("Accept", accept);
		requestProperty.put("XH-Client-Data", getCookieStr());
		// The version test is a plain substring match, so it can match anywhere in the URL,
		// including the query.
		if ((urlStr.contains("v2") || urlStr.contains("v3") || urlStr.contains("v4")) && !TextUtils.isEmpty(encryptparams)) {
			//客户端无法处理换行【\n】特殊字符，需要去除；
			encryptparams = encryptparams.replaceAll("\\n", "");
			requestProperty.put("cp-param", encryptparams);
		}
		if (!requestProperty.containsKey("Host")) {
			String host = TextUtils.isEmpty(ApiDomainHelper.onlineApiDomain) ? StringManager.apiUrl : ApiDomainHelper.onlineApiDomain;
			host = host.replace("http://", "").replace("https://","");
			if (host.endsWith("/")) {
				host = host.substring(0, host.lastIndexOf("/"));
			}
			requestProperty.put("Host", host);
		}
			
		if (!requestProperty.containsKey("Connection"))
			requestProperty.put("Connection", "keep-alive");
		if (!requestProperty.containsKey("Charset"))
			requestProperty.put("Charset", XHConf.net_encode);
		return super.getReqHeader(requestProperty, urlStr, params);
	}

	/**
	 * 获取hmac值
	 * 
	 * @param seconds
	 * @param urlStr
	 * @param params
	 * @return
	 */
	private String getHmac(String seconds, String urlStr,
			Map<String, String> params) {
		String hmac;
		// Without LoadManager.tok, the method skips signing and returns " ".
		if(!TextUtils.isEmpty(LoadManager.tok)) {
			String str = "";
			int i = 0;
			if (params != null && params.size() > 0) {
				int size = params.size();
				// 因为map无序，所以根据需求取出所有值重新排序
				String[] strOrder = new String[size];
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getValue() != null
							&& entry.getValue().trim().length() > 0
							&& entry.getKey().indexOf("imgs[") < 0)
						strOrder[i++] = entry.getKey() + "="
								+ entry.getValue();
					else
						strOrder[i++] = "";
				}

				// The English Collator orders case-insensitively at first, so "a=1" sorts before
				// "B=2", the reverse of String.compareTo.
				Arrays.sort(strOrder, Collator.getInstance(Locale.ENGLISH));

				// 从排序好的数组中，取出不为空的数据，拼接成字符串
				for (int j = 0; j < size; j++)
					if (strOrder[j] != null && strOrder[j].trim().length() > 0)
						str += strOrder[j] + "&";
				// Drops the trailing '&', so "a=1&b=2&" becomes "a=1&b=2".
				if (str.length() > 0)
					if (str.lastIndexOf("&") == str.length() - 1)
						str = str.substring(0, str.length() - 1);
			}
			try {
				// URLEncoder uses form encoding, so '+' for a space is swapped for %20 and '*' for
				// %2A. If encoding fails, str stays unencoded.
				str = URLEncoder.encode(str, XHConf.net_encode);
				str = str.replace("+", "%20");
				// *也需编码为%2A
				str = str.replace("*", "%2A");
			} catch (UnsupportedEncodingException e) {
				LogManager.reportError("URLEncoder异常", e);
			}

			hmac = StringManager.stringToMD5(StringManager.stringToMD5(
					str + LoadManager.tok).toLowerCase()
					+ urlStr.split("\\?", 2)[0].replace(StringManager.apiUrl, "/")
					+ seconds + ToolsDevice.getXhIMEI(context)).toLowerCase();
		} else
			hmac = " ";
		return hmac;
	}

	/**
	 * 初始化基础cookie信息
	 */
	public static void handlerBaseCookie() {
		// Clearing drops userCode, oaid and deviceImei too; getCookieMap puts them back after this
		// rebuild.
		if (mapCookie.size() > 0)
			mapCookie.clear();
		// Unlike the device field in the Cookie header, this one includes LoadManager.tok and a
		// trailing ';'.
		String deviceCookie = ToolsDevice.getPhoneDevice(XHApplication.in())
				+ ToolsDevice.getNetWorkType(XHApplication.in()) + "#"
				+ ToolsDevice.getAvailMemory(XHApplication.in()) + "#"
				+ ToolsDevice.getPackageName(XHApplication.in()) + "#"
				+ Config.getConfig().appId + "#" + LoadManager.tok + ";";
		mapCookie.put("device", deviceCookie);
		mapCookie.put("cpcode", ToolsDevice.getXhIMEI(XHApplication.in()));
		try {
			String umCode = "";
			mapCookie.put("umCode", umCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String xgCode = "";
		mapCookie.put("xgCode", xgCode);
		String lang = "";
		mapCookie.put("lang", lang);
		mapCookie.put("timeZone", ToolsDevice.getCurrentTimeZone());
		mapCookie.put("imei", ToolsDevice.getIMEI(XHApplication.in()));
		mapCookie.put("android_id", ToolsDevice.getAndroidId(XHApplication.in()));
		handlerChangeData();
	}

	/**
	 * cookie内容发生变化时重新获取的数据
	 */
	private static void handlerChangeData() {
	}

	public static void setCookie() {
	}

	@Override
	public void saveCookie(Map<String, String> headCookie,
			String domainName, String unsafeTimeMs) {
		
	}

	public static void clearCookie() {
		// Once emptied, the next getCookieMap call rebuilds the base entries because the size is
		// 0.
		if (mapCookie != null && mapCookie.size() > 0) {
			mapCookie.clear();
		}
	}

	/**
	 * 获取cookie串 对外方法
	 * 
	 * @return Uri.encode(Tools.map2Json(mapCookie));
	 */
	public static String getCookieStr() {
		return getCookieStr(null);
	}

	public static String getCookieStr(Map<String, String> map) {
		// Copies the shared map, so caller entries override same-named keys without changing
		// mapCookie. The JSON is then percent-encoded by Uri.encode.
		Map<String, String> localMap = new ConcurrentSkipListMap<String, String>(getCookieMap());
		if (map != null && map.size() > 0) {
			localMap.putAll(map);
		}
		return Uri.encode(Tools.map2Json(localMap));
	}

	/**
	 * 获取cookie信息
	 * 
	 * @return
	 */
	public static Map<String, String> getCookieMap() {
		// Builds the base entries lazily on first use or after a cookie change. The live shared
		// map is returned, not a copy.
		if (mapCookie.size() == 0 || isCookieChange) {
			// 初始化基础cookie信息
			handlerBaseCookie();
		}

		boolean isLoginStatus = LoginHelper.isLogin();
		// Rechecked on every call, so userCode disappears once login status is lost.
		if (isLoginStatus && !TextUtils.isEmpty(LoginHelper.getUserHeaderCode())) {
			mapCookie.put("userCode", LoginHelper.getUserHeaderCode());
		} else {
			mapCookie.remove("userCode");
		}
		// The null checks matter because the map throws on null values.
		if (OAIDHelper.oaid != null) {
			mapCookie.put("oaid", OAIDHelper.oaid);
		}
		String deviceIMEI = ToolsDevice.getDeviceIMEI(XHApplication.in());
		if (deviceIMEI != null) {
			mapCookie.put("deviceImei", deviceIMEI);
		}

		// handlerBaseCookie already ran above while the flag was true; resetting it here stops
		// further rebuilds until it is set again.
		if (isCookieChange) {
			handlerChangeData();
			isCookieChange = false;
			// 只输出键名，避免token等敏感信息进入日志
			Log.i("demoAppTag", "mapCookie:::" + mapCookie.keySet().toString());
		}
		return mapCookie;
	}

	/**
	 * Setting true makes the next getCookieMap rebuild the base cookie entries.
	 */
	public static void setIsCookieChange(boolean change) {
		isCookieChange = change;
	}
}

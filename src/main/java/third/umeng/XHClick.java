/*
 * Sends custom analytics events to Umeng's MobclickAgent and writes a matching line for each one
 * to the stat log tag through UtilLog. mapStat builds on the four-argument onEvent to record a
 * click at two levels of detail. Sending is gated by isStatistics, which returns true, so every
 * call both sends and logs.
 */
package third.umeng;

import acore.tools.Tools;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import plug.basic.XHConf;

import xh.basic.tool.UtilLog;

/**友盟统计类（为了管理自定义统计）
 */
public class XHClick {
	/**
	 * 友盟统计
	 * @param eventId
	 * @param threeLevel
	 *            （类型，如果不做类型区分，则置为"全部"）
	 * @param fourLevelName
	 *            (点击内容的名称)
	 */
	public static void mapStat(Context context, String eventId,String threeLevel,String fourLevelName) {
		// When fourLevelName is given, two events go out. For example, ("搜索", "鸡蛋") sends
		// {"搜索":"鸡蛋"} and then {"全部":"搜索"}. When it is empty, only the "全部" event is sent.
		if (!TextUtils.isEmpty(fourLevelName)) {
			onEvent(context, eventId, threeLevel, fourLevelName);
			Tools.showLog(String.format("eventID:%1s, twoLevel:%2s, threeLevel:%3s",eventId,threeLevel,fourLevelName));
		}
		onEvent(context, eventId, "全部", threeLevel);
	}
	
	/**
	 * 初级统计
	 */
	public static void onEvent(Context context, String eventId, String label) {
		if (isStatistics()) {
			MobclickAgent.onEvent(context,eventId, label);
		}
		logStat(context,"统计_计算_"+eventId+"："+label);
	}
	/**
	 * 高级统计，用于计数
	 */
	public static void onEvent(Context context, String eventId, String label,String data) {
		if(isStatistics()){
			// The event carries a single attribute: label is the key and data is the value.
			Map<String, String> map = new HashMap<String, String>();
			map.put(label, data);
			MobclickAgent.onEvent(context, eventId, map);
			Tools.showLog("统计："+eventId+"   key:"+label);
		}
		logStat(context,"统计_计数_"+eventId+"："+label+"，"+data);
	}
	
	/**
	 * 高级计算统计
	 * @param context
	 * @param eventId
	 * @param label 标签
	 * @param data 标签内容
	 * @param value 计数值
	 */
	public static void onEventValue(Context context, String eventId, String label,String data,int value) {
		if(isStatistics()){
			Map<String, String> map = new HashMap<String, String>();
			map.put(label, data);
			// value is passed as Umeng's numeric event value, alongside the single label-to-data
			// attribute.
			MobclickAgent.onEventValue(context, eventId, map, value);
		}
		logStat(context,"统计_计算_"+eventId+"："+label+"，"+data+"，"+value);
	}
	
	
	/**
	 * 日志输出统计数据
	 * @param con
	 * @param str
	 */
	private static void logStat(Context con, String str) {
		UtilLog.print(XHConf.log_tag_stat, "d", str);
	}
	
	private static boolean isStatistics(){
		// Every caller's send branch runs, because this returns a constant true.
		return true;
	}
	
}

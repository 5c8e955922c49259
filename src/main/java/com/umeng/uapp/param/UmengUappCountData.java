/*
 * Holds one dated value in three shapes: per-hour ints, a single day total and a per-name
 * breakdown, each set independently.
 */
package com.umeng.uapp.param;

public class UmengUappCountData {
	/** 统计日期 **/
	private String date;
	/** 每小时的数据值 **/
	private int[] hourValue;
	/** 该天的数据值 **/
	private Integer value;
	/** 该天按名称分项的数据值 **/
	private UmengUappCountDataNameValue[] dailyValue;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns the array reference held by this object, so element changes made by a caller are
	 * shared.
	 */
	public UmengUappCountDataNameValue[] getDailyValue() {
		return dailyValue;
	}

	public void setDailyValue(UmengUappCountDataNameValue[] dailyValue) {
		this.dailyValue = dailyValue;
	}

	public int[] getHourValue() {
		return hourValue;
	}

	public void setHourValue(int[] hourValue) {
		this.hourValue = hourValue;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}
}

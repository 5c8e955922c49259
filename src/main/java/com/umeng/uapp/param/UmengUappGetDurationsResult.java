/*
 * Pairs an overall daily average duration with per-day distribution entries. The average is stored
 * as given, not computed from the array here.
 */
package com.umeng.uapp.param;

public class UmengUappGetDurationsResult {
	/** 日平均时长 **/
	private Double average;
	/** 每天用户日平均时长分布信息 **/
	private UmengUappDurationInfo[] durationInfos;

	public UmengUappDurationInfo[] getDurationInfos() {
		return durationInfos;
	}

	public void setDurationInfos(UmengUappDurationInfo[] durationInfos) {
		this.durationInfos = durationInfos;
	}

	public Double getAverage() {
		return average;
	}

	public void setAverage(Double average) {
		this.average = average;
	}
}

/*
 * Holds one dated record: its total install users and an array of retention rates, stored and
 * returned by reference without copying.
 */
package com.umeng.uapp.param;

public class UmengUappRetentionInfo {
	/** 统计日期 **/
	private String date;
	/** 总用户数 **/
	private Integer totalInstallUser;
	/** 留存率 **/
	private double[] retentionRate;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getTotalInstallUser() {
		return totalInstallUser;
	}

	public void setTotalInstallUser(Integer totalInstallUser) {
		this.totalInstallUser = totalInstallUser;
	}

	/**
	 * This class defines no mapping from array index to day for the rates.
	 */
	public double[] getRetentionRate() {
		return retentionRate;
	}

	public void setRetentionRate(double[] retentionRate) {
		this.retentionRate = retentionRate;
	}
}

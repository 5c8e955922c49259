/*
 * Records one day's user and launch figures, each as a nullable Integer stored exactly as set.
 */
package com.umeng.uapp.param;

public class UmengUappDailyDataInfo {
	/** 统计日期 **/
	private String date;
	/** 活跃用户数 **/
	private Integer activityUsers;
	/** 累积用户数 **/
	private Integer totalUsers;
	/** 总启动次数 **/
	private Integer launches;
	/** 新增用户数 **/
	private Integer newUsers;
	/** 付费用户数 **/
	private Integer payUsers;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getActivityUsers() {
		return activityUsers;
	}

	public void setActivityUsers(Integer activityUsers) {
		this.activityUsers = activityUsers;
	}

	/**
	 * totalUsers is kept alongside newUsers rather than computed from it, so the caller supplies
	 * both and they are not checked against each other.
	 */
	public Integer getTotalUsers() {
		return totalUsers;
	}

	public void setTotalUsers(Integer totalUsers) {
		this.totalUsers = totalUsers;
	}

	public Integer getLaunches() {
		return launches;
	}

	public void setLaunches(Integer launches) {
		this.launches = launches;
	}

	public Integer getNewUsers() {
		return newUsers;
	}

	public void setNewUsers(Integer newUsers) {
		this.newUsers = newUsers;
	}

	/**
	 * payUsers stays null until set, and unboxing it then throws NullPointerException.
	 */
	public Integer getPayUsers() {
		return payUsers;
	}

	public void setPayUsers(Integer payUsers) {
		this.payUsers = payUsers;
	}
}

/*
 * Bundles app-wide figures for today and yesterday, plus a cumulative user total, as nullable
 * Integer fields. Yesterday carries two extra deduplicated counts that today lacks. Every field is
 * independent: setters store the value as given, and nothing compares today with yesterday or
 * checks totals. The getters and setters do not follow field order, which has no effect on
 * behaviour.
 */
package com.umeng.uapp.param;

public class UmengUappAllAppData {
	/** 今日启动次数 **/
	private Integer todayLaunches;
	/** 今日活跃用户数 **/
	private Integer todayActivityUsers;
	/** 今日新增用户数 **/
	private Integer todayNewUsers;
	/** 昨日启动次数 **/
	private Integer yesterdayLaunches;
	/** 昨日活跃用户数 **/
	private Integer yesterdayActivityUsers;
	/** 昨日新增用户数 **/
	private Integer yesterdayNewUsers;
	/** 昨日新增去重用户数 **/
	private Integer yesterdayUniqNewUsers;
	/** 昨日活跃去重用户数 **/
	private Integer yesterdayUniqActiveUsers;
	/** 累积用户数 **/
	private Integer totalUsers;

	public Integer getTodayActivityUsers() {
		return todayActivityUsers;
	}

	public void setTodayActivityUsers(Integer todayActivityUsers) {
		this.todayActivityUsers = todayActivityUsers;
	}

	public Integer getTodayNewUsers() {
		return todayNewUsers;
	}

	public void setTodayNewUsers(Integer todayNewUsers) {
		this.todayNewUsers = todayNewUsers;
	}

	public Integer getTodayLaunches() {
		return todayLaunches;
	}

	public void setTodayLaunches(Integer todayLaunches) {
		this.todayLaunches = todayLaunches;
	}

	public Integer getYesterdayActivityUsers() {
		return yesterdayActivityUsers;
	}

	public void setYesterdayActivityUsers(Integer yesterdayActivityUsers) {
		this.yesterdayActivityUsers = yesterdayActivityUsers;
	}

	public Integer getYesterdayNewUsers() {
		return yesterdayNewUsers;
	}

	public void setYesterdayNewUsers(Integer yesterdayNewUsers) {
		this.yesterdayNewUsers = yesterdayNewUsers;
	}

	public Integer getYesterdayLaunches() {
		return yesterdayLaunches;
	}

	public void setYesterdayLaunches(Integer yesterdayLaunches) {
		this.yesterdayLaunches = yesterdayLaunches;
	}

	/**
	 * The Uniq counts are stored apart from yesterdayNewUsers and yesterdayActivityUsers. This
	 * class derives neither from the other, so the caller must set both.
	 */
	public Integer getYesterdayUniqNewUsers() {
		return yesterdayUniqNewUsers;
	}

	public void setYesterdayUniqNewUsers(Integer yesterdayUniqNewUsers) {
		this.yesterdayUniqNewUsers = yesterdayUniqNewUsers;
	}

	public Integer getYesterdayUniqActiveUsers() {
		return yesterdayUniqActiveUsers;
	}

	public void setYesterdayUniqActiveUsers(Integer yesterdayUniqActiveUsers) {
		this.yesterdayUniqActiveUsers = yesterdayUniqActiveUsers;
	}

	/**
	 * Integer caps this count at 2147483647, so a larger value cannot be stored.
	 */
	public Integer getTotalUsers() {
		return totalUsers;
	}

	public void setTotalUsers(Integer totalUsers) {
		this.totalUsers = totalUsers;
	}
}

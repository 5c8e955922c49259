/*
 * Plain data holder for one dated row of referrer-level figures: new users, active users,
 * launches, visit count and per-visit duration, with getters and setters that only copy values.
 */
package com.umeng.umini.param;

/**
 * Same fields as the app indicator holder minus its per-user duration; the counts are Long
 * wrappers that stay null until set, and the duration is a String.
 */
public class UmengUminiRefererIndicatorDTO {

	/**
	 * 日期
	 */
	private String dateTime;
	/**
	 * 新用户
	 */
	private Long newUser;
	/**
	 * 活跃用户
	 */
	private Long activeUser;
	/**
	 * 启动次数
	 */
	private Long launch;
	/**
	 * 访问次数
	 */
	private Long visitTimes;
	/**
	 * 次均访问时长
	 */
	private String onceDuration;
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public Long getNewUser() {
		return newUser;
	}
	public void setNewUser(Long newUser) {
		this.newUser = newUser;
	}
	public Long getActiveUser() {
		return activeUser;
	}
	public void setActiveUser(Long activeUser) {
		this.activeUser = activeUser;
	}
	public Long getLaunch() {
		return launch;
	}
	public void setLaunch(Long launch) {
		this.launch = launch;
	}
	public Long getVisitTimes() {
		return visitTimes;
	}
	public void setVisitTimes(Long visitTimes) {
		this.visitTimes = visitTimes;
	}
	public String getOnceDuration() {
		return onceDuration;
	}
	public void setOnceDuration(String onceDuration) {
		this.onceDuration = onceDuration;
	}
}

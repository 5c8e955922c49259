/*
 * Plain data holder for one dated row of share figures: share count, sharer count, new users,
 * reflow count and reflow ratio, through getters and setters that only read or write their own
 * field.
 */
package com.umeng.umini.param;

public class UmengUminiShareIndicatorDTO {

	/**
	 * 分享时间
	 */
	private String dateTime;

	/**
	 * 分享次数
	 */
	private Long count;
	/**
	 * 分享人数
	 */
	private Long user;
	/**
	 * 新用户数
	 */
	private Long newUser;
	/**
	 * 回流次数
	 */
	private Long reflow;
	/**
	 * 回流率
	 */
	private String reflowRatio;
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	/**
	 * reflowRatio is a String here, whereas the per-page and per-user share holders keep it as a
	 * Double, so values cannot be copied between them without conversion.
	 */
	public String getReflowRatio() {
		return reflowRatio;
	}
	public void setReflowRatio(String reflowRatio) {
		this.reflowRatio = reflowRatio;
	}
	public Long getReflow() {
		return reflow;
	}
	public void setReflow(Long reflow) {
		this.reflow = reflow;
	}
	public Long getNewUser() {
		return newUser;
	}
	public void setNewUser(Long newUser) {
		this.newUser = newUser;
	}
	public Long getCount() {
		return count;
	}
	public void setCount(Long count) {
		this.count = count;
	}
	public Long getUser() {
		return user;
	}
	public void setUser(Long user) {
		this.user = user;
	}
}

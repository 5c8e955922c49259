/*
 * Keeps a dated record of new account and new user totals with per-hour arrays. The totals and the
 * arrays are set separately and never checked against each other.
 */
package com.umeng.uapp.param;

public class UmengUappAccountInfo {
	/** 统计日期 **/
	private String date;
	/** 新增帐号数 **/
	private Integer newAccount;
	/** 新增用户数 **/
	private Integer newUser;
	/** 每小时新增帐号 **/
	private int[] hourNewAccount;
	/** 每小时新增用户 **/
	private int[] hourNewUser;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getNewUser() {
		return newUser;
	}

	public void setNewUser(Integer newUser) {
		this.newUser = newUser;
	}

	public Integer getNewAccount() {
		return newAccount;
	}

	public void setNewAccount(Integer newAccount) {
		this.newAccount = newAccount;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made by the caller show up in this
	 * object.
	 */
	public int[] getHourNewUser() {
		return hourNewUser;
	}

	public void setHourNewUser(int[] hourNewUser) {
		this.hourNewUser = hourNewUser;
	}

	public int[] getHourNewAccount() {
		return hourNewAccount;
	}

	public void setHourNewAccount(int[] hourNewAccount) {
		this.hourNewAccount = hourNewAccount;
	}

}

/*
 * Plain data holder for one row of mini-program indicator figures: a date label, four counts and
 * two durations, each reached through a getter and setter pair that only reads or writes its own
 * field, with no checks or conversion.
 */
package com.umeng.umini.param;

/**
 * Counts use Long wrappers, so any field never set reads back as null rather than 0, and callers
 * summing or comparing them must check for null first; the two durations are kept as String, so
 * arithmetic on them needs parsing.
 */
public class UmengUminiAppIndicatorDTO {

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
    /**
     * 人均访问时长
     */
    private String dailyDuration;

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

    public String getDailyDuration() {
        return dailyDuration;
    }

    public void setDailyDuration(String dailyDuration) {
        this.dailyDuration = dailyDuration;
    }
}

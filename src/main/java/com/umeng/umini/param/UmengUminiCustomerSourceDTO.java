/*
 * Plain data holder for one traffic source entry: its id, name and url, a visit duration, four
 * usage counts and a creation time, exposed through getter and setter pairs that only copy the
 * reference in or out.
 */
package com.umeng.umini.param;

public class UmengUminiCustomerSourceDTO {


    /**
     * 来源ID
     */
    private String id;

    /**
     * 名称
     */
    private String name;

    /**
     * URL
     */
    private String url;

    /**
     * 访问时长
     */
    private String onceDuration;

    /**
     * 活跃用户
     */
    private Long activeUser;

    /**
     * 新用户
     */
    private Long newUser;

    /**
     * 启动次数
     */
    private Long launch;
    /**
     * 访问次数
     */
    private Long visitTimes;
    /**
     * 创建时间
     */
    private String createDateTime;

    /**
     * No field here is given a default, so every getter, this one included, returns null until its
     * setter has been called.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * onceDuration is a String, unlike the Long counts beside it, so comparing or summing
     * durations means the caller has to parse them first.
     */
    public String getOnceDuration() {
        return onceDuration;
    }

    public void setOnceDuration(String onceDuration) {
        this.onceDuration = onceDuration;
    }

    public Long getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(Long activeUser) {
        this.activeUser = activeUser;
    }

    public Long getNewUser() {
        return newUser;
    }

    public void setNewUser(Long newUser) {
        this.newUser = newUser;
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

    /**
     * createDateTime is held as plain text with no format enforced here.
     */
    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }
}

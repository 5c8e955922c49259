/*
 * Plain data holder for one visited page: page key, display name, visit user count, visit count
 * and page duration, with getters and setters that only copy values.
 */
package com.umeng.umini.param;

public class UmengUminiVisitPageDTO {


    /**
     * 页面标识
     */
    private String page;

    /**
     * 页面显示名称
     */
    private String displayName;

    /**
     * 访问用户数
     */
    private Long visitUser;

    /**
     * 访问次数
     */
    private Long visitTimes;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * pageDuration is declared below its accessors, which Java permits; the value is a String that
     * stays null until it is set.
     */
    public String getPageDuration() {
        return pageDuration;
    }

    public void setPageDuration(String pageDuration) {
        this.pageDuration = pageDuration;
    }

    /**
     * 访问时长
     */
    private String pageDuration;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public Long getVisitUser() {
        return visitUser;
    }

    public void setVisitUser(Long visitUser) {
        this.visitUser = visitUser;
    }

    public Long getVisitTimes() {
        return visitTimes;
    }

    public void setVisitTimes(Long visitTimes) {
        this.visitTimes = visitTimes;
    }
}

/*
 * Plain data holder for one landing-page row: page key, display name, visit count, visitor count
 * and jump ratio, each with a getter and setter that only read or write that field.
 */
package com.umeng.umini.param;

public class UmengUminiLandingPageDTO {


    /**
     * 页面标识
     */
    private String page;

    /**
     * 页面显示名称
     */
    private String displayName;

    /**
     * 访问次数
     */
    private Long visitTimes;

    /**
     * 访客数
     */
    private Long visitUser;

    /**
     * 跳出率
     */
    private String jumpRatio;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Long getVisitTimes() {
        return visitTimes;
    }

    public void setVisitTimes(Long visitTimes) {
        this.visitTimes = visitTimes;
    }

    public Long getVisitUser() {
        return visitUser;
    }

    public void setVisitUser(Long visitUser) {
        this.visitUser = visitUser;
    }

    /**
     * jumpRatio is kept as a String, so any percent sign or decimal format from the source passes
     * through untouched and must be parsed before any arithmetic.
     */
    public String getJumpRatio() {
        return jumpRatio;
    }

    public void setJumpRatio(String jumpRatio) {
        this.jumpRatio = jumpRatio;
    }
}

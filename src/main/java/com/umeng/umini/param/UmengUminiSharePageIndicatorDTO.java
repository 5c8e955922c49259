/*
 * Plain data holder for the share figures of one page path: share count, sharer count, new users,
 * reflow users and reflow ratio, each behind a getter and setter with no checks.
 */
package com.umeng.umini.param;

public class UmengUminiSharePageIndicatorDTO {

    /**
     * 分享页面
     */
    private String path;
    /**
     * 分享次数
     */
    private Long count;
    /**
     * 分享人数
     */
    private Long user;
    /**
     * 新用户
     */
    private Long newUser;

    /**
     * 回流人数
     */
    private Long reflow;
    /**
     * 回流率
     */
    private Double reflowRatio;

    /**
     * reflowRatio is a Double wrapper, so it is null when unset, and unboxing it straight into a
     * double would then throw NullPointerException.
     */
    public Double getReflowRatio() {
        return reflowRatio;
    }

    public void setReflowRatio(Double reflowRatio) {
        this.reflowRatio = reflowRatio;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

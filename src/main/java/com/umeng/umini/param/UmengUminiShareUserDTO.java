/*
 * Plain data holder for the share figures of one sharing user: user id, nickname and avatar url,
 * plus share count, new users, reflow users and reflow ratio, accessed only through getters and
 * setters that copy the reference.
 */
package com.umeng.umini.param;

public class UmengUminiShareUserDTO {


    /**
     * 分享用户OpenID
     */
    private String userId;
    /**
     * 分享次数
     */
    private Long count;
    /**
     * 新用户数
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
     * 分享用户昵称
     */
    private String nickName;

    /**
     * 分享用户头像
     */
    private String avatarUrl;

    public Double getReflowRatio() {
        return reflowRatio;
    }

    public void setReflowRatio(Double reflowRatio) {
        this.reflowRatio = reflowRatio;
    }

    /**
     * avatarUrl is stored exactly as given with no validation, so it may be null or any string.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Long getReflow() {
        return reflow;
    }

    public void setReflow(Long reflow) {
        this.reflow = reflow;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    /**
     * userId holds the sharer's OpenID as given; nothing here checks it for null or for
     * uniqueness.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

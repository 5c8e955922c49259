/*
 * Plain data holder describing one mini-program entry: its name, data source id, creation time,
 * two category labels, account name and platform, all stored as Strings behind getter and setter
 * pairs that just read or write the matching field.
 */
package com.umeng.umini.param;

/**
 * Fields are declared both before and after the methods; Java allows this and the order has no
 * effect on behaviour.
 */
public class UmengUminiAppInfoDTO {

    /**
     * 一级分类显示标签
     */
    private String firstLevel;

    /**
     * 创建时间
     */
    private String gmtCreate;

    /**
     * 小程序名称
     */
    private String appName;

    /**
     * 数据源ID
     */
    private String dataSourceId;
    /**
     * secondLevel holds the second-level category label; its doc comment sits on the getter below
     * rather than on this field.
     */
    private String secondLevel;

    /**
     * 二级分类显示标签
     */
    public String getSecondLevel() {
        return secondLevel;
    }

    public void setSecondLevel(String secondLevel) {
        this.secondLevel = secondLevel;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The creation time is kept as a raw String with no parsing or format check here, so any
     * formatting is up to the caller.
     */
    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }



    public String getFirstLevel() {
        return firstLevel;
    }

    public void setFirstLevel(String firstLevel) {
        this.firstLevel = firstLevel;
    }

    /**
     *  账号名称
     */
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 平台
     */
    private String platform;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}

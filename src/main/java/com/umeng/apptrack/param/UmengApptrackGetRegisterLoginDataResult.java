/*
 * Groups register, login, role, order and payment figures for one result row in a mutable bean.
 * The device counts are Long and the two money fields are BigDecimal. Every field stays null until
 * set, so readers must check for null before unboxing or doing arithmetic.
 */
package com.umeng.apptrack.param;

import java.math.BigDecimal;

public class UmengApptrackGetRegisterLoginDataResult {
    // 注册设备
    private Long register;
    // 登录设备
    private Long login;
    // 创角设备
    private Long roleDevice;
    // 下单设备
    private Long orderDevice;
    // 金额
    private BigDecimal orderAmount;
    // 支付设备
    private Long payDevice;
    // 金额
    private BigDecimal amount;

    public Long getRegister() {
        return register;
    }

    public void setRegister(Long register) {
        this.register = register;
    }

    public Long getLogin() {
        return login;
    }

    public void setLogin(Long login) {
        this.login = login;
    }

    public Long getRoleDevice() {
        return roleDevice;
    }

    public void setRoleDevice(Long roleDevice) {
        this.roleDevice = roleDevice;
    }

    public Long getOrderDevice() {
        return orderDevice;
    }

    public void setOrderDevice(Long orderDevice) {
        this.orderDevice = orderDevice;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public Long getPayDevice() {
        return payDevice;
    }

    public void setPayDevice(Long payDevice) {
        this.payDevice = payDevice;
    }

    /**
     * amount is a separate field from orderAmount: the two setters write different fields, and
     * neither value is derived from the other here.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}

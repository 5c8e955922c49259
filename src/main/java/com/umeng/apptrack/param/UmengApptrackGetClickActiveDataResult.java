/*
 * Holds one set of click and activation statistics as a mutable bean. Every field is a nullable
 * wrapper or a BigDecimal that stays null until its setter runs. Each getter returns exactly what
 * was last set, with no validation or derivation between fields.
 */
package com.umeng.apptrack.param;

import java.math.BigDecimal;

public class UmengApptrackGetClickActiveDataResult {
    // 点击次数
    private Long clickPv;
    // 点击设备
    private Long clickUv;
    // 激活设备
    private Long activateUv;
    // 激活率
    private BigDecimal activateRate;
    // 总激活数
    private Long totalActivateUv;
    // 激活获取
    private Long activateDevice;

    public Long getClickPv() {
        return clickPv;
    }

    public void setClickPv(Long clickPv) {
        this.clickPv = clickPv;
    }

    public Long getClickUv() {
        return clickUv;
    }

    public void setClickUv(Long clickUv) {
        this.clickUv = clickUv;
    }

    public Long getActivateUv() {
        return activateUv;
    }

    public void setActivateUv(Long activateUv) {
        this.activateUv = activateUv;
    }

    /**
     * The rate is stored as given and nothing here computes it from activateUv and clickUv, so
     * callers must keep the values consistent themselves.
     */
    public BigDecimal getActivateRate() {
        return activateRate;
    }

    public void setActivateRate(BigDecimal activateRate) {
        this.activateRate = activateRate;
    }

    public Long getTotalActivateUv() {
        return totalActivateUv;
    }

    public void setTotalActivateUv(Long totalActivateUv) {
        this.totalActivateUv = totalActivateUv;
    }

    public Long getActivateDevice() {
        return activateDevice;
    }

    public void setActivateDevice(Long activateDevice) {
        this.activateDevice = activateDevice;
    }
}

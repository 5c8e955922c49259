/*
 * Holds fourteen numbered stay-duration buckets, stay1 through stay14, as independent Long fields
 * with a getter and setter each. The class keeps no total and no ordering rule between buckets.
 * Any bucket left unset reads back as null rather than zero, so summing them needs a null check
 * first.
 */
package com.umeng.apptrack.param;

public class UmengApptrackGetStayTrendDataResult {
    // 按停留时长分段的统计值
    private Long stay1;
    /**
     * Each bucket from here to stay14 shares the segment comment above stay1, and the segment
     * bounds are not defined in this class.
     */
    private Long stay2;
    private Long stay3;
    private Long stay4;
    private Long stay5;
    private Long stay6;
    private Long stay7;
    private Long stay8;
    private Long stay9;
    private Long stay10;
    private Long stay11;
    private Long stay12;
    private Long stay13;
    private Long stay14;

    /**
     * Returns the boxed value directly, so unboxing it into a long when it was never set throws
     * NullPointerException.
     */
    public Long getStay1() {
        return stay1;
    }

    public void setStay1(Long stay1) {
        this.stay1 = stay1;
    }

    public Long getStay2() {
        return stay2;
    }

    public void setStay2(Long stay2) {
        this.stay2 = stay2;
    }

    public Long getStay3() {
        return stay3;
    }

    public void setStay3(Long stay3) {
        this.stay3 = stay3;
    }

    public Long getStay4() {
        return stay4;
    }

    public void setStay4(Long stay4) {
        this.stay4 = stay4;
    }

    public Long getStay5() {
        return stay5;
    }

    public void setStay5(Long stay5) {
        this.stay5 = stay5;
    }

    public Long getStay6() {
        return stay6;
    }

    public void setStay6(Long stay6) {
        this.stay6 = stay6;
    }

    public Long getStay7() {
        return stay7;
    }

    public void setStay7(Long stay7) {
        this.stay7 = stay7;
    }

    public Long getStay8() {
        return stay8;
    }

    public void setStay8(Long stay8) {
        this.stay8 = stay8;
    }

    public Long getStay9() {
        return stay9;
    }

    public void setStay9(Long stay9) {
        this.stay9 = stay9;
    }

    public Long getStay10() {
        return stay10;
    }

    public void setStay10(Long stay10) {
        this.stay10 = stay10;
    }

    public Long getStay11() {
        return stay11;
    }

    public void setStay11(Long stay11) {
        this.stay11 = stay11;
    }

    public Long getStay12() {
        return stay12;
    }

    public void setStay12(Long stay12) {
        this.stay12 = stay12;
    }

    public Long getStay13() {
        return stay13;
    }

    public void setStay13(Long stay13) {
        this.stay13 = stay13;
    }

    public Long getStay14() {
        return stay14;
    }

    /**
     * This is the last bucket. The buckets are not stored in an array, so a fifteenth needs a new
     * field plus its own getter and setter.
     */
    public void setStay14(Long stay14) {
        this.stay14 = stay14;
    }
}

/*
 * Serializable account record with profile fields and a nested VIP status. VIP decides membership
 * through the string "2", and User offers null-safe shortcuts so callers need not check vip first.
 * Fields are package-private, so WeChatUser in this package reads them directly.
 */
package amodule.model;

import java.io.Serializable;

public class User implements Serializable{

    /**
     * A fixed id means the JVM does not compute one, so stored objects still deserialize after
     * compatible class changes.
     */
    private static final long serialVersionUID = 8247649645022049273L;
    String userCode;
    String reg_date;
    String nickName;
    String headPortraitPath;
    String userCollectionNum;
    String userHeaderCode;

    //个人信息
    String id;
    String sex;
    String tel;
    String WX;
    VIP vip;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPortraitPath() {
        return headPortraitPath;
    }

    public void setHeadPortraitPath(String headPortraitPath) {
        this.headPortraitPath = headPortraitPath;
    }

    public String getUserCollectionNum() {
        return userCollectionNum;
    }

    public void setUserCollectionNum(String userCollectionNum) {
        this.userCollectionNum = userCollectionNum;
    }

    public String getUserHeaderCode() {
        return userHeaderCode;
    }

    public void setUserHeaderCode(String userHeaderCode) {
        this.userHeaderCode = userHeaderCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getWX() {
        return WX;
    }

    public void setWX(String WX) {
        this.WX = WX;
    }

    public VIP getVip() {
        return vip;
    }

    public void setVip(VIP vip) {
        this.vip = vip;
    }

    /**
     * False when no VIP block is set; otherwise true only if is_vip is exactly "2".
     */
    public boolean isVip() {
        return vip != null && vip.isVip();
    }

    /**
     * Returns "" when vip is null, but passes vip_msg through as is, and that may itself be null.
     */
    public String getVipMsg() {
        return vip != null ? vip.getVip_msg() : "";
    }

    @Override
    public String toString() {
        // Debug text with every field; vip is printed through VIP.toString.
        return "User{" +
                "userCode='" + userCode + '\'' +
                ", reg_date='" + reg_date + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headPortraitPath='" + headPortraitPath + '\'' +
                ", userCollectionNum='" + userCollectionNum + '\'' +
                ", userHeaderCode='" + userHeaderCode + '\'' +
                ", id='" + id + '\'' +
                ", sex='" + sex + '\'' +
                ", tel='" + tel + '\'' +
                ", WX='" + WX + '\'' +
                ", vip=" + vip +
                '}';
    }

    /**
     * Membership flags kept as received strings: "2" means yes for both is_vip and is_open_vip,
     * and any other value or null means no.
     */
    public static class VIP implements Serializable {

        String is_open_vip;
        String is_vip;
        String vip_msg;

        /**
         * Stores the raw flag that isVip compares with "2".
         */
        public void setIsVip(String vip) {
            is_vip = vip;
        }
        public String getIsVip() {
            return is_vip;
        }
        public boolean isVip() {
            return "2".equals(is_vip);
        }

        public String getIs_open_vip() {
            return is_open_vip;
        }

        /**
         * Stores the raw flag tested by isOpenVip.
         */
        public void setIsOpenVip(String is_open_vip) {
            this.is_open_vip = is_open_vip;
        }
        public boolean isOpenVip(){
            return "2".equals(is_open_vip);
        }

        public String getVip_msg() {
            return vip_msg;
        }

        public void setVip_msg(String vip_msg) {
            this.vip_msg = vip_msg;
        }

        @Override
        public String toString() {
            // Lists only the two flags; vip_msg is left out of the text.
            return "VIP{" +
                    "is_vip='" + is_vip + '\'' +
                    ", is_open_vip='" + is_open_vip + '\'' +
                    '}';
        }
    }
}

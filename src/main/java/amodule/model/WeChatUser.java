/*
 * User subtype with extra fields from a WeChat login: token, openId, unionid, type, and the WeChat
 * name, avatar and sex. Its equals, hashCode and toString cover these fields plus the inherited
 * nickName.
 */
package amodule.model;

import java.util.Objects;

/**
 * 微信用户实体
 */
public class WeChatUser extends User {
    String weCahtNickName;
    String unionid;
    String weChatHeadPortraitImage;
    String weChatSex;
    String token;
    String openId;
    String type;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWeCahtNickName() {
        return weCahtNickName;
    }

    public void setWeCahtNickName(String weCahtNickName) {
        this.weCahtNickName = weCahtNickName;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getWeChatHeadPortraitImage() {
        return weChatHeadPortraitImage;
    }

    public void setWeChatHeadPortraitImage(String weChatHeadPortraitImage) {
        this.weChatHeadPortraitImage = weChatHeadPortraitImage;
    }

    public String getWeChatSex() {
        return weChatSex;
    }

    public void setWeChatSex(String weChatSex) {
        this.weChatSex = weChatSex;
    }

    /**
     * Equality needs the same class, then User's equals must pass, then token, openId, type,
     * nickName, unionid, avatar and sex must all match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        WeChatUser that = (WeChatUser) o;
        // The nickName compared here is User's field; weCahtNickName takes no part in equality.
        return Objects.equals(token, that.token) &&
                Objects.equals(openId, that.openId) &&
                Objects.equals(type, that.type) &&
                Objects.equals(nickName, that.nickName) &&
                Objects.equals(unionid, that.unionid) &&
                Objects.equals(weChatHeadPortraitImage, that.weChatHeadPortraitImage) &&
                Objects.equals(weChatSex, that.weChatSex);
    }

    @Override
    public int hashCode() {
        // Mixes User's hashCode with the same fields that equals compares.
        return Objects.hash(super.hashCode(), token, openId, type, nickName, unionid, weChatHeadPortraitImage, weChatSex);
    }

    @Override
    public String toString() {
        // Prints only the WeChat-related fields and nickName, leaving out the other User fields.
        return "WeChatUser{" +
                "token='" + token + '\'' +
                ", openId='" + openId + '\'' +
                ", type='" + type + '\'' +
                ", nickName='" + nickName + '\'' +
                ", unionid='" + unionid + '\'' +
                ", weChatHeadPortraitImage='" + weChatHeadPortraitImage + '\'' +
                ", weChatSex='" + weChatSex + '\'' +
                '}';
    }
}

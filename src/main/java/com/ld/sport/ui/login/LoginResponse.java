package com.ld.sport.ui.login;

/** Reply of login and of phone verification: the session token and the account's profile. */
public class LoginResponse {
    private String token;
    private String account;
    private String nickName;
    /** 1-based index into Constants.img_array. */
    private int avatar;
    private String phone;
    /** "AREACODE-NUMBER", or null without a bound phone. */
    private String areaCodePhone;
    /** true: the password must be changed before going on. */
    private boolean isUpdatePW;
    private String shareRedPackage = "0";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAreaCodePhone() {
        return areaCodePhone;
    }

    public void setAreaCodePhone(String areaCodePhone) {
        this.areaCodePhone = areaCodePhone;
    }

    public boolean getIsUpdatePW() {
        return isUpdatePW;
    }

    public void setIsUpdatePW(boolean isUpdatePW) {
        this.isUpdatePW = isUpdatePW;
    }

    public String getShareRedPackage() {
        return shareRedPackage;
    }

    public void setShareRedPackage(String shareRedPackage) {
        this.shareRedPackage = shareRedPackage;
    }
}

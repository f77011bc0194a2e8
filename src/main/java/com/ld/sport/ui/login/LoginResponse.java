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

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public int getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getAreaCodePhone() {
        return areaCodePhone;
    }

    public boolean getIsUpdatePW() {
        return isUpdatePW;
    }

    public String getShareRedPackage() {
        return shareRedPackage;
    }
}

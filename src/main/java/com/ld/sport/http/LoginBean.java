package com.ld.sport.http;

/**
 * Body of sendPhoneCode. phone = areaCode + number; x = the captcha answer (may be empty);
 * type = verifyPhone, changePhone, bindPhone, loginVerify or forgetWithdrawalPassword.
 */
public class LoginBean {
    private String phone;
    private String x;
    private String areaCode;
    private String uuid;
    private String type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

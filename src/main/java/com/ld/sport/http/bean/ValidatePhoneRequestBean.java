/*
 * Filled only through its three setters and has no getters; the caller sets phone, phoneCode and
 * areaCode before the body is sent.
 */
package com.ld.sport.http.bean;

/** Body of validPhoneCode (phone = areaCode + number). */
public class ValidatePhoneRequestBean {
    private String phone;
    private String phoneCode;
    private String areaCode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}

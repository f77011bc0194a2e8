/*
 * Setters only: the caller fills it and Gson writes phone, code and areaCode into the JSON body,
 * leaving out any that are null.
 */
package com.ld.sport.http.bean;

/** Body of bindPhone (phone = areaCode + number). */
public class PhoneInfoBean {
    private String phone;
    private String code;
    private String areaCode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}

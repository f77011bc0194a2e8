package com.ld.sport.http.core;

/**
 * Envelope of every /api reply: code 200 = ok. message and remark hold the same text; the
 * captcha reply also carries type and capData. Read the public fields directly.
 */
public class BaseResponse<T> {
    public int code;
    public String message;
    public String remark;
    public T data;
    public String type;
    public T capData;
}

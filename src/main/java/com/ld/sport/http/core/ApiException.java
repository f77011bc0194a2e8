package com.ld.sport.http.core;

/**
 * Every failure of a loader call: a reply whose code is not 200 (code and message from the
 * server), an HTTP error (code = HTTP status), a network error (-1), an unreadable reply (-3),
 * or a success reply without the data it should carry (-2).
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

package com.galvera.android.base.http;

/**
 * The code and message of a server's error answer.
 */
public class ResponseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

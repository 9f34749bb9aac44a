package com.android.gbyx.http;

import java.io.Serializable;

/**
 * The backend's reply envelope {"code":…,"msg":…,"data":…}; code 200 is success.
 */
public class BaseResultDto<T> implements Serializable {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

package com.galvera.client.qdcweb.js.bean;

import com.galvera.android.base.utils.GsonUtils;

/**
 * The {code, msg, data} answer that bridge APIs give a page: code "0" is success.
 */
public class JsReturnBean<T> {
    private String code;
    private String msg;
    private T data;

    public JsReturnBean() {
    }

    public JsReturnBean(String code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public JsReturnBean<T> success() {
        code = "0";
        msg = "success";
        return this;
    }

    public JsReturnBean<T> error(String code, Object msg) {
        this.code = code;
        this.msg = String.valueOf(msg);
        return this;
    }

    public String build() {
        return GsonUtils.buildGson().toJson(this);
    }

    /**
     * The JSON text, which is what a page receives when the bean itself is the answer.
     */
    @Override
    public String toString() {
        return build();
    }
}

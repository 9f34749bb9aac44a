package com.android.gbyx.utils.appupdate.listener;

/**
 * 异常拦截接口，用于外部处理异常
 *
 */
public interface ExceptionHandler {

    /**
     * 处理异常
     *
     * @param e 异常
     */
    void onException(Exception e);

}

/*
 * Read-only record with a message type code, two text parameters and a record time string; it has
 * no setters, so callers can only read it.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class HomeNewSettledDto implements Serializable {

    private Integer messageType;
    private String parameterOne;
    private String parameterTwo;
    private String recordTime;

    public Integer getMessageType() {
        return messageType;
    }

    public String getParameterOne() {
        return parameterOne;
    }

    public String getParameterTwo() {
        return parameterTwo;
    }

    public String getRecordTime() {
        return recordTime;
    }
}

/*
 * Serializable holder of an event's description, start and end times, prize list and apply status,
 * with plain accessors and no checks.
 */
package com.android.gbyx.bean;

import java.io.Serializable;
import java.util.List;

public class EnrollDto implements Serializable{

    private String eventDesc;
    /**
     * Entries are plain Objects, so readers must cast each one; the getter hands back the stored
     * list itself, so changes made through it show in this object.
     */
    private List<Object> eventPrizeList;
    private String eventEndTime;
    private String eventStartTime;
    /**
     * Boxed, so null when never set; unboxing it in a condition then throws NullPointerException.
     */
    private Boolean applyStatus;

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public List<Object> getEventPrizeList() {
        return eventPrizeList;
    }

    public void setEventPrizeList(List<Object> eventPrizeList) {
        this.eventPrizeList = eventPrizeList;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public void setEventEndTime(String eventEndTime) {
        this.eventEndTime = eventEndTime;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(String eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public Boolean getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(Boolean applyStatus) {
        this.applyStatus = applyStatus;
    }
}

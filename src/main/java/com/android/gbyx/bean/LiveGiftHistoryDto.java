/*
 * One gift-sending record: sender name, record time as text, gift name, bean cost and how many
 * were sent; both counts are boxed and may be null.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class LiveGiftHistoryDto implements Serializable {

    private String sendGiftUserName;
    private String recordTime;
    private String giftName;
    private Integer giftBeansNum;
    private Integer sendGiftNum;

    public String getSendGiftUserName() {
        return sendGiftUserName;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getGiftName() {
        return giftName;
    }

    public Integer getGiftBeansNum() {
        return giftBeansNum;
    }

    public Integer getSendGiftNum() {
        return sendGiftNum;
    }
}

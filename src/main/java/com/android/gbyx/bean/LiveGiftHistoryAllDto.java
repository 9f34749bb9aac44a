/*
 * Wraps the records of a gift history page; getRecords returns the list itself, which may be null.
 */
package com.android.gbyx.bean;

import java.io.Serializable;
import java.util.List;

public class LiveGiftHistoryAllDto implements Serializable {

    private List<LiveGiftHistoryDto> records;

    public List<LiveGiftHistoryDto> getRecords() {
        return records;
    }
}

/*
 * Holds a room's past broadcast entries together with a replay count; either may be null.
 */
package com.android.gbyx.bean;

import java.io.Serializable;
import java.util.List;

public class LiveHistoryDto implements Serializable {

    private List<LiveHistoryItemDto> historyLogList;
    private Integer playBackNum;

    public List<LiveHistoryItemDto> getHistoryLogList() {
        return historyLogList;
    }

    public Integer getPlayBackNum() {
        return playBackNum;
    }
}

/*
 * Read-only details of one live room: its number, the performer's user id, the stream URL, title,
 * gift list, draw fields and cover image.
 */
package com.android.gbyx.bean;

import java.io.Serializable;
import java.util.List;

public class LiveDetailDto implements Serializable {

    private Long roomNo;
    private Long performUserId;
    private String playUrl;
    private String roomTitle;
    /**
     * getGiftList returns this list itself, so a caller that edits it or its gifts' selection
     * changes this object too; it may be null.
     */
    private List<LiveDetailGiftDto> giftList;
    private Integer hasDraw;
    private Integer drawType;
    private String applyFlag;
    private String picLinkUrlSrc;

    public Long getRoomNo() {
        return roomNo;
    }

    public Long getPerformUserId() {
        return performUserId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public List<LiveDetailGiftDto> getGiftList() {
        return giftList;
    }

    public Integer getHasDraw() {
        return hasDraw;
    }

    public Integer getDrawType() {
        return drawType;
    }

    public String getApplyFlag() {
        return applyFlag;
    }

    public String getPicLinkUrlSrc() {
        return picLinkUrlSrc;
    }
}

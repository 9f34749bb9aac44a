/*
 * One past broadcast: its room title and the URL of the recorded video.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class LiveHistoryItemDto implements Serializable {

    private String roomTitle;
    private String videoUrl;

    public String getRoomTitle() {
        return roomTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}

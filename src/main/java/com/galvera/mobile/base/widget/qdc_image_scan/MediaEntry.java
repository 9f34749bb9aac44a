package com.galvera.mobile.base.widget.qdc_image_scan;

import java.io.Serializable;

/**
 * One item to preview: type 0 is an image and 2 a video, from a url or a local path.
 */
public class MediaEntry implements Serializable {
    private String mediaUrl;
    private String mediaLocalPath;
    private int type;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaLocalPath() {
        return mediaLocalPath;
    }

    public void setMediaLocalPath(String mediaLocalPath) {
        this.mediaLocalPath = mediaLocalPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

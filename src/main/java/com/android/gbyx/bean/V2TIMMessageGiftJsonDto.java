/*
 * Gift payload with count, icon URL, SVGA URL, name, display time and bean cost, each with a
 * getter and a setter so it can be built as well as read. Its field names and types match
 * MessageDto's gift setters, so values copy across one to one.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class V2TIMMessageGiftJsonDto implements Serializable {

    private Integer giftNum;
    private String giftIcon;
    private String svgaUrl;
    private String giftName;
    /**
     * All numbers are boxed and stay null when unset, so unboxing them then throws.
     */
    private Integer displayTime;
    private Integer giftBeansNum;

    public Integer getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public void setSvgaUrl(String svgaUrl) {
        this.svgaUrl = svgaUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public Integer getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(Integer displayTime) {
        this.displayTime = displayTime;
    }

    public Integer getGiftBeansNum() {
        return giftBeansNum;
    }

    public void setGiftBeansNum(Integer giftBeansNum) {
        this.giftBeansNum = giftBeansNum;
    }
}

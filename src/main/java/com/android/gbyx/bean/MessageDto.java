/*
 * Mutable chat-list entry: one object carries the message type, sender details, text, gift details
 * and admin and mute flags, each set through its own setter. Gift icon, display time, bean count
 * and SVGA URL have setters but no getters, so this class does not read them back.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class MessageDto implements Serializable {

    /**
     * Plain text with no checks in this class; any string is accepted.
     */
    private String type;
    private String faceUrl;
    private String userName;
    /**
     * Boxed, so it stays null until setRole is called, unlike the boolean flags below.
     */
    private Integer role;
    private String sender;
    private String message;
    private String giftName;
    private String giftIcon;
    /**
     * This and the other gift numbers are boxed and stay null when unset.
     */
    private Integer giftNum;
    private Integer displayTime;
    private Integer giftBeansNum;
    private String svgaUrl;
    /**
     * Primitive flags that read false until set.
     */
    private boolean admin;
    private String muteName;
    private boolean mute;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public Integer getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
    }

    public void setDisplayTime(Integer displayTime) {
        this.displayTime = displayTime;
    }

    public void setGiftBeansNum(Integer giftBeansNum) {
        this.giftBeansNum = giftBeansNum;
    }

    public void setSvgaUrl(String svgaUrl) {
        this.svgaUrl = svgaUrl;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getMuteName() {
        return muteName;
    }

    public void setMuteName(String muteName) {
        this.muteName = muteName;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}

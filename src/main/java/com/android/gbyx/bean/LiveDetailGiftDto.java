/*
 * One gift a room offers: id, name, icon and SVGA icon URLs, display time text and bean cost, plus
 * a selection flag, the only field with a setter.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class LiveDetailGiftDto implements Serializable {

    private Long id;
    private String giftName;
    private String giftIcon;
    private String giftSvgaIcon;
    private String displayTime;
    private Integer giftBeansNum;
    /**
     * Boxed Boolean, null until set; using isSelect() directly as a condition throws while it is
     * null.
     */
    private Boolean select;

    public Long getId() {
        return id;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public String getGiftSvgaIcon() {
        return giftSvgaIcon;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public Integer getGiftBeansNum() {
        return giftBeansNum;
    }

    public Boolean isSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }
}

/*
 * Read-only counts of plays and replay plays; both are boxed and may be null.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class NumberDto implements Serializable {

    private Integer playNum;
    private Integer playBackNum;

    public Integer getPlayNum() {
        return playNum;
    }

    public Integer getPlayBackNum() {
        return playBackNum;
    }
}

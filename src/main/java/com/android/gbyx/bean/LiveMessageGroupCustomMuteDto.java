package com.android.gbyx.bean;

import java.io.Serializable;

/**
 * Group notice scene 2: data is true when the whole room was muted, false when it was unmuted.
 */
public class LiveMessageGroupCustomMuteDto extends LiveMessageGroupCustomBaseDto implements Serializable {

    private Boolean data;

    public Boolean getData() {
        return data;
    }
}

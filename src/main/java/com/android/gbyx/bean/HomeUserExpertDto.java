/*
 * Read-only expert record that HomeExpertAdapter displays; id is a boxed Long that may be null,
 * and the adapter shows null name or position as blank.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class HomeUserExpertDto implements Serializable {

    private Long id;
    private String expertName;
    private String headImgSrc;
    private String position;

    public Long getId() {
        return id;
    }

    public String getExpertName() {
        return expertName;
    }

    public String getHeadImgSrc() {
        return headImgSrc;
    }

    public String getPosition() {
        return position;
    }
}

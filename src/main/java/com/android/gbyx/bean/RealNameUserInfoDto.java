/*
 * Holds the user's real-name status code as a boxed Integer that may be null.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class RealNameUserInfoDto implements Serializable {

    private Integer realNameStatus;

    public Integer getRealNameStatus() {
        return realNameStatus;
    }
}

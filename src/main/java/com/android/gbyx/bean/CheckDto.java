package com.android.gbyx.bean;

import java.io.Serializable;

/**
 * Whether the user may use a function that needs approval (real name), and why not.
 */
public class CheckDto implements Serializable {

    private Boolean pass;
    private String message;

    public Boolean getPass() {
        return pass;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Plain chat payload with a role code and the text; both fields are settable, and role is a boxed
 * Integer that is null until set.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class V2TIMMessageNormalJsonDto implements Serializable {

    private Integer role;
    private String text;

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

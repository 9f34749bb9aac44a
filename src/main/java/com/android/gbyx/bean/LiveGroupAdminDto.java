/*
 * Read-only entry for a room admin: record id, user id, nickname, head image and an authority
 * string; both ids are boxed Longs and may be null.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class LiveGroupAdminDto implements Serializable {

    private Long id;
    private Long userId;
    private String nickName;
    private String headImg;
    private String authority;

    public Long getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getAuthority() {
        return authority;
    }
}

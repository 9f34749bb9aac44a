/*
 * A user's account data: id, token, phone, nickname, head image, sex and role list. Only nickname,
 * head image and sex have setters, so those three can change on an existing object while id,
 * token, phone and roles cannot.
 */
package com.android.gbyx.bean;

import java.io.Serializable;
import java.util.List;

public class UserDto implements Serializable {

    private Long id;
    private String token;
    private String userPhone;
    private String nickName;
    private String headImgSrc;
    private Integer sex;
    /**
     * getRoleSet returns the list itself, which may be null.
     */
    private List<String> roleSet;

    public Long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgSrc() {
        return headImgSrc;
    }

    public void setHeadImgSrc(String headImgSrc) {
        this.headImgSrc = headImgSrc;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public List<String> getRoleSet() {
        return roleSet;
    }
}

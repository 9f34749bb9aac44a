/*
 * One role option with a display name and a code, both read-only strings.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class RegisterRoleDto implements Serializable {

    private String roleName;
    private String roleCode;

    public String getRoleName() {
        return roleName;
    }

    public String getRoleCode() {
        return roleCode;
    }
}

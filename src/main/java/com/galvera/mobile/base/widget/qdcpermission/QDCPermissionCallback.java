/*
 * Outcome callback: onError receives the unresolved permission strings, and onSuccess reports that
 * nothing remains to grant.
 */
package com.galvera.mobile.base.widget.qdcpermission;

import java.util.List;

public interface QDCPermissionCallback {

    /**
     * 失败
     * @param permissions
     */
    void onError(List<String> permissions);

    /**
     * 成功
     */
    void onSuccess();
}

/*
 * Stand-in for the Tencent IM SDK's entry point: one client of the in-process IMCloud. It logs in
 * with a user id and a non-empty user sig, joins and quits groups, and tells the other members.
 * Callbacks come on the main thread.
 */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMManager {
    private static final V2TIMManager instance = new V2TIMManager();

    String userID;
    String nickName;
    String faceUrl;
    V2TIMGroupListener groupListener;
    final V2TIMMessageManager messageManager = new V2TIMMessageManager(this);
    final V2TIMGroupManager groupManager = new V2TIMGroupManager(this);

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return instance.messageManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return instance.groupManager;
    }

    public String getLoginUser() {
        return userID;
    }

    /**
     * Any non-empty user sig is accepted, unlike the IM SDK, which checks the sig with the
     * service.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            IMCloud.main.post(() -> callback.onError(70001, "userID or userSig is empty"));
            return;
        }
        this.userID = userID;
        IMCloud.main.post(callback::onSuccess);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (IMCloud.class) {
            for (IMCloud.Group group : IMCloud.groups.values()) {
                group.members.values().remove(this);
            }
        }
        userID = null;
        IMCloud.main.post(callback::onSuccess);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (info.nickname != null) nickName = info.nickname;
        if (info.faceUrl != null) faceUrl = info.faceUrl;
        IMCloud.main.post(callback::onSuccess);
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        this.groupListener = listener;
    }

    /**
     * Joining creates a missing group, unlike the IM SDK, which fails for a group that does not
     * exist.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (userID == null) {
            IMCloud.main.post(() -> callback.onError(IMCloud.ERR_LOGIN_EXPIRED, "not logged in"));
            return;
        }
        List<V2TIMManager> others;
        synchronized (IMCloud.class) {
            IMCloud.Group group = IMCloud.group(groupID);
            others = new ArrayList<>(group.members.values());
            others.remove(this);
            group.members.put(userID, this);
        }
        final V2TIMGroupMemberInfo info = memberInfo();
        for (V2TIMManager other : others) {
            final V2TIMGroupListener listener = other.groupListener;
            if (listener != null) {
                IMCloud.main.post(() -> listener.onMemberEnter(groupID, Collections.singletonList(info)));
            }
        }
        IMCloud.main.post(callback::onSuccess);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (userID == null) {
            IMCloud.main.post(() -> callback.onError(IMCloud.ERR_LOGIN_EXPIRED, "not logged in"));
            return;
        }
        List<V2TIMManager> others;
        synchronized (IMCloud.class) {
            IMCloud.Group group = IMCloud.groups.get(groupID);
            if (group == null || group.members.remove(userID) == null) {
                IMCloud.main.post(() -> callback.onError(IMCloud.ERR_NOT_GROUP_MEMBER, "not a group member"));
                return;
            }
            others = new ArrayList<>(group.members.values());
        }
        final V2TIMGroupMemberInfo info = memberInfo();
        for (V2TIMManager other : others) {
            final V2TIMGroupListener listener = other.groupListener;
            if (listener != null) {
                IMCloud.main.post(() -> listener.onMemberLeave(groupID, info));
            }
        }
        IMCloud.main.post(callback::onSuccess);
    }

    private V2TIMGroupMemberInfo memberInfo() {
        V2TIMGroupMemberInfo info = new V2TIMGroupMemberInfo();
        info.userID = userID;
        info.nickName = nickName;
        info.faceUrl = faceUrl;
        return info;
    }
}

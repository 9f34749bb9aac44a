/*
 * Stand-in for the Tencent IM SDK's messages: custom messages sent to a group reach the other
 * members' listeners; a muted member's message is refused with 10017.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final V2TIMManager client;
    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager(V2TIMManager client) {
        this.client = client;
    }

    /**
     * The extension is dropped; the IM SDK keeps it on the custom element.
     */
    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        return new V2TIMMessage(new V2TIMCustomElem(data, description));
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    /**
     * Receiver, priority, onlineUserOnly and the offline push info are ignored; the IM SDK sends
     * to the receiver when no group is given.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        List<V2TIMManager> others;
        synchronized (IMCloud.class) {
            if (client.userID == null) {
                IMCloud.main.post(() -> callback.onError(IMCloud.ERR_LOGIN_EXPIRED, "not logged in"));
                return null;
            }
            IMCloud.Group group = IMCloud.groups.get(groupID);
            if (group == null || !group.members.containsKey(client.userID)) {
                IMCloud.main.post(() -> callback.onError(IMCloud.ERR_NOT_GROUP_MEMBER, "not a group member"));
                return null;
            }
            if (group.muted(client.userID)) {
                IMCloud.main.post(() -> callback.onError(IMCloud.ERR_MEMBER_MUTED, "member is muted"));
                return null;
            }
            message.sender = client.userID;
            message.nickName = client.nickName;
            message.faceUrl = client.faceUrl;
            message.groupID = groupID;
            others = new ArrayList<>(group.members.values());
            others.remove(client);
        }
        IMCloud.deliver(others, message);
        IMCloud.main.post(() -> callback.onSuccess(message));
        return UUID.randomUUID().toString();
    }
}

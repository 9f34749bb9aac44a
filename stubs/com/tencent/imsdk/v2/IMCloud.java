/*
 * Stand-in for the Tencent IM service itself, in this process: it keeps the groups, their members,
 * mutes and messages for every client (V2TIMManager). The backend stand-in hands it the group
 * notices and messages that the real backend sends through the IM REST API (pushGroupCustomData,
 * pushGroupMessage); mute notices (scenes 2 and 4) also set the mutes, as the backend's REST mute
 * calls do. Tests use newClient for a second member.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IMCloud {
    public static final int ERR_LOGIN_EXPIRED = 6014;
    public static final int ERR_MEMBER_MUTED = 10017;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;

    static final Handler main = new Handler(Looper.getMainLooper());
    static final Map<String, Group> groups = new LinkedHashMap<>();

    static final class Group {
        final Map<String, V2TIMManager> members = new LinkedHashMap<>();
        final Map<String, Long> muteUntil = new LinkedHashMap<>();
        final java.util.Set<String> admins = new java.util.HashSet<>();
        String owner;
        boolean allMuted;

        /** The owner and admins may still speak while the whole group is muted. */
        boolean muted(String userID) {
            Long until = muteUntil.get(userID);
            boolean exempt = userID.equals(owner) || admins.contains(userID);
            return (allMuted && !exempt) || (until != null && until > System.currentTimeMillis() / 1000);
        }
    }

    /** The groups' owners, as the backend created the groups; they outlive reset. */
    static final Map<String, String> owners = new LinkedHashMap<>();

    /** The backend creates a group for a room, owned by its performer. */
    public static synchronized void createGroup(String groupID, String ownerID) {
        owners.put(groupID, ownerID);
        group(groupID).owner = ownerID;
    }

    private IMCloud() {
    }

    /** Another IM client in this process, as a second device would be. */
    public static V2TIMManager newClient() {
        return new V2TIMManager();
    }

    public static V2TIMMessageManager messageManager(V2TIMManager client) {
        return client.messageManager;
    }

    public static V2TIMGroupManager groupManager(V2TIMManager client) {
        return client.groupManager;
    }

    /** Forgets every group and signs the default client out, for a fresh start. */
    public static synchronized void reset() {
        groups.clear();
        V2TIMManager client = V2TIMManager.getInstance();
        client.userID = null;
        client.groupListener = null;
        client.messageManager.listeners.clear();
    }

    static synchronized Group group(String groupID) {
        return groups.computeIfAbsent(groupID, k -> {
            Group group = new Group();
            group.owner = owners.get(k);
            return group;
        });
    }

    /** A custom message that the backend sends to a group; every member's message listeners receive it. */
    public static void pushGroupMessage(String groupID, String description) {
        V2TIMMessage message = new V2TIMMessage(new V2TIMCustomElem("{}".getBytes(StandardCharsets.UTF_8), description));
        message.groupID = groupID;
        List<V2TIMManager> receivers;
        synchronized (IMCloud.class) {
            receivers = new ArrayList<>(group(groupID).members.values());
        }
        deliver(receivers, message);
    }

    /** Hands a group message to the receivers' message listeners, on the main thread. */
    static void deliver(List<V2TIMManager> receivers, V2TIMMessage message) {
        for (V2TIMManager member : receivers) {
            for (V2TIMAdvancedMsgListener listener : member.messageManager.listeners) {
                main.post(() -> listener.onRecvNewMessage(message));
            }
        }
    }

    /** A backend notice for a group; every member's group listener receives it. */
    public static void pushGroupCustomData(String groupID, String json) {
        Group group = group(groupID);
        List<V2TIMManager> receivers;
        synchronized (IMCloud.class) {
            try {
                JSONObject notice = new JSONObject(json);
                int scene = notice.optInt("scene");
                if (scene == 6) {
                    JSONObject data = notice.getJSONObject("data");
                    if (data.optBoolean("adminStatus")) {
                        group.admins.add(data.getString("userId"));
                    } else {
                        group.admins.remove(data.getString("userId"));
                    }
                } else if (scene == 2) {
                    group.allMuted = notice.optBoolean("data");
                } else if (scene == 4) {
                    JSONObject data = notice.getJSONObject("data");
                    JSONArray ids = data.getJSONArray("userIds");
                    long until = data.optBoolean("startShutUp") ? System.currentTimeMillis() / 1000 + data.optLong("shutUpTime", 259200) : 0;
                    for (int i = 0; i < ids.length(); i++) {
                        group.muteUntil.put(ids.getString(i), until);
                    }
                }
            } catch (Exception ignored) {
            }
            receivers = new ArrayList<>(group.members.values());
        }
        final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        for (V2TIMManager member : receivers) {
            final V2TIMGroupListener listener = member.groupListener;
            if (listener != null) {
                main.post(() -> listener.onReceiveRESTCustomData(groupID, bytes));
            }
        }
    }
}

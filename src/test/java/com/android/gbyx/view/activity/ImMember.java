/*
 * Acts as a second IM participant in live-room tests, on its own client from IMCloud.newClient and
 * separate from the app's shared V2TIMManager instance. The constructor logs in under a user id
 * and sets a nickname, join enters a group, and send posts a custom JSON message to it. The static
 * memberCount asks the app's own client for a group's online count and blocks until it answers.
 */
package com.android.gbyx.view.activity;

import static com.android.gbyx.TestBackend.await;

import com.tencent.imsdk.v2.IMCloud;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;

/** Another member of a live room, on a second IM client, as another phone would be. */
final class ImMember {
    /**
     * A no-op callback shared by login, profile and join; their outcomes are checked through the
     * app's screens, not here.
     */
    private static final V2TIMCallback NONE = new V2TIMCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String desc) {
        }
    };
    /**
     * A client apart from V2TIMManager.getInstance(), so messages sent from here reach the app as
     * coming from another user.
     */
    final V2TIMManager client = IMCloud.newClient();

    ImMember(String userId, String nickName) {
        client.login(userId, "sig", NONE);
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(nickName);
        info.setFaceUrl("");
        client.setSelfInfo(info, NONE);
    }

    ImMember join(String group) {
        client.joinGroup(group, "1111", NONE);
        return this;
    }

    void send(String group, String description, String json) {
        // The JSON goes out as UTF-8 bytes with the given description, such as TEXT or GIFT, as
        // the custom message's description.
        V2TIMMessage message = IMCloud.messageManager(client).createCustomMessage(json.getBytes(StandardCharsets.UTF_8), description, null);
        IMCloud.messageManager(client).sendMessage(message, null, group, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage m) {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /** The group's online members, as the app's IM client sees them. */
    static int memberCount(String group) {
        // Starts at -1 to mean no answer yet; the one-element array lets the callback write it. On
        // error it stays -1, so the wait keeps polling.
        int[] count = {-1};
        IMCloud.groupManager(V2TIMManager.getInstance()).getGroupOnlineMemberCount(group, new V2TIMValueCallback<Integer>() {
            @Override
            public void onSuccess(Integer n) {
                count[0] = n;
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        await(() -> count[0] >= 0);
        return count[0];
    }
}

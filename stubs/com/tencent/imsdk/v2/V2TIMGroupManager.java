/* Stand-in for the Tencent IM SDK's groups: member counts, member mutes and the all-mute flag. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager(V2TIMManager client) {
    }

    public void getGroupOnlineMemberCount(String groupID, V2TIMValueCallback<Integer> callback) {
        final int count;
        synchronized (IMCloud.class) {
            IMCloud.Group group = IMCloud.groups.get(groupID);
            count = group == null ? 0 : group.members.size();
        }
        IMCloud.main.post(() -> callback.onSuccess(count));
    }

    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        final List<V2TIMGroupMemberFullInfo> result = new ArrayList<>();
        synchronized (IMCloud.class) {
            IMCloud.Group group = IMCloud.group(groupID);
            for (String id : memberList) {
                V2TIMGroupMemberFullInfo info = new V2TIMGroupMemberFullInfo();
                info.userID = id;
                V2TIMManager member = group.members.get(id);
                if (member != null) {
                    info.nickName = member.nickName;
                    info.faceUrl = member.faceUrl;
                }
                Long until = group.muteUntil.get(id);
                info.muteUntil = until == null ? 0 : until;
                result.add(info);
            }
        }
        IMCloud.main.post(() -> callback.onSuccess(result));
    }

    /**
     * Only the all-mute flag is filled in, unlike the IM SDK, which returns the full group info
     * and a result code for each group.
     */
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        final List<V2TIMGroupInfoResult> result = new ArrayList<>();
        synchronized (IMCloud.class) {
            for (String id : groupIDList) {
                V2TIMGroupInfo info = new V2TIMGroupInfo();
                info.allMuted = IMCloud.group(id).allMuted;
                result.add(new V2TIMGroupInfoResult(info));
            }
        }
        IMCloud.main.post(() -> callback.onSuccess(result));
    }
}

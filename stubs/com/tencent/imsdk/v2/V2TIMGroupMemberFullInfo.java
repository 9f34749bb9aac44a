/* Stand-in for the Tencent IM SDK: a group member with the time its mute ends (seconds). */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    long muteUntil;

    public long getMuteUntil() {
        return muteUntil;
    }
}

/* Stand-in for the Tencent IM SDK: a group's settings. */
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    boolean allMuted;

    public boolean isAllMuted() {
        return allMuted;
    }
}

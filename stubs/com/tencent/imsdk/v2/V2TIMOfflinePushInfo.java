/* Stand-in for the Tencent IM SDK: offline push settings (not used by the stand-in). */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}

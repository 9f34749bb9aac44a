/* Stand-in for the Tencent IM SDK: a read receipt (not produced by the stand-in). */
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}

// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (not served); only what the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}

// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (WeChat pay, a billing service).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /**
     * 0 is success; anything else is a failure.
     */
    public int errCode;

    public abstract int getType();
}

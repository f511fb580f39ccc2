// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /** 0: ok. */
    public int errCode;
    public String errStr;
    public String transaction;
}

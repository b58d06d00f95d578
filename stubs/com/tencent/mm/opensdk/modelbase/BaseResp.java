// Stand-in for the WeChat sign-in SDK: WeChat's answer; errCode 0 ok, -2 cancelled, -4 denied.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}

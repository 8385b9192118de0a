/*
 * Stand-in for WeChat's SDK (payment and sign-in): a result that WeChat hands back.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String openId;

    public abstract int getType();
}

/*
 * Stand-in for WeChat's SDK (payment and sign-in): a request to or from WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String openId;

    public abstract int getType();
}

/*
 * Stand-in for Weibo's SDK (share and sign-in): the result of a share.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}

/*
 * Stand-in for Weibo's SDK (share and sign-in): receives the result of a share.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}

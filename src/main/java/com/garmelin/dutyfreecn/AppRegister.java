/*
 * Registers this app with the WeChat SDK each time the receiver gets a broadcast, creating a fresh
 * API object from the receiving context and passing the same app ID to both calls.
 */
package com.garmelin.dutyfreecn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 *
 * 微信注册广播接收器，收到广播时向微信注册本应用
 */
public class AppRegister extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER", true);
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }
}

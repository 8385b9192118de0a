/*
 * Stand-in for the push SDK's message bean: the fields of a push, read from the extras the SDK
 * delivers. A push without extras throws NullPointerException, as the app's receiver expects.
 */
package com.drataro.sdk.bean;

import android.os.Bundle;

import com.drataro.sdk.IPMSConsts;

public class PushMsg implements IPMSConsts {

    public String msgId;
    public String notiTitle;
    public String notiMsg;
    public String data;

    public PushMsg(Bundle extras) {
        msgId = extras.getString(KEY_MSG_ID);
        notiTitle = extras.getString(KEY_NOTI_TITLE);
        notiMsg = extras.getString(KEY_NOTI_MSG);
        data = extras.getString(KEY_DATA);
    }
}

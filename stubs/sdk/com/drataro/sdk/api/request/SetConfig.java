/*
 * Stand-in for the push SDK's receive settings: stores the three Y/N flags.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;

public class SetConfig extends PmsRequest {

    public SetConfig(Context context) {
        super(context);
    }

    public void request(String msgFlag, String notiFlag, String mktFlag, APIManager.APICallback callback) {
        store(callback, DB_MSG_FLAG, msgFlag, DB_NOTI_FLAG, notiFlag, DB_MKT_FLAG, mktFlag);
    }
}

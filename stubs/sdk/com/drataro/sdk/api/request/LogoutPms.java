/*
 * Stand-in for the push SDK's member logout: clears the logged-in member.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;

public class LogoutPms extends PmsRequest {

    public LogoutPms(Context context) {
        super(context);
    }

    public void request(APIManager.APICallback callback) {
        store(callback, DB_LOGINED_CUST_ID, "", DB_LOGINED_STATE, FLAG_N);
    }
}

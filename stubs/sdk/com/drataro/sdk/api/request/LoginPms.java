/*
 * Stand-in for the push SDK's member login: stores the logged-in member.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;

import org.json.JSONObject;

public class LoginPms extends PmsRequest {

    public LoginPms(Context context) {
        super(context);
    }

    public void request(String custId, JSONObject userData, APIManager.APICallback callback) {
        store(callback, DB_LOGINED_CUST_ID, custId, DB_LOGINED_STATE, FLAG_Y);
    }
}

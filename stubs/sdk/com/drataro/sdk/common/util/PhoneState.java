/*
 * Stand-in for the push SDK's device identity: a token made once and kept in the SDK's
 * preferences.
 */
package com.drataro.sdk.common.util;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;

import java.util.UUID;

public class PhoneState {

    public static synchronized String getGlobalDeviceToken(Context context) {
        Prefs prefs = new Prefs(context);
        String token = prefs.getString(IPMSConsts.DB_GCM_TOKEN);
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString();
            prefs.putString(IPMSConsts.DB_GCM_TOKEN, token);
        }
        return token;
    }
}

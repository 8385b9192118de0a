/*
 * Stand-in for the push SDK's device registration: records the device token as certified.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.PhoneState;

public class DeviceCert extends PmsRequest {

    private final Context context;

    public DeviceCert(Context context) {
        super(context);
        this.context = context;
    }

    public void request(APIManager.APICallback callback) {
        store(callback, DB_GCM_TOKEN, PhoneState.getGlobalDeviceToken(context), PREF_DEVICECERT_STATUS, FLAG_Y);
    }
}

/*
 * Stand-in for the push SDK's requests: each one stores what it carries in the SDK's
 * preferences file instead of sending it to the push server, and answers on the main thread
 * with CODE_SUCCESS and what it stored.
 */
package com.drataro.sdk.api.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

abstract class PmsRequest implements IPMSConsts {

    protected final Prefs prefs;

    PmsRequest(Context context) {
        prefs = new Prefs(context);
    }

    /**
     * Stores each key and value pair, then answers with them.
     */
    protected void store(final APIManager.APICallback callback, String... keyValues) {
        final JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                prefs.putString(keyValues[i], keyValues[i + 1]);
                json.put(keyValues[i], keyValues[i + 1]);
            }
            json.put(KEY_API_CODE, CODE_SUCCESS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.response(CODE_SUCCESS, json);
            }
        });
    }
}

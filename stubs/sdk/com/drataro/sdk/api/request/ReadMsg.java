/*
 * Stand-in for the push SDK's read receipt: adds the read messages to the stored read list.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;

import org.json.JSONArray;
import org.json.JSONException;

public class ReadMsg extends PmsRequest {

    public ReadMsg(Context context) {
        super(context);
    }

    public void request(JSONArray reads, APIManager.APICallback callback) {
        JSONArray list;
        try {
            list = new JSONArray(prefs.getString(PREF_READ_LIST).isEmpty() ? "[]" : prefs.getString(PREF_READ_LIST));
            for (int i = 0; i < reads.length(); i++) {
                list.put(reads.get(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        store(callback, PREF_READ_LIST, list.toString());
    }
}

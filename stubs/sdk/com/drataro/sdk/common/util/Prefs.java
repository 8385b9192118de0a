/*
 * Stand-in for the push SDK's preferences: its own file, PREF_FILE_NAME.
 */
package com.drataro.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drataro.sdk.IPMSConsts;

public class Prefs {

    private final SharedPreferences pref;

    public Prefs(Context context) {
        pref = context.getSharedPreferences(IPMSConsts.PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return pref.getString(key, "");
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }
}

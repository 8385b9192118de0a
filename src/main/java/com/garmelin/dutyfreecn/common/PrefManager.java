/*
 * Wraps the app's private SharedPreferences file, named by Constants.PREF_NAME, behind a lazily
 * created singleton. Each accessor takes a Context and reopens the preferences through
 * getPreference. When the context or key is null, an accessor falls back to a default value
 * instead of throwing. Writes use apply, so they reach memory at once and disk asynchronously, and
 * disk errors never reach the caller.
 */
package com.garmelin.dutyfreecn.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    private PrefManager() {
    }

    /**
     * Created on the first getInstance call; the instance holds no data of its own, so every value
     * lives in the preferences file.
     */
    private static PrefManager mPrefManager = null;

    public static PrefManager getInstance() {
        if (mPrefManager == null) {
            // Double-checked locking: the second null test stops two threads that both passed the
            // first test from creating two instances.
            synchronized (PrefManager.class) {
                if (mPrefManager == null) {
                    mPrefManager = new PrefManager();
                }
            }
        }
        return mPrefManager;
    }

    /**
     * Returns null for a null context, and every caller below checks for that.
     */
    public SharedPreferences getPreference(Context context) {
        if (context != null) {
            return context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        }

        return null;
    }

    /**
     * Returns false for a null context or key; otherwise returns whether the key has any stored
     * value.
     */
    public boolean isContains(Context context, String valueName) {
        boolean result = false;

        if (context != null && valueName != null) {
            SharedPreferences pref = getPreference(context);

            if (pref != null) {
                result = pref.contains(valueName);
            }
        }

        return result;
    }

    public boolean getBoolean(Context context, String valueName, boolean defValue) {
        if (context != null && valueName != null) {
            SharedPreferences pref = getPreference(context);

            if (pref != null) {
                return pref.getBoolean(valueName, defValue);
            }
        }

        // Reached only for a null context or key, and returns false whatever defValue was.
        return false;
    }

    /**
     * Returns true once the write is queued with apply, and false when the context or key is null.
     */
    public boolean setBoolean(Context context, String valueName, boolean value) {
        if (context != null && valueName != null) {
            SharedPreferences pref = getPreference(context);

            if (pref != null) {
                SharedPreferences.Editor edit = pref.edit();
                if (edit != null) {
                    edit.putBoolean(valueName, value);
                    edit.apply();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Queues the write with apply; a null context or key makes the call do nothing.
     */
    public void setString(Context context, String valueName, String value) {
        if (context != null && valueName != null) {
            SharedPreferences pref = getPreference(context);

            if (pref != null) {
                SharedPreferences.Editor edit = pref.edit();
                if (edit != null) {
                    edit.putString(valueName, value);
                    edit.apply();
                }
            }
        }
    }

    public String getString(Context context, String valueName, String defValue) {
        if (context != null && valueName != null) {
            SharedPreferences pref = getPreference(context);

            if (pref != null) {
                return pref.getString(valueName, defValue);
            }
        }

        // Reached only for a null context or key, and returns an empty string whatever defValue
        // was.
        return "";
    }
}

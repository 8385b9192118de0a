/*
 * Stand-in for the push SDK's PMS entry point (the real SDK talks to a push server that sends
 * commands to devices; none is reachable here). It keeps the settings the app makes in the
 * SDK's preferences file and sends nothing.
 */
package com.drataro.sdk;

import android.content.Context;

import com.drataro.sdk.common.util.Prefs;

public class PMS implements IPMSConsts {

    private static PMS instance;
    private final Prefs prefs;

    private PMS(Context context) {
        prefs = new Prefs(context);
    }

    public static synchronized PMS getInstance(Context context) {
        if (instance == null) {
            instance = new PMS(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void clear() {
        instance = null;
    }

    public void setPopupSetting(boolean show, String title) {
        prefs.putString(PRO_PUSH_POPUP_SHOWINT_FLAG, show ? FLAG_Y : FLAG_N);
        prefs.putString(TOP_TITLE_TEXT_DATA, title);
    }

    public void setPopupNoti(boolean noti) {
        prefs.putString(DB_ALERT_FLAG, noti ? FLAG_Y : FLAG_N);
    }

    public void setRingMode(boolean ring) {
        prefs.putString(DB_RING_FLAG, ring ? FLAG_Y : FLAG_N);
    }

    public void setVibeMode(boolean vibe) {
        prefs.putString(DB_VIBE_FLAG, vibe ? FLAG_Y : FLAG_N);
    }

    public void setIsPopupActivity(boolean popup) {
        prefs.putString(DB_ISPOPUP_ACTIVITY, popup ? FLAG_Y : FLAG_N);
    }

    public void setNotiOrPopup(boolean notiOrPopup) {
        prefs.putString(DB_NOTIORPOPUP_SETTING, notiOrPopup ? FLAG_Y : FLAG_N);
    }
}

/*
 * Stand-in for QQ's SDK (share and sign-in): its main-thread handler.
 */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}

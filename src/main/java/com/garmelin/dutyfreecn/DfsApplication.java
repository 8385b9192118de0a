/*
 * Process-wide application object that exposes itself through a static accessor and holds state
 * that activities share: the DfsData store, a cookie string and a reference to the current push
 * popup activity. The static instance is set in the constructor, so get() returns null only before
 * the framework has created the application.
 */
package com.garmelin.dutyfreecn;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.VolleyLog;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.data.DfsData;
import com.garmelin.dutyfreecn.push.DfsPushPopupActivity;

/**
 * 전역 Application
 */
public class DfsApplication extends Application {

    private static DfsApplication application;
    private DfsData mDfsData;
    //DfsPushPopupActivity 관리
    private DfsPushPopupActivity mPushPopupActivity;
    private String mCookieStr ;

    public DfsApplication() {
        application = this;

        VolleyLog.DEBUG = false;
        mDfsData = new DfsData();
    }

    public static DfsApplication get() {
        return application;
    }

    public DfsData getDfsData() {
        return mDfsData;
    }

    public void setCookieStr(String cookie) {
        this.mCookieStr = cookie;
    }

    public String getCookieStr() {
        Logger.d("APPLICATION cookie");
        // Null or empty cookies come back as an empty string, so callers never receive null.
        if (TextUtils.isEmpty(mCookieStr)) {
            return "";
        }
        return mCookieStr;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("DfsApplication onCreate");
    }

    public void setPushPopupActivity(DfsPushPopupActivity activity){
        mPushPopupActivity = activity;
    }

    public DfsPushPopupActivity getPushPopupActivity(){
        return mPushPopupActivity;
    }
}

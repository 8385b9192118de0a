/*
 * Gson target for login state; ParseJson.parseLoginInfo fills it, and setLoginInfo can also change
 * it in place.
 */
package com.garmelin.dutyfreecn.data;

import android.text.TextUtils;

public class ResLoginInfo {
    public int code;
    public String resultMsg;
    private String loginYN;
    private String memberId;
    private String memberName;

    public boolean isLogin() {
        // Only an exact "Y" counts: null, empty, "y" or "N" all read as logged out.
        return !TextUtils.isEmpty(loginYN) && loginYN.equals("Y") ? true : false;
    }

    /**
     * Logging out also sets memberId to an empty string, so getMemberId returns "" both after a
     * logout and when no id was ever set.
     */
    public void setLoginInfo(boolean bLogin, String id) {
        if (bLogin) {
            loginYN = "Y";
            setMemberId(id);
        } else {
            loginYN = "N";
            setMemberId("");
        }
    }

    public String getMemberId() {
        return TextUtils.isEmpty(memberId) ? "" : memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}

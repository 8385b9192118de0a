/*
 * Stand-in for the push SDK's helpers: the read-receipt entry of one message.
 */
package com.drataro.sdk.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PMSUtil {

    public static JSONObject getReadParam(String msgId) {
        JSONObject param = new JSONObject();
        try {
            param.put("msgId", msgId);
            param.put("workday", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return param;
    }
}

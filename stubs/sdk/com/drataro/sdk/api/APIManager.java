/*
 * Stand-in for the push SDK's API manager: only the callback type that the app implements.
 */
package com.drataro.sdk.api;

import org.json.JSONObject;

public class APIManager {

    public interface APICallback {
        void response(String code, JSONObject json);
    }
}

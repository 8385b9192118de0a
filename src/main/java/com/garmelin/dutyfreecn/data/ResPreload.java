/*
 * Gson target for the preload response: a urls map, version info, a hidden-toolbar list, a left
 * menu and an event. ParseJson.parsePreload stores it only when data, urls and hiddentoolbar are
 * present. The helper methods read these parts and fall back to "" or false. The event and
 * category helpers work when data is null, but the version and URL helpers read data directly and
 * rely on that parse check.
 */
package com.garmelin.dutyfreecn.data;

import android.text.TextUtils;

import com.garmelin.dutyfreecn.common.Constants;

import java.util.List;
import java.util.Map;

public class ResPreload {

    public int code;
    public String resultMsg;
    public Data data;

    public class Data {
        /**
         * Read by getLoginUrl and getLogoutUrl with the keys in Constants; parsePreload requires
         * this map to be present.
         */
        public Map<String, String> urls;
        public VersionInfo versioninfo;
        public List<String> hiddentoolbar;
        public LeftMenu leftmenu;
        public EventInfo event;
    }

    public class EventInfo {
        public String event_id;
        public String url;
    }

    public class VersionInfo {
        public VerAndroid Android;
    }

    public class VerAndroid {
        public String version;
        public String update;
    }

    public class LeftMenu {
        public List<SpecialLink> special;
        public List<MainLink> mainLinkLogin;
        public List<MainLink> mainLink;
        public List<MainLink> otherLink;
        public List<GroupCat> category;
    }

    public class GroupCat {
        public String disp_ctg_no;
        public String name;
        public List<SubCat> subcategory;
        public String iconImg_url_on;
        public String iconImg_url_off;
    }

    public class SubCat {
        public String disp_ctg_no;
        public String depth_no;
        public String name;
    }

    public class MainLink {
        public String name;
        public String linkUrl;
    }

    public class SpecialLink {
        public String name;
        public String linkUrl;
    }

    /**
     * True when any link from data down to leftmenu.category is missing; an empty category list
     * still gives false.
     */
    public boolean categoryIsNull() {
        boolean bNull = false;

        if (data == null || data.leftmenu == null || data.leftmenu.category == null) {
            bNull = true;
        }

        return bNull;
    }

	/**
	 * Each step of the chain is null-checked, so this returns "" even when data is null.
	 */
	public String getEventId() {
		return data != null && data.event != null && data.event.event_id != null ? data.event.event_id : "";
	}

	public String getEventUrl() {
		return data != null && data.event != null && data.event.url != null ? data.event.url : "";
	}

    /**
     * Returns an empty string when versioninfo, Android or its version is missing or empty.
     */
    public String getVersion () {
        return data.versioninfo != null && data.versioninfo.Android != null ?
                (TextUtils.isEmpty(data.versioninfo.Android.version) ? "" : data.versioninfo.Android.version) : "";
    }

    /**
     * The check ignores case: "y" and "Y" both force an update, while any other value or a missing
     * field does not.
     */
    public boolean isForceUpdate() {
        return data.versioninfo != null && data.versioninfo.Android != null &&
                !TextUtils.isEmpty(data.versioninfo.Android.update) && data.versioninfo.Android.update.toUpperCase().equals("Y")
                ? true : false;
    }

    public String getLoginUrl() {
        String url = "";

        if (data.urls != null) {
            // The map returns null for a missing key, which becomes "" here, so callers never get
            // null.
            url = data.urls.get(Constants.URL_KEY_LOGIN);
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
        }

        return url;
    }

    public String getLogoutUrl() {
        String url = "";

        if (data.urls != null) {
            // Handles a missing or empty value the same way as getLoginUrl.
            url = data.urls.get(Constants.URL_KEY_LOGOUT);
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
        }

        return url;
    }
}

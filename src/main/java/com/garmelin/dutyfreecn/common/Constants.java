/*
 * Gathers the app's shared compile-time constants in one holder that cannot be instantiated.
 * PrefManager uses PREF_NAME to name the preferences file it opens. ParseJson compares a
 * response's code field against RESULT_CODE_OK and returns RESULT_CODE_OK or RESULT_CODE_FAIL.
 * ResPreload uses URL_KEY_LOGIN and URL_KEY_LOGOUT as keys into its urls map. Every field is
 * static final with a primitive or String value, so Java inlines it into callers at compile time,
 * and changing one means rebuilding every class that reads it.
 */
package com.garmelin.dutyfreecn.common;

public class Constants {
	/**
	 * The constructor is private and throws, so no code, not even code using reflection, can
	 * create an instance.
	 */
	private Constants() {
		throw new AssertionError();
	}

	public static final boolean IS_DEBUG = false;
	/**
	 * Follows IS_DEBUG, so changing that one flag switches both.
	 */
	public static final boolean CHROME_DEBUG = IS_DEBUG;

	public static final String TAG_WEBVIEW_FRAGMENT = "tagWebViewFragment";

	// Parameter, Constant
	public static final String PARAM_EVENT_POPUP_ID = "param_event_popup_id";
	public static final String PARAM_EVENT_POPUP_URL = "param_event_popup_url";
	public static final String PARAM_TITLE = "param_title";
	public static final String PARAM_URL = "param_url";
	public static final String PARAM_LANDING_URL = "param_landing_url";
	public static final String PARAM_RELOAD = "param_reload";

	// Preference
	public static final String PREF_NAME = "dfsPref";
	public static final String PREF_KEY_FIRST_LAUNCHED = "app_first_launched";
	public static final String PREF_KEY_COACHMARK_SHOWN = "coachmark_shown";
	public static final String PREF_KEY_POPUP_ID = "popup_id";
	public static final String PREF_KEY_RECEIVE_PUSH = "receive_push";
	public static final String PREF_KEY_SETTING_DOMAIN_3 = "setting_domain_3";

	//SCROLL GAP.
	public static final int SCROLL_GAP = 5;

	// Result Code
	public static final int RESULT_CODE_OK = 200;
	/**
	 * Each ParseJson parse method returns this when its validation fails.
	 */
	public static final int RESULT_CODE_FAIL = -1;

	//Bridge
	public static final String RESULT_CODE = "code";
	public static final String RESULT_MSG = "resultMsg";

	public static final String REQ_PHOTO_UPLOAD_NO = "goods_eval_no";
	public static final String REQ_MYPAGE_GUBUN = "gubun";
	public static final String REQ_BRAND_TAB_INDEX = "tabIndex";

	// Intent Scheme Type.
	public static final String SCHEME_TYPE_DFS = "galleriadfscn://";
	public static final String SCHEME_TYPE_HTTP = "http://";
	public static final String SCHEME_TYPE_HTTPS = "https://";
	public static final String SCHEME_TYPE_APPBRIDGE = "appbridge://";

	// SNS app keys
	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	// URL key.
	public static final String URL_KEY_ALIM = "alim";
	public static final String URL_KEY_LOGIN = "login";
	public static final String URL_KEY_LOGOUT = "logout";
	public static final String URL_KEY_MAIN = "main";
	public static final String URL_KEY_CART = "cart";
	public static final String URL_KEY_ORDER = "order";
	public static final String URL_KEY_EXCHANGE = "exchange";
	public static final String URL_KEY_CUSTOMER = "customercenter";
	public static final String URL_KEY_RECENT = "recent";
	public static final String URL_KEY_CATEGORY = "category";
	public static final String URL_KEY_BRAND = "brand";
	public static final String URL_KEY_SEARCH = "search";
	public static final String URL_KEY_5HOURS = "timeshop";
	public static final String URL_KEY_GOODS = "goodsdetail";
	public static final String URL_KEY_CUSTOM_SEARCH = "customsearch";

	// request permission
	public static final int PERMISSIONS_REQUEST_CAMERA = 100;
	public static final int PERMISSIONS_REQUEST_CALL_PHONE = 101;
	public static final int PERMISSIONS_REQUEST_QRCODE = 102;

}

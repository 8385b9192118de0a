/*
 * Holds the absolute URLs for server APIs and pages, each built by putting a shared, changeable
 * domain in front of a path. The domain fields start out null, so every domain-based field set at
 * class load begins with the text "null". Callers must call setServerDomain and then setApiUrl
 * before using these URLs. getPreloadUrl reads URLs supplied by the server in a preload response
 * instead.
 */
package com.garmelin.dutyfreecn.network;

import com.garmelin.dutyfreecn.data.ResPreload;

public class HttpUrl {

	public static final String REAL_SERVER_DOMAIN = "http://m.store.example";
	public static final String REAL_SERVER_DOMAIN_SECURE = "https://m.store.example";

	public static final String UAT_SERVER_DOMAIN = "http://uat.m.store.example";
	public static final String UAT_SERVER_DOMAIN_SECURE = "https://uat.m.store.example";

	/**
	 * These are the current domains read by every URL built here. They stay null until
	 * setServerDomain runs, and assigning them changes no URL until setApiUrl is called.
	 */
	public static String SERVER_DOMAIN;
	public static String SERVER_DOMAIN_SECURE;

	public static String API_PRELOAD = SERVER_DOMAIN + "/api/apiPreLoad.idf";
	public static String API_CATEGORY_LIST = SERVER_DOMAIN + "/api/getCategory.idf";
	public static String API_BRAND_LIST = SERVER_DOMAIN + "/api/getBrand.idf";
	public static String API_MYPAGE = SERVER_DOMAIN + "/api/getMyData.idf";
	public static String API_PHOTO_UPLOAD = SERVER_DOMAIN + "/api/ajaxUploadFile.idf";
	public static String API_PASSPORT_UPLOAD = SERVER_DOMAIN + "/api/ajaxUploadPassportFile.idf";
	public static String API_POPULAR_SEARCH = SERVER_DOMAIN + "/api/trendKeywords.idf";
	/**
	 * The %s slot takes the query text: String.format(API_AUTO_SEARCH, "bag") ends in
	 * "/api/getAutoSearchList.idf?q=bag".
	 */
	public static String API_AUTO_SEARCH = SERVER_DOMAIN + "/api/getAutoSearchList.idf?q=%s";
	public static String API_CART_COUNT = SERVER_DOMAIN + "/api/getCartCnt.idf";
	public static String API_NOTI_COUNT = SERVER_DOMAIN + "/api/alimiNew.idf";
	public static String API_OffLine_LIST = SERVER_DOMAIN + "/api/getOfflineBrand.idf";

	public static String DEFAULT_URL_MAIN_POST = "/main/initMain.idf";
	public static String DEFAULT_URL_MAIN = SERVER_DOMAIN + DEFAULT_URL_MAIN_POST;
	public static String DEFAULT_URL_MAIN_POST2 = SERVER_DOMAIN + "/index.idf";
	/**
	 * The two ## marks show where the depth_no and disp_ctg_no values go; nothing in this class
	 * fills them.
	 */
	public static String DEFAULT_URL_CATEGORY = SERVER_DOMAIN + "/dispctg/initDispCtg.idf?depth_no=##&disp_ctg_no=##";
	/**
	 * Search, brand and goods URLs end with an open parameter, so the caller appends the value:
	 * DEFAULT_URL_GOODS + "123" ends in "goods_no=123".
	 */
	public static String DEFAULT_URL_SEARCH = SERVER_DOMAIN + "/search/initSearch.idf?searchTerm=";
	public static String DEFAULT_URL_BRAND = SERVER_DOMAIN + "/dispctg/brandDetail.idf?brand_no=";
	public static String DEFAULT_URL_GOODS = SERVER_DOMAIN + "/goods/goodDetail.idf?goods_no=";
	public static String DEFAULT_URL_5HOURS = SERVER_DOMAIN + "/dispctg/initTimeShop.idf";
	public static String DEFAULT_URL_CART = SERVER_DOMAIN + "/cart/initCartList.idf";
	public static String DEFAULT_URL_CUSTOM_SEARCH = SERVER_DOMAIN + "/customsearch.idf";
	public static String DEFAULT_URL_ORDER = SERVER_DOMAIN + "/mypage/order/myOrderList.idf";
	public static String DEFAULT_URL_RECENT = SERVER_DOMAIN + "/dispctg/recent.idf";
	public static String DEFAULT_URL_EXCHANGE = SERVER_DOMAIN + "/mypage/initMypageMain.idf#appHash";
	public static String DEFAULT_URL_ALIM = SERVER_DOMAIN + "/alim.idf";
	/**
	 * Login is the only URL here built on SERVER_DOMAIN_SECURE.
	 */
	public static String DEFAULT_URL_LOGIN = SERVER_DOMAIN_SECURE + "/secure/login/initLogin.idf";
	public static String DEFAULT_URL_LOGOUT = SERVER_DOMAIN + "/login/logout.idf";


	/**
	 * Returns an empty string when the response, its data or its urls map is null. Otherwise it
	 * returns whatever the lookup of key gives.
	 */
	public static String getPreloadUrl(String key, ResPreload res) {
		String url = "";
		if (res != null && res.data != null && res.data.urls != null) {
			url = res.data.urls.get(key);
		}
		return url;
	}

	/**
	 * Only stores the two domains. The URL fields keep their old text until setApiUrl is called
	 * afterwards.
	 */
	public static void setServerDomain(String domain, String domainSecure) {
		SERVER_DOMAIN = domain;
		SERVER_DOMAIN_SECURE = domainSecure;
	}

	public static void setApiUrl() {

		API_PRELOAD = SERVER_DOMAIN + "/api/apiPreLoad.idf";
		API_CATEGORY_LIST = SERVER_DOMAIN + "/api/getCategory.idf";
		API_BRAND_LIST = SERVER_DOMAIN + "/api/getBrand.idf";
		API_MYPAGE = SERVER_DOMAIN + "/api/getMyData.idf";
		API_PHOTO_UPLOAD = SERVER_DOMAIN + "/api/ajaxUploadFile.idf";
		API_PASSPORT_UPLOAD = SERVER_DOMAIN + "/api/ajaxUploadPassportFile.idf";
		API_POPULAR_SEARCH = SERVER_DOMAIN + "/api/trendKeywords.idf";
		API_AUTO_SEARCH = SERVER_DOMAIN + "/api/getAutoSearchList.idf?q=%s";
		API_CART_COUNT = SERVER_DOMAIN + "/api/getCartCnt.idf";
		API_NOTI_COUNT = SERVER_DOMAIN + "/api/alimiNew.idf";
		API_OffLine_LIST = SERVER_DOMAIN + "/api/getOfflineBrand.idf";


		// The path is reset before DEFAULT_URL_MAIN is built, so any value assigned to
		// DEFAULT_URL_MAIN_POST elsewhere is discarded here.
		DEFAULT_URL_MAIN_POST = "/main/initMain.idf";
		DEFAULT_URL_MAIN = SERVER_DOMAIN + DEFAULT_URL_MAIN_POST;
		DEFAULT_URL_MAIN_POST2 = SERVER_DOMAIN + "/index.idf";
		DEFAULT_URL_CATEGORY = SERVER_DOMAIN + "/dispctg/initDispCtg.idf?depth_no=##&disp_ctg_no=##";
		DEFAULT_URL_SEARCH = SERVER_DOMAIN + "/search/initSearch.idf?searchTerm=";
		DEFAULT_URL_BRAND = SERVER_DOMAIN + "/dispctg/brandDetail.idf?brand_no=";
		DEFAULT_URL_GOODS = SERVER_DOMAIN + "/goods/goodDetail.idf?goods_no=";
		DEFAULT_URL_5HOURS = SERVER_DOMAIN + "/dispctg/initTimeShop.idf";
		DEFAULT_URL_CART = SERVER_DOMAIN + "/cart/initCartList.idf";
		DEFAULT_URL_CUSTOM_SEARCH = SERVER_DOMAIN + "/customsearch.idf";
		DEFAULT_URL_ORDER = SERVER_DOMAIN + "/mypage/order/myOrderList.idf";
		DEFAULT_URL_RECENT = SERVER_DOMAIN + "/dispctg/recent.idf";
		DEFAULT_URL_EXCHANGE = SERVER_DOMAIN + "/mypage/initMypageMain.idf#appHash";
		DEFAULT_URL_ALIM = SERVER_DOMAIN + "/alim.idf";
		DEFAULT_URL_LOGIN = SERVER_DOMAIN_SECURE + "/secure/login/initLogin.idf";
		DEFAULT_URL_LOGOUT = SERVER_DOMAIN + "/login/logout.idf";

	}

}

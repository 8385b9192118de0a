/*
 * Holds the SDK's shared constants: property and preference key names, payload field keys, service
 * and broadcast action strings, request names, result codes, flag letters, status strings and
 * small view-type ids. There is no logic; other code reads these values so that every writer and
 * reader of the same setting or message field uses one spelling. These are compile-time constants,
 * so Java inlines them into callers, and changing a value needs dependent code recompiled.
 * Changing a key's value also means anything already stored under the old text is no longer found
 * by it.
 */
package com.drataro.sdk;

/**
 * Every member is a constant; the explicit public static final modifiers restate what Java already
 * applies to interface fields, so code can use these names through the interface name or by
 * implementing it.
 */
public interface IPMSConsts {
	public static final String PMS_VERSION 					= "3.0.5";
	
	/**
	 * Default text sizes as bare ints with no unit attached; the title default is 10 larger than
	 * the body default.
	 */
	public static final int TEXT_DEFAULT_SIZE = 15;
	public static final int TITLE_TEXT_DEFAULT_SIZE = 25;
	
	//push를 받기 위한 리시버
	public static final String RECEIVER_PUSH				= "com.drataro.sdk.push";		
	//Notification Popup Setting Change Receiver
	public static final String RECEIVER_CHANGE_POPUP		= "receiver_popup_change";
	
	public static final String DEFAULT_ENC_KEY				= "YOUR_16_BYTE_KEY";

	// PMS Property 
	public static final String PMS_PROPERY_NAME				= "pms.properties";
	
	/**
	 * Same text as DB_APP_KEY, so a lookup by either constant uses the identical key.
	 */
	public static final String PRO_APP_KEY					= "app_key";
	//pref file name
	public static final String PREF_FILE_NAME				= "pref_pms";
	
	public static final String PRO_PUSH_POPUP_ACTIVITY						= "push_popup_activity";
	public static final String PRO_GCM_PROJECT_ID							= "gcm_project_id";
	
	public static final String PRO_PUSH_POPUP_SHOWINT_FLAG					= "push_popup_showing_flag";
	public static final String PRO_PUSH_POPUP_SHOWING_TIME					= "push_popup_showing_time";
	public static final String PRO_API_SERVER_URL							= "api_server_url";
	public static final String PRO_SCREEN_WAKEUP_FLAG						= "screen_wakeup_flag";
	
	// p properties key name  
	public static final String PRO_DEBUG_FALG								= "debug_flag";
	public static final String PRO_DEBUG_TAG								= "debug_tag";	
	public static final String PRO_DEBUG_LOG_FLAG							= "debug_log_falg";
	public static final String PRO_NOTI_RECEIVER							= "noti_receiver";
	/**
	 * Separate server URL keys for the SSL and TCP connections; PROTOCOL_SSL and PROTOCOL_TCP
	 * further down are the one-letter codes "S" and "T", not these keys.
	 */
	public static final String PRO_MQTT_SERVER_URL_SSL						= "mqtt_server_url_ssl";
	public static final String PRO_MQTT_SERVER_URL_TCP						= "mqtt_server_url_tcp";
	public static final String PRO_MQTT_SERVER_KEEPALIVE					= "mqtt_server_keepalive";
	public static final String PRO_MQTT_FLAG								= "mqtt_flag";
	
		
	/**
	 * Keys for popup layout customization; even the RES_ID names hold key text such as
	 * "layout_text_res_id", not Android resource ids.
	 */
	public static final String XML_AND_DEFAULT_FLAG 		= "xml_and_default_flag";
	public static final String XML_TEXT_BUTTON_TYPE 		= "xml_text_button_type";
	public static final String XML_RICH_BUTTON_TYPE 		= "xml_rich_button_type";
	public static final String XML_TEXT_BUTTON_TAG_NAME 	= "xml_text_button_tag_name";
	public static final String XML_RICH_BUTTON_TAG_NAME 	= "xml_rich_button_tag_name";
	public static final String XML_LAYOUT_TEXT_RES_ID 		= "layout_text_res_id";
	public static final String XML_LAYOUT_RICH_RES_ID 		= "layout_rich_res_id";
	public static final String TOP_LAYOUT_FLAG 				= "top_layout_flag";
	
	public static final String TOP_TITLE_RES_ID 			= "top_title_res_id";
	public static final String TOP_TITLE_TYEP				= "top_title_type";
	public static final String TOP_TITLE_SIZE				= "top_text_size";
	public static final String TOP_TITLE_TEXT_DATA			= "top_title_text_data";
	public static final String TOP_TITLE_TEXT_COLOR			= "top_text_color";
	
	
	// top title
	public static final String TOP_BACKGROUND_COLOR 		= "top_background_color";
	public static final String TOP_BACKGROUND_RES_ID 		= "top_background_res_id";
	/**
	 * Unlike the surrounding constants these are plain words, "text" and "image", with no prefix,
	 * so they read as option values rather than key names.
	 */
	public static final String TOP_TITLE_TEXT 				= "text";
	public static final String TOP_TITLE_IMAGE 				= "image";
	
	// content
	public static final String CONTENT_BACKGROUND_COLOR 	= "content_background_color";
	public static final String CONTENT_BACKGROUND_RES_ID 	= "content_background_res_id";
	public static final String CONTENT_TEXT_SIZE 			= "content_text_size";
	public static final String CONTENT_TEXT_COLOR 			= "content_text_color";
	
	// popup base background
	public static final String POPUP_BACKGROUND_COLOR 		= "popup_background_color";	// button 등 범위를 벗어나는 부분
	public static final String POPUP_BACKGROUND_RES_ID 		= "popup_background_res_id";
	
	public static final String WEB_LINK_RICH_TOUCHLISTENER 	= "web_link_rich_touchListener";
	
	// bottom button layout
	public static final String BOTTOM_BACKGROUND_COLOR 		= "bottom_Background_color";
	public static final String BOTTOM_BACKGROUND_RES_ID 	= "bottom_Background_res_id";
	
	public static final String BOTTOM_TEXT_BTN_COUNT 		= "bottom_text_btn_count";			// 버튼 셋팅 개수
	public static final String BOTTOM_RICH_BTN_COUNT 		= "bottom_rich_btn_count";			// 버튼 셋팅 개수
	
	public static final String BOTTOM_BTN_TEXT_NAME 		= "bottom_btn_text_name";
	public static final String BOTTOM_BTN_TEXT_STATE 		= "bottom_btn_text_state";
	public static final String BOTTOM_BTN_TEXT_SIZE 		= "bottom_btn_text_size";
	public static final String BOTTOM_BTN_TEXT_COLOR 		= "bottom_btn_text_color";
	public static final String BOTTOM_BTN_RES_ID 			= "bottom_btn_res_id";
	
	/**
	 * The listener key values spell "clickListener" with a capital L, so any retyped key must keep
	 * that case.
	 */
	public static final String BOTTOM_BTN_TEXT_CLICKLISTENER 	="bottom_btn_text_clickListener";
	public static final String BOTTOM_BTN_RICH_CLICKLISTENER 	= "bottom_btn_rich_clickListener";
	
	/**
	 * Sentinel string "noToken"; compare with equals, since a string read from storage with the
	 * same text is a different object under ==.
	 */
	public static final String NO_TOKEN = "noToken";
	
	public static final String PRE_DOWNLOAD_SERVER_URL 		= "download_server_url";
	
	public static final String KEY_SOUND					= "sound";
	
	/**
	 * "d" is also the value of KEY_API_DEFAULT, so the two constants are interchangeable as
	 * strings even though they sit in different groups.
	 */
	public static final String KEY_DATA						= "d";
	
	
	/**
	 * License states as single letters; "P" also equals TYPE_PREV, so a raw value alone does not
	 * tell which constant it came from.
	 */
	public static final String LICENSE_ACTIVITY				= "A";
	public static final String LICENSE_PENDING				= "P";
	public static final String LICENSE_EXPIRED				= "E";
	
	/**
	 * 1000 * 60 * 30 is computed in int arithmetic as 1,800,000 and then widened to long, well
	 * inside int range; counted in milliseconds it is 30 minutes.
	 */
	public static final long EXPIRE_RETAINED_TIME			= 1000 * 60 * 30;
	
	public static final String POPUP_ACTIVITY				= "popup_activity";
	
	//lib_db
	public static final String KEY_ENC_PARAM				= "data";

    public static final String KEY_API_CODE                 = "code";
    public static final String KEY_API_MSG                  = "msg";
	public static final String KEY_API_DEFAULT              = "d";
	
	/**
	 * Yes/no flag letters; "N" also equals TYPE_NEXT.
	 */
	public static final String FLAG_Y						= "Y";
	public static final String FLAG_N						= "N";
	
	/**
	 * Result codes are three-digit strings, so match them with equals; parsing to int would turn
	 * "000" into 0 and lose the text form. Success is "000", then 1xx and 2xx values, then the 901
	 * to 907 block below.
	 */
	public static final String CODE_SUCCESS					= "000";
	public static final String CODE_INNER_ERROR				= "200";
	public static final String CODE_EXTRA_ERROR				= "201";
	public static final String CODE_NULL_PARAM				= "100";
	public static final String CODE_WRONG_SIZE_PARAM		= "101";
	public static final String CODE_WRONG_PARAM				= "102";
	public static final String CODE_DECRPYT_FAIL			= "103";
	public static final String CODE_PARSING_JSON_ERROR		= "104";
	public static final String CODE_WRONG_SESSION			= "105";
	public static final String CODE_ENCRYPT_ERROR			= "106";
	public static final String CODE_API_INVALID				= "109";
	/**
	 * 901 to 907 run consecutively; nothing here enforces uniqueness, so a new code must use an
	 * unused string.
	 */
	public static final String CODE_SESSION_EXPIRED			= "901";
	public static final String CODE_CONNECTION_ERROR		= "902";
	public static final String CODE_NOT_RESPONSE			= "903";
	public static final String CODE_URL_IS_NULL				= "904";
	public static final String CODE_PARAMS_IS_NULL			= "905";
	public static final String CODE_LICENSE_PENDING			= "906";
	public static final String CODE_LICENSE_EXPIRED			= "907";
	
	public static final String TYPE_PREV					= "P";
	public static final String TYPE_NEXT					= "N";
	
	// service action key
	
	public static final String ACTION_START					= "MQTT.START";
	/**
	 * These MQTT actions, with ACTION_START above, are exact strings; an intent's action must
	 * equal one of them character for character to match.
	 */
	public static final String ACTION_STOP					= "MQTT.STOP";
	public static final String ACTION_RECONNECT				= "MQTT.RECONNECT";
	public static final String ACTION_FORCE_START			= "MQTT.FORCE_START";
	public static final String ACTION_CHANGERECONNECT		= "MQTT.CHANGERECONNECT";
	
	/**
	 * The well-known C2DM/GCM intent action names of Google's messaging service; their text is
	 * fixed by that service.
	 */
	public static final String ACTION_REGISTRATION			= "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE				= "com.google.android.c2dm.intent.RECEIVE";
	
	/**
	 * Same text as the platform's Intent.ACTION_USER_PRESENT, ACTION_BOOT_COMPLETED and
	 * ACTION_PACKAGE_RESTARTED, so either spelling matches the same broadcasts.
	 */
	public static final String ACTION_USER_PRESENT			= "android.intent.action.USER_PRESENT";
	public static final String ACTION_BOOT_COMPLETED		= "android.intent.action.BOOT_COMPLETED";
	public static final String ACTION_ACTION_PACKAGE_RESTARTED= "android.intent.action.PACKAGE_RESTARTED";
	
	//////////////////////////////////////
	// redirect parameter
	//////////////////////////////////////
	public static final String API_LOGIN_PMS					= "loginPms.m";
	/**
	 * Each value, like API_LOGIN_PMS above, is a full request name ending in ".m".
	 */
	public static final String API_LOGOUT_PMS					= "logoutPms.m";
	public static final String API_SET_CONFIG					= "setConfig.m";
	public static final String API_NEW_MSG						= "newMsg.m";
	public static final String API_READ_MSG						= "readMsg.m";
	public static final String API_CLICK_MSG					= "clickMsg.m";
	public static final String API_COLLECT_LOG					= "collectLog.m";
	public static final String API_DEVICE_CERT					= "deviceCert.m";
	public static final String API_GET_SIGNKEY					= "getSignKey.m";
	
	/**
	 * PREF_READ_LIST and PREF_CLICK_LIST drop the "pref_" prefix the other keys here carry, so
	 * their stored keys are "read_list" and "click_list".
	 */
	public static final String PREF_APP_USER_ID					= "pref_app_user_id";
	public static final String PREF_ENC_KEY						= "pref_enc_key";
	public static final String PREF_LAST_API_TIME				= "pref_last_api_time";
	public static final String PREF_READ_LIST					= "read_list";
	public static final String PREF_CLICK_LIST					= "click_list";
	public static final String PREF_WEB_LINK_URL				= "pref_web_link_url";

	public static final String PREF_DEVICECERT_STATUS			= "pref_devicecert_status";
	
	//////////////////////////////////////
	// redirect data key
	//////////////////////////////////////
	public static final String KEY_MSG							= "message";
	/**
	 * KEY_MSG above is the full word "message", while the id and type keys are one letter, "i" and
	 * "t".
	 */
	public static final String KEY_MSG_ID						= "i";
	public static final String KEY_MSG_TYPE						= "t";
	public static final String KEY_NOTI_IMG						= "notiImg";
	public static final String KEY_NOTI_TITLE					= "notiTitle";
	public static final String KEY_NOTI_MSG						= "notiMsg";
	
	public static final String KEY_APP_USER_ID					= "id";
	
	public static final String DB_YESTERDAY						= "yesterday";
	/**
	 * The value is "registration_id", not the constant's name, so stored data is keyed by that
	 * text.
	 */
	public static final String DB_GCM_TOKEN						= "registration_id";
	public static final String DB_LOGINED_STATE					= "logined_state";
	public static final String DB_LICENSE_YESTERDAY				= "license_yesterday";
	public static final String DB_ALERT_FLAG					= "alert_flag";
	public static final String DB_APP_USER_ID					= "app_user_id";
	public static final String DB_MAX_USER_MSG_ID				= "max_user_msg_id";
	public static final String DB_CUST_ID						= "cust_id";
	public static final String DB_LOGINED_CUST_ID				= "logined_cust_id";
	public static final String DB_LICENSE_FLAG					= "license_flag";
	public static final String DB_MKT_FLAG						= "mkt_flag";
	public static final String DB_PRIVATE_FLAG					= "private_flag";
	public static final String DB_NOTI_FLAG						= "noti_flag";
	public static final String DB_RING_FLAG						= "ring_flag";
	public static final String DB_VIBE_FLAG						= "vibe_flag";
	public static final String DB_MSG_FLAG						= "msg_flag";
	public static final String DB_SERVER_URL					= "server_url";
	public static final String DB_ISPOPUP_ACTIVITY				= "ispopup_activity";
	public static final String DB_NOTIORPOPUP_SETTING			= "notiorpopup_setting";
	public static final String DB_APP_KEY						= "app_key";
	public static final String DB_APP_KEY_CHECK					= "app_key_check";
	public static final String DB_API_SERVER_CHECK				= "api_server_check";
	public static final String DB_MQTT_SERVER_CHECK				= "mqtt_server_check";
	/**
	 * These keys put the protocol before "url" ("mqtt_server_tcp_url"), while the
	 * PRO_MQTT_SERVER_URL pair puts it after ("mqtt_server_url_tcp"), so the two sets are not
	 * interchangeable.
	 */
	public static final String DB_MQTT_SERVER_TCP_URL			= "mqtt_server_tcp_url";
	public static final String DB_MQTT_SERVER_SSL_URL			= "mqtt_server_ssl_url";
	public static final String DB_API_LOG_FLAG					= "api_log_flag";
	public static final String DB_ONEDAY_LOG					= "oneday_log";
	public static final String DB_PRIVATE_LOG_FLAG				= "private_log_flag";
	public static final String DB_PRIVATE_PROTOCOL				= "private_protocol";
	public static final String DB_ENC_KEY						= "enc_key";
	public static final String DB_SDK_LOCK_FLAG					= "sdk_lock_flag";
	public static final String DB_SSL_SIGN_KEY					= "ssl_sign_key";
	public static final String DB_SSL_SIGN_PASS					= "ssl_sign_pass";
	
	////////////////////////////////////////////////////////
	// PMS Connect Status(apps)
	////////////////////////////////////////////////////////	
	public static final String DEVICECERT_COMPLETE				= "devicecert_complete";
	/**
	 * Four distinct status strings together with DEVICECERT_COMPLETE above; compare with equals.
	 */
	public static final String DEVICECERT_PROGRESS				= "devicecert_progress";	
	public static final String DEVICECERT_PENDING				= "devicecert_pending";
	public static final String DEVICECERT_FAIL					= "devicecert_fail";
	
	////////////////////////////////////////////////////////
	//  PROTOCOL
	////////////////////////////////////////////////////////
	public static final String PROTOCOL_TCP						= "T";
	/**
	 * Protocol codes are one letter each, "T" for TCP above and "S" here.
	 */
	public static final String PROTOCOL_SSL						= "S";

	///////////////	
	public static final int TEXTVIEW							= 0x01;
	public static final int LINEARLAYOUT						= 0x02;
	public static final int WEBVIEW								= 0x03;
	public static final int PROGRESSBAR							= 0x04;
	public static final int IMAGEVIEW							= 0x05;
	public static final int BUTTON_VIEW							= 0x06;
	public static final int IMAGE_BUTTON						= 0x07;
	public static final int RELATIVELAYOUT						= 0x08;
}

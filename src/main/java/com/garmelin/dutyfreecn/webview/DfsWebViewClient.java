/*
 * Routes each navigation from a DfsWebView. shouldOverrideUrlLoading tests the URL against scheme
 * prefixes in a fixed order and sends it to an outside app, the market, a call prompt through the
 * listener, an email composer, a SubWebViewActivity, MainActivity, or back into the same view.
 * Page start and finish go to an optional OnWebViewClientListener. Before KitKat, the server
 * domain's cookies are copied into the application after each navigation decision and page load.
 * The launch helpers wrap startActivity and report or swallow its failures.
 */
package com.garmelin.dutyfreecn.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmelin.dutyfreecn.DfsApplication;
import com.garmelin.dutyfreecn.MainActivity;
import com.garmelin.dutyfreecn.NormalPopupActivity;
import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.SubWebViewActivity;
import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.data.ResPreload;
import com.garmelin.dutyfreecn.network.HttpUrl;

import java.util.HashMap;
import java.util.Map;

public class DfsWebViewClient extends WebViewClient {
	private static final String TAG = "dfsWebViewClient";

	final String URL_SCHEME_MARKET = "market:";
	final String URL_SCHEME_PHONE = "tel:";
	final String URL_SCHEME_EMAIL = "mailto:";
	final String URL_SCHEME_ISPMOBILE = "ispmobile:";
	final String URL_SCHEME_INTENT = "intent:";
	final String URL_SCHEME_WXPAY = "weixin";
	final String ISPMOBILE_PACKAGE_NAME = "kvp.jjy.MispAndroid320"; //ISP 모바일 결제

	private DfsWebView mWebView;
	/**
	 * Set after construction through DfsWebView.setOnWebViewClientListener; the page callbacks
	 * check it for null, but the weixin and tel: branches call it directly, so it must be set
	 * before such links are clicked.
	 */
	private OnWebViewClientListener mWebViewClientListener;

	public DfsWebViewClient (DfsWebView webview) {
		mWebView = webview;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.d("shouldOverrideUrl: " + url);
		// true means WebView does not load the URL itself; only a main URL inside MainActivity, or
		// a failed market launch, leaves it false so the view loads it.
		boolean isOverrided = true;
		Context context = view.getContext();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Logger.d("set cookie at shouldOverride");
			DfsApplication.get().setCookieStr(getCookies());
		}
		// The prefix checks come before the page checks, so a tel: link inside MainActivity, for
		// example, is offered as a call rather than opened in a sub web view.
		if( url.startsWith(URL_SCHEME_WXPAY) ) {
			mWebViewClientListener.onWxPay(url);
			goWeChatPay(context, url);
		} else if( url.startsWith(URL_SCHEME_MARKET) ) { //schema == market
			isOverrided = launchExternal(context, url);
		} else if( useExternalBrowser(url) ) {
			isOverrided = launchExternal(context, url);
		} else if( url.startsWith(URL_SCHEME_ISPMOBILE) ) { //schema == ispmobile
			if( !launchExternal(context, url) ) { //ISPMOBILE 앱 실행이 되지 않으면 market://으로 이동.
				gotoMarket(context, ISPMOBILE_PACKAGE_NAME);
			}
		} else if( url.startsWith(URL_SCHEME_INTENT) ) {
			gotoIntent(context, url);
		} else if( url.startsWith(URL_SCHEME_PHONE) ) {
			mWebViewClientListener.onCallTo(url, context.getString(R.string.msg_call_to));
		} else if( url.startsWith(URL_SCHEME_EMAIL) ) {
			launchEmail(context, url);
		} else if( context instanceof MainActivity ) {
			if( !isMainUrl(url) ) {
				launchSubWebView(context, url, "");
			} else {
				isOverrided = false;
			}
		} else if( isMainUrl(url) ) {
			gotoMain(context, url);
		}else {
			// Any other page in a non-main screen is reloaded into this same view with a fixed
			// Referer header, and true keeps WebView from loading it a second time.
			Map<String, String> headers = new HashMap<>();
			headers.put("Referer", "https://secureapi.eximbay.com/");
			view.loadUrl(url, headers);
		}
		return isOverrided;
	}

	public void setOnWebViewClientListener(OnWebViewClientListener listener) {
		mWebViewClientListener = listener;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (mWebViewClientListener != null) {
			mWebViewClientListener.onPageStarted(url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.d("onPageFinished: " + url);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			DfsApplication.get().setCookieStr(getCookies());
		}
		if (mWebViewClientListener != null) {
			mWebViewClientListener.onPageFinished(url);
		}
	}

	//팝업으로 뜬 (폼 전송된) 페이지에서 뒤로가기했을 때 오류화면 안나오게
	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		resend.sendToTarget();
	}

	/**
	 * 메인화면으로 전환한다
	 * @param context
	 * @param url
	 */
	private void gotoMain(Context context, String url) {
		Intent intent_main = new Intent(context, MainActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing MainActivity has the activities above it
		// finished and receives this intent with the reload flag and URL instead of a new instance
		// being created.
		intent_main.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent_main.putExtra(Constants.PARAM_RELOAD, true);
		intent_main.putExtra(Constants.PARAM_URL, url);
		context.startActivity(intent_main);
	}

	private void goWeChatPay(Context context, String pUrl) {
		try {
			Intent intent_wx = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
			// Launched with request code 1 only from SubWebViewActivity or MainActivity; in any
			// other context nothing starts.
			if( context instanceof SubWebViewActivity ) {
				((SubWebViewActivity)context).startActivityForResult(intent_wx, 1);
			} else if( context instanceof MainActivity ) {
				((MainActivity)context).startActivityForResult(intent_wx, 1);
			}
		} catch (ActivityNotFoundException e) {
			gotoMarket(context, "com.tencent.mm");
		}
	}

	/**
	 * 앱스토어 전환
	 * @param context
	 * @param pkgName
	 */
	private void gotoMarket(Context context, String pkgName) {
		String url = "market://details?id="+pkgName;
		launchExternal(context, url);
	}

	/**
	 * SubWebViewActivity를 실행한다
	 * @param context
	 * @param url
	 * @param title
	 */
	private void launchSubWebView(Context context, String url, String title) {
		Intent intent = new Intent(context, SubWebViewActivity.class);
		intent.putExtra(Constants.PARAM_URL, url);
		intent.putExtra(Constants.PARAM_TITLE, title);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((MainActivity)context).startActivityForResult(intent, 105);
	}

	private boolean useExternalBrowser(String pUrl) {
		if( TextUtils.isEmpty(pUrl) ) return false;
		return false;
	}

	/**
	 * INTENT
	 * @param context
	 * @param pUrl
	 */
	private void gotoIntent(Context context, String pUrl) {
		//Intent 형태의 url에서 package= 다음에 나오는 패키지명을 추출하여 정의함
		String packageName = pUrl.replaceFirst(".+package=([a-zA-Z0-9\\.]+).*", "$1");
		if( !packageName.equals(pUrl) ) {
			if( isPackageInstalled(packageName, context) ) {
				String scheme = "";
				if (pUrl.contains("scheme")) {
					scheme = pUrl.replaceFirst(".+scheme=([a-zA-z0-9\\.-]+).*", "$1");
				}
				String uri = pUrl.replaceFirst("intent:(.+)#Intent;.*", "$1");
				// Without a scheme= part, the text between "intent:" and "#Intent;" is parsed as
				// the URI as it stands.
				if (!scheme.isEmpty())
					uri = scheme + ":" + uri;
				Logger.d("customUrl = " + uri);
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				context.startActivity(i);
			} else {
				gotoMarket(context, packageName);
			}
		}
	}

	private boolean isPackageInstalled(String packageName, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 외부 어플을 실행한다
	 * @param context
	 * @param url
	 * @return
	 */
	private boolean launchExternal(Context context, String url) {
		// true only if startActivity did not throw, e.g. false when no app handles the scheme;
		// callers use this to fall back to the market or to the view loading the URL.
		boolean result = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			context.startActivity(intent);
			result = true;
		} catch (Exception ex) {
			Logger.e("", ex);
		}
		return result;
	}

	/**
	 * 메인화면인지 체크
	 * @param pUrl
	 * @return
	 */
	private boolean isMainUrl(String pUrl) {
		boolean result = false;
		if( !TextUtils.isEmpty(pUrl) ) {
			ResPreload resPreLoad = DfsApplication.get().getDfsData().getResPreload();

			if( pUrl.equals(resPreLoad.data.urls.get(Constants.URL_KEY_MAIN)) || (pUrl.startsWith(HttpUrl.SERVER_DOMAIN) && pUrl.contains(HttpUrl.DEFAULT_URL_MAIN_POST)) || (pUrl.startsWith(HttpUrl.SERVER_DOMAIN) && pUrl.contains(HttpUrl.DEFAULT_URL_MAIN_POST2)) ) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 이메일 발송으로 이동
	 * @param context
	 * @param url
	 */
	private void launchEmail(Context context, String url) {
		try {
			// If no app handles the mailto: URI, the click is silently dropped.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {

		}
	}


	/**
	 *  Dialog Popup을 띄운다
	 *  @param context
	 *  @param url
	 */
	private void launchNormalPopup(Context context, String url) {
		Intent intent = new Intent(context, NormalPopupActivity.class);
		intent.putExtra(Constants.PARAM_URL, url);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	private String getCookies() {
		String cookies = null;
		CookieManager cookieManager = CookieManager.getInstance();
		try {
			cookies = cookieManager.getCookie( HttpUrl.SERVER_DOMAIN );
		} catch (Exception e) {e.printStackTrace();}
		// Callers always get a string: empty when the domain has no cookies or the lookup throws.
		if( cookies == null ) cookies = "";
		return cookies;
	}
	/**
	 * Implemented by the screen hosting the view; onWxPay and onCallTo let it react to payment and
	 * phone links, while the page callbacks mirror WebViewClient's.
	 */
	public interface OnWebViewClientListener {
		void onPageStarted(String url);
		void onPageFinished(String url);
		void onWxPay(String url);
		void onCallTo(String url, String msg);
		void onFinish();
	}
}

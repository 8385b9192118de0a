/*
 * Builds the configured WebView used by the app's screens. init sets page settings, installs
 * DfsWebViewClient, DfsWebChromeClient and an AndroidBridge visible to script as AppBridge,
 * extends the user agent and stores a UUID cookie for the server domain. Scroll steps and bridge
 * calls both go to the IWebView listener, so setIWebViewListener has to be called before the page
 * scrolls or calls the bridge. startUrl records the first URL it loads.
 */
package com.garmelin.dutyfreecn.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.common.Util;
import com.garmelin.dutyfreecn.network.HttpUrl;
import com.drataro.sdk.common.util.PhoneState;

public class DfsWebView extends WebView {

	private static final String JS_INTERFACE_NAME = "AppBridge";
	private String mStartUrl;
	private Context mContext;

	private IWebView mWebViewListener;
	private AndroidBridge mWebAppInf;
	private DfsWebViewClient mWebViewClient;
	/**
	 * Signed size of the last vertical scroll step over 3 pixels; 0 until the first one, so that
	 * first step is never reported.
	 */
	private int mPrevGap = 0;

	public DfsWebView(Context context) {
		super(context);
		init(context);
	}

	public DfsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		// In the layout editor init stops here and mWebViewClient stays null, so
		// setOnWebViewClientListener cannot be used there.
		if (isInEditMode()) {
			return;
		}
		mContext = context;
		// Starts with a space so that appending it to the default agent string gives "...
		// scheme/version".
		final String USER_AGENT = String.format(" %s/%s",  Util.getAppScheme(mContext), Util.getAppVersion(context));
		WebSettings settings = getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setSaveFormData(false);

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		mWebViewClient = new DfsWebViewClient(this);
		setWebViewClient(mWebViewClient);
		setWebChromeClient(new DfsWebChromeClient(context, this));
		mWebAppInf = new AndroidBridge(context, this);
		addJavascriptInterface(mWebAppInf, JS_INTERFACE_NAME);
		settings.setUserAgentString(settings.getUserAgentString().concat(USER_AGENT));
		Logger.d("user agent: " + settings.getUserAgentString());
		String uuid = PhoneState.getGlobalDeviceToken( mContext );
		Logger.d("uuid at WebView init: " + uuid);
		CookieManager cookieManager = CookieManager.getInstance();
		// Set during construction, before any startUrl call, so the device token cookie is present
		// for the first request to the server domain.
		cookieManager.setCookie(HttpUrl.SERVER_DOMAIN, "UUID="+uuid);
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			cookieManager.setAcceptThirdPartyCookies(this, true);
		}

	}


	public int getMyBottom() {
		return ((View)getParent()).getMeasuredHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Example: with mPrevGap 8, a move from 100 to 110 reports 10; a next step from 110 to 104
		// reports nothing but sets mPrevGap to -6. Steps of 3 pixels or less neither report nor
		// change mPrevGap.
		if (Math.abs(t - oldt) > 3) {
			int gap = t - oldt;
			// only report when scrolling keeps the same direction as the previous step
			if ((mPrevGap < 0 && gap < 0) || (mPrevGap > 0 && gap > 0)) {
				mWebViewListener.onScrollY(t - oldt);
			}
			mPrevGap = gap;
		}
	}

	public void startUrl(String pUrl) {
		mStartUrl = pUrl;
		loadUrl(pUrl);
	}

	public String getStartUrl() {
		return mStartUrl;
	}

	public void setIWebViewListener(IWebView listener) {
		mWebViewListener = listener;
	}

	public IWebView getIWebViewListener() {
		return mWebViewListener;
	}

	public void setOnWebViewClientListener(DfsWebViewClient.OnWebViewClientListener listener) {
		mWebViewClient.setOnWebViewClientListener(listener);
	}

}

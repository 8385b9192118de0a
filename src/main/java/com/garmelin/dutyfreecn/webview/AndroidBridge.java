/*
 * Exposes native actions to the page's JavaScript. Each @JavascriptInterface method logs its call,
 * then mostly forwards its arguments to the IWebView listener of the hosting DfsWebView,
 * percent-decoding URL arguments first. login and logout also update the shared ResMyPage member
 * info and send an SDK request whose reply is only logged. outLink and isInstalledApp need only
 * the Context. Android runs these methods on a WebView background thread, not the main thread, so
 * listener code receives the calls there.
 */
package com.garmelin.dutyfreecn.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garmelin.dutyfreecn.DfsApplication;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.data.ResMyPage;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.request.LoginPms;
import com.drataro.sdk.api.request.LogoutPms;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 *	브릿지 인터페이스
 */
public class AndroidBridge {

	private static final String TAG = AndroidBridge.class.getSimpleName();
	private final Context mContext;
	/**
	 * Stays null with the one-argument constructor; the instanceof DfsWebView checks below are
	 * then false, so those methods only log.
	 */
	private WebView mWebview;

	public AndroidBridge(Context context) {
		mContext = context;
	}

	public AndroidBridge(Context context, WebView web) {
		mContext = context;
		mWebview = web;
	}

	@JavascriptInterface
	public void fullbrowser(String type) {
		Logger.d("[fullbrowser]" + type);
		if (mWebview instanceof DfsWebView) {
			((DfsWebView)mWebview).getIWebViewListener().jsFullBrowser(type);
		}
	}
	
	/**
	 * JS에서 back 정보를 받았다.
	 */
	@JavascriptInterface
	public void back() { 
		Logger.d("[back]");
		if (mWebview instanceof DfsWebView) {
			((DfsWebView)mWebview).getIWebViewListener().jsBack();
		}
	}

	@JavascriptInterface
	public void imageUpload(final String goodsNo) {
		Logger.d("[uploadImage]");
		if (mWebview instanceof DfsWebView) {
			((DfsWebView)mWebview).getIWebViewListener().jsImageUpload((DfsWebView) mWebview, goodsNo);
		}
	}

	@JavascriptInterface
	public void passportUpload() {
		Logger.d("[passportUpload]");
		if (mWebview instanceof DfsWebView) {
			((DfsWebView)mWebview).getIWebViewListener().jsPassportUpload();
		}
	}

	@JavascriptInterface
	public void appPopup(String url, String title) {
		Logger.d("[appPopup] url: " + url + ", title: " + title );
		if (mWebview instanceof DfsWebView) {
			// The URL arrives percent-encoded, e.g. "a%2Fb%3Fc%3D1" decodes to "a/b?c=1" and any
			// '+' becomes a space; if decoding fails the listener gets an empty URL.
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				url = "";
				e.printStackTrace();
			}
			((DfsWebView)mWebview).getIWebViewListener().jsAppPopup(url, title);
		}
	}

	@JavascriptInterface
	public void shareSNS(String pType, String url, String msg, String imgUrl, String btnLabel) {
		Logger.d("[shareSNS] snsType: " + pType + ", url: " + url + ", content: " + msg + ", imageUrl: " + imgUrl + ", title: " + btnLabel);
		if (mWebview instanceof DfsWebView) {
			// Only url and imgUrl are decoded, each on its own; on failure that argument is passed
			// on still encoded, while msg and btnLabel pass through unchanged.
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				imgUrl = URLDecoder.decode(imgUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			((DfsWebView)mWebview).getIWebViewListener().onShareSNS(pType, url, msg, imgUrl, btnLabel);
		}
	}

	@JavascriptInterface
	public void outLink(String url) {
		// Needs no DfsWebView: the decoded URL goes to whatever app handles ACTION_VIEW for it,
		// and a decoding failure returns before any launch.
		try {
			url = URLDecoder.decode(url, "UTF-8");
			Logger.d("[outLink] url: " + url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// Throws when no installed app handles the URI's scheme; the exception is logged and the
		// page receives no signal.
		try {
			mContext.startActivity(intent);
		} catch (Exception ex) {
			Logger.e("", ex);
		}
	}

	@JavascriptInterface
	public void setCustNo(String custNo) {
	}

	@JavascriptInterface
	public void login(String userId, String userName) {
		Logger.d("[login] userId: " + userId + ", userName: " + userName);
		// Member info is updated before the login request and before jsLogin, so listener code
		// already sees the new user ID.
		ResMyPage resMyPage = DfsApplication.get().getDfsData().getResMyPage();
		if (resMyPage != null) {
			resMyPage.setMemberInfoByBridge(userId);
		}
		// The reply only reaches the log, and jsLogin runs without waiting for it.
		new LoginPms(mContext)
				.request(userId, null, new APIManager.APICallback() {
					@Override
					public void response(String code, JSONObject result) {
						Logger.d( "LoginPms: " + code + ", " + result.toString());
					}
		});

		if (mWebview instanceof DfsWebView) {
			((DfsWebView)mWebview).getIWebViewListener().jsLogin();
		}
	}

	@JavascriptInterface
	public void logout() {
		Logger.d("[logout]");
		ResMyPage resMyPage = DfsApplication.get().getDfsData().getResMyPage();
		if (resMyPage != null) {
			// Clears the member info with an empty ID; unlike login, the listener is told before
			// the logout request is sent.
			resMyPage.setMemberInfoByBridge("");
		}
		if (mWebview instanceof DfsWebView) {
			((DfsWebView)mWebview).getIWebViewListener().jsLogout();
		}
		new LogoutPms(mContext)
				.request(new APIManager.APICallback() {
					@Override
					public void response(String code, JSONObject result) {
						Logger.d( "LogoutPms: " + code + ", " + result.toString());
					}
				});
	}

	@JavascriptInterface
	public void openSetting() {
		Logger.d("[openSetting]");
	}

	@JavascriptInterface
	public void cartCount(final String count) {
		Logger.d("[cartCount]: " + count);
		if (mWebview instanceof DfsWebView) {
			((DfsWebView)mWebview).getIWebViewListener().jsCartCount(count);
		}
	}

	@JavascriptInterface
	public void mktText(String pMktTxt, String pMktTxtUrl) {
		Logger.d("[mktText]: " + pMktTxt + ", " + pMktTxtUrl);
		if (mWebview instanceof DfsWebView) {
			((DfsWebView)mWebview).getIWebViewListener().jsMktText(pMktTxt, pMktTxtUrl);
		}
	}

	@JavascriptInterface
	public boolean isInstalledApp(String pkgName) {
		PackageManager pm = mContext.getPackageManager();
		boolean appInstalledYn = false;
		// Any exception from the lookup, such as NameNotFoundException for a package that is not
		// installed, leaves the result false.
		try {
			pm.getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
			appInstalledYn = true;
		} catch (Exception e) {
		}
		return appInstalledYn;
	}
}

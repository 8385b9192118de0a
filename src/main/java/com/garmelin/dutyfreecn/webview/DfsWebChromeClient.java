/*
 * Handles a page's request to open a new window, which DfsWebView's settings allow, by showing a
 * DfsWebViewDialog that receives the transport message; returning true tells WebView the request
 * was taken.
 */
package com.garmelin.dutyfreecn.webview;

import android.content.Context;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garmelin.dutyfreecn.common.Logger;

public class DfsWebChromeClient extends WebChromeClient {
	private Context mContext;
	private DfsWebView mWebView;

	public DfsWebChromeClient(Context context, DfsWebView webview) {
		mContext = context;
		mWebView = webview;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
								  boolean isUserGesture, Message resultMsg) {
		Logger.d("onCreateWindow...");
		DfsWebViewDialog dialog = new DfsWebViewDialog(mContext, mWebView, resultMsg);
		dialog.show();
		return true;
	}
}

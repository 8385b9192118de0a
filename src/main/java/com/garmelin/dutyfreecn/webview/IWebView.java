/*
 * Declares the callbacks a host supplies for page-driven actions such as uploads, login, logout,
 * popups, cart count and back, plus scroll updates and SNS sharing.
 */
package com.garmelin.dutyfreecn.webview;

public interface IWebView {
	public void jsPassportUpload();
	public void jsImageUpload(DfsWebView webView, String goodsEvalNo);
	public void jsAppPopup(String linkUrl, String pageTitle);
	public void jsFullBrowser(String value);
	public void jsLogin();
	public void jsLogout();
    public void jsCartCount(String count);
    public void jsMktText(String text, String url);
	public void jsBack();

	public void onScrollY(int y);
	
	public void onShareSNS(String snsType, String url, String content, String imageUrl, String title);
}

package com.garmelin.dutyfreecn.webview;

public interface IWebView {
	public void jsPassportUpload();
	public void jsImageUpload(DfsWebView parent, String callbackUrl);
	public void jsAppPopup(String linkUrl, String pageTitle);
	public void jsFullBrowser(String linkUrl);
	public void jsLogin();
	public void jsLogout();
    /**
     * The count arrives as a String. Any numeric parsing, and handling of bad input, is left to
     * the implementer.
     */
    public void jsCartCount(String count);
    public void jsMktText(String mktKey, String mktText);
	public void jsBack();

	public void onScrollY(int y);
	
	public void onShareSNS(String title, String content, String url, String imgUrl, String type);
}

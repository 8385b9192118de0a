/*
 * Shows a web page in a popup dialog with a title header, a close control and a progress bar. Both
 * constructors run init, which inflates the layout and configures the popup WebView. When given a
 * Message, init places that WebView in the Message's WebViewTransport and sends it, so a window
 * opened by the parent page loads here. Page titles flow from the chrome client into the header,
 * and page start and finish toggle the progress bar. The close button and back press both run
 * window.close() in the page, whose onCloseWindow callback calls closeDialog; dismiss then returns
 * focus to the parent DfsWebView.
 */
package com.garmelin.dutyfreecn.webview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.common.Util;

public class DfsWebViewDialog extends Dialog {
    private TextView tvPopupTitle;
    private View rlPopupHeader;
    private WebView mWvPopup;
    private ProgressBar mProgress;

    private DfsWebView mParentWebView = null;
    private TextView mTvTitle;

    public DfsWebViewDialog(Context context, DfsWebView parent) {
        super(context, R.style.WebViewDialog);
        init(context, parent, null);
    }

    public DfsWebViewDialog(Context context, DfsWebView parent, Message resultMsg) {
        super(context, R.style.WebViewDialog);
        mParentWebView = parent;
        init(context, parent, resultMsg);
    }

    private void init(Context context, DfsWebView parent, Message resultMsg) {
        mParentWebView = parent;

        // Layout must be set before the findViewById calls below, otherwise they return null.
        super.setContentView(R.layout.activity_popupwebview);

        // The leading space separates this suffix from the default agent; for example scheme "app"
        // and version "1.2" give " app/1.2".
        String USER_AGENT = String.format(" %s/%s", Util.getAppScheme(context), Util.getAppVersion(context));

        // Both fields refer to the same TextView, so setTitle and onReceivedTitle overwrite each
        // other and the last call wins.
        tvPopupTitle = mTvTitle = (TextView) findViewById(R.id.tvPopupTitle);
        rlPopupHeader = findViewById(R.id.rlPopupHeader);
        mProgress = (ProgressBar) findViewById(R.id.popupProgress);
        mWvPopup = (WebView) findViewById(R.id.wvPopUp);
        // 웹뷰에서 자바스크립트실행가능
        WebSettings settings = mWvPopup.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport with overview mode lays the page out at its own viewport width and then
        // zooms out so it fits the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setUserAgentString(settings.getUserAgentString() + USER_AGENT);

        // 웹뷰클라이언트 지정
        mWvPopup.setWebViewClient(new PopUpWebViewClient());
        mWvPopup.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d("popup title om chrome: " + title);
                mTvTitle.setText(title);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                Logger.d("oncloseWindow");
                closeDialog();
            }

        });

        findViewById(R.id.vPopupClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss directly: the dialog closes only when the page's window.close()
                // leads WebChromeClient.onCloseWindow to call closeDialog.
                mWvPopup.loadUrl("javascript:window.close();");
            }
        });

        if (resultMsg != null) {
            // The cast relies on obj being the WebViewTransport that
            // WebChromeClient.onCreateWindow supplies; any other object throws ClassCastException.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWvPopup);
            // Sending hands mWvPopup back to the WebView that asked for a new window, which then
            // loads that window's content into it.
            resultMsg.sendToTarget();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        tvPopupTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        tvPopupTitle.setText(titleId);
    }

    public void setHeaderVisibility(boolean isVisbile) {
        rlPopupHeader.setVisibility(isVisbile ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismiss() {
        try {
            // The isShowing check skips dismissing a dialog that is not on screen; the catch
            // covers the IllegalArgumentException the window manager throws when the window is no
            // longer attached.
            if (isShowing())
                super.dismiss();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Focus returns to the parent page even if dismissing threw.
        if (mParentWebView != null)
            mParentWebView.requestFocus();
    }

    /**
     * Back does not call super, so it never dismisses on its own; it takes the same window.close()
     * path as the close button.
     */
    @Override
    public void onBackPressed() {
        // 자바 스크립트 백버튼이벤트
        mWvPopup.loadUrl("javascript:window.close();");
    }

    private class PopUpWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("popup url = " + url);
            // Returning false lets the popup WebView load every URL itself instead of passing it
            // to another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgress.setVisibility(View.VISIBLE);


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            mProgress.setVisibility(View.GONE);
        }

    }


    /**
     * Percentage of the display width the WebView occupies, truncated: a 540-pixel-wide view on a
     * 1080-pixel display gives 50; before layout the width is 0, giving 0.
     */
    private int getScale(WebView mWv) {
        Display dp = ((WindowManager) mWv.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int width = dp.getWidth();
        int webview_Width = mWv.getRight() - mWv.getLeft();

        Double val = new Double(webview_Width) / new Double(width);
        val = val * 100d;
        return val.intValue();
    }

    public void closeDialog() {
        try {
            dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows one web page as a popup screen. onCreate reads the URL and title from the launching intent
 * and puts the title in the header. It loads the URL into a web view with JavaScript on. The web
 * view client shows the progress bar when each page starts and hides it when that page finishes,
 * and the close view finishes the activity.
 */
package com.garmelin.dutyfreecn;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.Logger;

/**
 * 일반 팝업: param_title 을 제목으로, param_url 의 페이지를 웹뷰로 보여준다
 */
public class NormalPopupActivity extends AppCompatActivity {

    /**
     * Kept as a field so the web view client's callbacks, which run after onCreate has returned,
     * can reach the bar.
     */
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popupwebview);

        String url = getIntent().getStringExtra(Constants.PARAM_URL);
        Logger.d("normal popup url: " + url);

        ((TextView) findViewById(R.id.tvPopupTitle)).setText(getIntent().getStringExtra(Constants.PARAM_TITLE));
        // Must be assigned before loadUrl below, because the first onPageStarted already uses it.
        mProgress = (ProgressBar) findViewById(R.id.popupProgress);

        WebView wv = (WebView) findViewById(R.id.wvPopUp);
        wv.getSettings().setJavaScriptEnabled(true);
        // With a client set, links followed inside the page load in this web view instead of being
        // handed to another app.
        wv.setWebViewClient(new WebViewClient() {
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
        });
        wv.loadUrl(url);

        findViewById(R.id.vPopupClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

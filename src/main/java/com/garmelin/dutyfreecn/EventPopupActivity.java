/*
 * Shows a web page as a modal popup and reports back to the caller through the activity result.
 * onCreate loads the URL from the intent into a WebView whose client intercepts navigation. A
 * tapped link closes the popup with RESULT_OK and the link's URL, while the close view closes it
 * with RESULT_CANCELED. In both paths a ticked "do not show again" box saves the popup ID in
 * preferences before finishing.
 */
package com.garmelin.dutyfreecn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.common.PrefManager;

public class EventPopupActivity extends AppCompatActivity {

    private static final String TAG = "dfsEventPopupActivity";

    private CheckBox mChkNotShowAgain;
    private ProgressBar mProgress;
    private String mPopupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d("EventPopupActivity created");

        // A recreated instance finishes at once instead of rebuilding the popup, so the caller
        // gets the default canceled result with no URL.
        if (savedInstanceState != null) {
            Logger.d("EventPopupActivity savedInstanceState is NOT null.");
            finish();
        } else {
            setContentView(R.layout.activity_event_popup);
            String url = getIntent().getStringExtra(Constants.PARAM_EVENT_POPUP_URL);
            Logger.d("event popup url: " + url);
            mPopupId = getIntent().getStringExtra(Constants.PARAM_EVENT_POPUP_ID);

            WebView wv = (WebView) findViewById(R.id.wvEventPopup);
            wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.setBackgroundColor(Color.parseColor("#cccccc"));
            wv.setWebViewClient(new EventPopUpWebViewClient());
            wv.loadUrl(url);

            findViewById(R.id.vPopupClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    if (mChkNotShowAgain.isChecked()) {
                        PrefManager.getInstance().setString(EventPopupActivity.this, Constants.PREF_KEY_POPUP_ID, mPopupId);
                    }
                    finish();
                }
            });

            // These views are looked up after the close listener is set. That works because the
            // listener and the WebView callbacks only read them later, after onCreate has
            // returned.
            mChkNotShowAgain = (CheckBox) findViewById(R.id.chkPopup);
            mProgress = (ProgressBar) findViewById(R.id.popupProgress);

        }
    }

    /**
     * Back is swallowed, so the popup closes only through the close view or a link.
     */
    @Override
    public void onBackPressed() {
    }

    private class EventPopUpWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("popup url = " + url);
            if (mChkNotShowAgain.isChecked()) {
                PrefManager.getInstance().setString(EventPopupActivity.this, Constants.PREF_KEY_POPUP_ID, mPopupId);
            }
            Intent i = new Intent();
            i.putExtra(Constants.PARAM_URL, url);
            setResult(RESULT_OK, i);
            finish();
            return true;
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
}

/*
 * Entry point for deep links and app links that turns the incoming URI into a landing URL and
 * forwards it. When the host is landing, the url query parameter is passed only if, once
 * lowercased, it starts with one of the two scheme constants; otherwise an empty string is passed.
 * Any other host passes the whole URI, and an intent without data passes an empty string.
 * goLanding then routes to Intro when no preload data exists yet, or straight to MainActivity.
 */
package com.garmelin.dutyfreecn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.data.ResPreload;

/**
 * 딥링크 또는 앱링크로 접근시 진입
 */
public class LandingActivity extends DfsBaseActivity {
    private final String URL = "url";

    public static final String URL_HOME = "home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent != null) {
            Uri uri = intent.getData();
            Logger.d("Landing Uri: " + uri);

            if (uri != null) {
                Logger.d("host: " + uri.getHost() + ", url: " + uri.getQueryParameter(URL));
                String url = uri.getQueryParameter(URL);
                if (TextUtils.equals(uri.getHost(), "landing")) {
                    if (TextUtils.isEmpty(url) || (!url.toLowerCase().startsWith(Constants.SCHEME_TYPE_HTTP) && !url.toLowerCase().startsWith(Constants.SCHEME_TYPE_HTTPS))) {
                        // url 파라미터가 없거나 http(s) 주소가 아닌 경우
                        goLanding("");
                    } else {
                        // url 파라미터가 http(s) 주소인 경우 해당 주소로 이동
                        goLanding(url);
                    }
                } else {
                    // landing 이외의 호스트는 uri 전체를 전달
                    goLanding(uri.toString());
                }
            } else {
                goLanding("");
            }
        }
    }

    private void goLanding() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void goLanding(String url) {
        ResPreload resPreload = mApplication.getDfsData().getResPreload();
        // Without preload data the URL goes through Intro, whose launchMain forwards
        // PARAM_LANDING_URL to MainActivity once the preload succeeds.
        if (resPreload == null) {
            Logger.i("goto intro..");
            Intent intent = new Intent(this, Intro.class);
            intent.putExtra(Constants.PARAM_LANDING_URL, url);
            startActivity(intent);
        } else {
            Logger.i("goto main, first");
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward with the new URL
            // instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(Constants.PARAM_LANDING_URL, url);
            startActivity(intent);
        }

        finish();
    }
}

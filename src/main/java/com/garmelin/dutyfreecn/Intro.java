/*
 * Splash screen that plays a short intro animation while fetching preload data from the server,
 * then opens MainActivity. On first launch it asks for push consent and stores the answer; without
 * a network it only shows an error and closes. The preload response goes through an update check,
 * and its URL table is filled with defaults before launching. The animation and the response can
 * finish in either order, so mCompleteIntro works as a two-party latch: the first to finish sets
 * it, and the second launches MainActivity.
 */
package com.garmelin.dutyfreecn;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.common.Util;
import com.garmelin.dutyfreecn.data.ResPreload;
import com.garmelin.dutyfreecn.fragment.DfsDialogFragment.OnDialogClick;
import com.garmelin.dutyfreecn.network.HttpUrl;
import com.drataro.sdk.PMS;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.request.DeviceCert;
import com.drataro.sdk.api.request.SetConfig;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Intro extends DfsBaseActivity {

    private static final String TAG = "dfsIntro";

    /**
     * Results of getUpdateInfo; the preload listener compares them to pick which dialog to show.
     */
    private static final int UPDATE_NOT_NEED = 0x00; // 업데이트 불필요
    private static final int UPDATE_NORMAL = 0x01;   // 일반 업데이트
    private static final int UPDATE_FORCE = 0x02;    // 강제 업데이트

    // 인트로 애니메이션과 프리로드 응답 중 먼저 끝난 쪽이 true 로 설정
    private boolean mCompleteIntro = true;


    /**
     * Push SDK instance, created in setPMSSetting only when Util.isEmulator is false.
     */
    private transient PMS pms = null;

    // True from the preload request until its answer, so onRestart sends again what onStop cancelled.
    private boolean mPreloadPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset first so the animation/preload handshake starts closed; neither side may launch
        // MainActivity until the other has finished.
        mCompleteIntro = false;

        super.onCreate(savedInstanceState);

        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_intro);

        // for crashlytics
        Fabric.with(this, new Crashlytics());

        // Domain setup runs before initData posts to HttpUrl.API_PRELOAD.
        setDomainInfo();
        setIntroAnimation();

        if (Util.isNetworkAvailable(this)) {
            // On first launch the consent dialog comes first, and both buttons lead through
            // showPushAgreeStatus to initData, so the preload waits for the answer; later launches
            // load at once.
            if (isFirstLaunched()) {
                showOkCancelDialog(new OnDialogClick() {
                    @Override
                    public void doPositiveClick() {
                        showPushAgreeStatus(true);
                    }

                    @Override
                    public void doNegativeClick() {
                        showPushAgreeStatus(false);
                    }
                }, getString(R.string.push_confirm_title), getString(R.string.push_confirm_msg), getString(R.string.push_btn_receive_agree), getString(R.string.push_btn_receive_reject));
            } else {
                initData();
            }
        } else {
            // Without a network no preload is requested, so the response side of the handshake
            // never happens and the only exit is this dialog, which closes the activity.
            showOkDialog(new OnDialogClick() {
                @Override
                public void doPositiveClick() {
                    finish();
                }

                @Override
                public void doNegativeClick() {
                    finish();
                }
            }, getString(R.string.dialog_title_normal), getString(R.string.msg_network_unavailable), null);
        }
    }

    @Override
    protected void onStop() {
        // Requests tagged with TAG are cancelled when the screen stops; mPreloadPending stays true
        // so onRestart can send the preload again.
        super.onStop();

        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Resends with an empty parameter map, the same body initData posts.
        if (mPreloadPending) {
            requestPost(HttpUrl.API_PRELOAD, new HashMap<String, String>(), listenerPreload, errorPreload, TAG);
        }
    }

    /**
     * Saves the push choice and clears the first-launch flag so the consent dialog appears only
     * once. It then shows a confirmation, and either of its buttons calls initData.
     */
    private void showPushAgreeStatus(boolean bAgree) {
        String msg;

        if (bAgree) {
            mPref.setBoolean(this, Constants.PREF_KEY_RECEIVE_PUSH, true);
            msg = getString(R.string.push_msg_receive_agree);
        } else {
            mPref.setBoolean(this, Constants.PREF_KEY_RECEIVE_PUSH, false);
            msg = getString(R.string.push_msg_receive_reject);
        }

        // 메시지 (현재날짜 및 ~으로 표시)
        msg = String.format(msg, Util.getCurrentDate());

        // 앱 최초 실행 설정을 false 한다
        mPref.setBoolean(this, Constants.PREF_KEY_FIRST_LAUNCHED, false);

        showOkDialog(new OnDialogClick() {
            @Override
            public void doPositiveClick() {
                initData();
            }

            @Override
            public void doNegativeClick() {
                initData();
            }
        }, getString(R.string.push_confirm_title), msg, getString(R.string.txt_ok));
    }

    private void setDomainInfo() {
        String domain = getPrefDomainSetting();
        String domainSecure = "https://mobile.shop.example";

        HttpUrl.setServerDomain(domain, domainSecure);
        HttpUrl.setApiUrl();
    }

    private void initData() {

        flushSessionCookie(this);

        Map<String, String> params = new HashMap<>();
        // Marked pending before queueing so an onStop/onRestart cycle in between resends the
        // request; both listeners clear the flag.
        mPreloadPending = true;
        requestPost(HttpUrl.API_PRELOAD, params, listenerPreload, errorPreload, TAG);

        // PMS init
        if (!Util.isEmulator()) {
            // The push SDK reads PREF_KEY_RECEIVE_PUSH, which on first launch showPushAgreeStatus
            // has already saved by the time initData runs.
            setPMSSetting();
        }
    }

    private Response.Listener<JSONObject> listenerPreload = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            mPreloadPending = false;
            Logger.d("response = " + response.toString());

            // Any code other than RESULT_CODE_OK shows the response's RESULT_MSG text, and
            // dismissing that dialog closes the intro.
            switch (mParser.parsePreload(response)) {
                case Constants.RESULT_CODE_OK:
                    // A normal update lets the user open the store or continue; a forced update
                    // offers only the store or exit. In both, choosing the store opens it and
                    // finishes this screen.
                    int updateFlag = getUpdateInfo();
                    if (updateFlag == UPDATE_NORMAL) {
                        showOkCancelDialog(new OnDialogClick() {
                            @Override
                            public void doPositiveClick() {
                                goUpdate();
                                finish();
                            }

                            @Override
                            public void doNegativeClick() {
                                // Declining a normal update counts as the response side of the
                                // handshake, so MainActivity opens now if the animation already
                                // ended, otherwise when it ends.
                                if (mCompleteIntro) {
                                    // 인트로 애니메이션이 끝난 경우
                                    launchMain();
                                } else {
                                    // 인트로 애니메이션 진행중
                                    mCompleteIntro = true;
                                }
                            }
                        }, getString(R.string.dialog_title_normal), getString(R.string.msg_update_normal), getString(R.string.txt_ok), getString(R.string.txt_cancel));
                    } else if (updateFlag == UPDATE_FORCE) {
                        showOkCancelDialog(new OnDialogClick() {
                            @Override
                            public void doPositiveClick() {
                                goUpdate();
                                finish();
                            }

                            @Override
                            public void doNegativeClick() {
                                finish();
                            }
                        }, getString(R.string.dialog_title_normal), getString(R.string.msg_update_force), getString(R.string.txt_update), getString(R.string.txt_exit));
                    } else {
                        // No update needed, so this is the response side of the handshake.
                        // Example: if the animation ends first it turns the flag from false to
                        // true, and this branch then sees true and launches. If the response comes
                        // first, it only sets the flag, and the animation end launches.
                        if (mCompleteIntro) {
                            // 인트로 애니메이션이 끝난 경우
                            launchMain();
                        } else {
                            // 인트로 애니메이션 진행중
                            mCompleteIntro = true;
                        }
                    }
                    break;
                default:
                    showOkDialog(new OnDialogClick() {
                        @Override
                        public void doPositiveClick() {
                            finish();
                        }

                        @Override
                        public void doNegativeClick() {
                            finish();
                        }
                    }, getString(R.string.dialog_title_normal), response.optString(Constants.RESULT_MSG), null);
                    break;
            }
        }
    };

    private Response.ErrorListener errorPreload = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Clearing the flag keeps onRestart from resending after a failure; the dialog then
            // closes the intro.
            mPreloadPending = false;
            Logger.e("requestHttp error: " + error.toString(), error);
            showOkDialog(new OnDialogClick() {
                @Override
                public void doPositiveClick() {
                    finish();
                }

                @Override
                public void doNegativeClick() {
                    finish();
                }
            }, getString(R.string.dialog_title_normal), getString(R.string.msg_network_error), null);
        }
    };

    /**
     * Passes the preload's event popup ID and any landing URL that LandingActivity put in this
     * intent. CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of
     * stacking a new one, and finish removes the intro from the back stack.
     */
    private void launchMain() {
        ResPreload res = mApplication.getDfsData().getResPreload();

        // 프리로드 데이터 검사
        checkPreloadData(res);

        String landingUrl = getIntent().getStringExtra(Constants.PARAM_LANDING_URL);
        String popupId = res.getEventId();

        Intent intent = new Intent(Intro.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra(Constants.PARAM_EVENT_POPUP_ID, popupId);
        intent.putExtra(Constants.PARAM_LANDING_URL, landingUrl);
        startActivity(intent);
        finish();
    }

    /**
     * 프리로드 데이터 검사 및 기본값 설정
     *
     * @param res
     */
    private void checkPreloadData(ResPreload res) {
        // Replaces every missing or non-http(s) entry among the fourteen URL keys with its HttpUrl
        // default by editing the given ResPreload's map in place. A missing map is created first
        // so the puts below cannot fail. Example: a main URL of "" or one starting with ftp
        // becomes HttpUrl.DEFAULT_URL_MAIN, while one starting with https is kept.
        if (res.data.urls == null) {
            res.data.urls = new HashMap<>();
        }
        // main
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_MAIN))) {
            res.data.urls.put(Constants.URL_KEY_MAIN, HttpUrl.DEFAULT_URL_MAIN);
        }
        // category
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_CATEGORY))) {
            res.data.urls.put(Constants.URL_KEY_CATEGORY, HttpUrl.DEFAULT_URL_CATEGORY);
        }
        // search
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_SEARCH))) {
            res.data.urls.put(Constants.URL_KEY_SEARCH, HttpUrl.DEFAULT_URL_SEARCH);
        }
        // brand
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_BRAND))) {
            res.data.urls.put(Constants.URL_KEY_BRAND, HttpUrl.DEFAULT_URL_BRAND);
        }
        // goodsdetail
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_GOODS))) {
            res.data.urls.put(Constants.URL_KEY_GOODS, HttpUrl.DEFAULT_URL_GOODS);
        }
        // 5시간샵
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_5HOURS))) {
            res.data.urls.put(Constants.URL_KEY_5HOURS, HttpUrl.DEFAULT_URL_5HOURS);
        }
        // 장바구니
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_CART))) {
            res.data.urls.put(Constants.URL_KEY_CART, HttpUrl.DEFAULT_URL_CART);
        }
        // customsearch
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_CUSTOM_SEARCH))) {
            res.data.urls.put(Constants.URL_KEY_CUSTOM_SEARCH, HttpUrl.DEFAULT_URL_CUSTOM_SEARCH);
        }
        // 주문
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_ORDER))) {
            res.data.urls.put(Constants.URL_KEY_ORDER, HttpUrl.DEFAULT_URL_ORDER);
        }
        // 최근 본 상품
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_RECENT))) {
            res.data.urls.put(Constants.URL_KEY_RECENT, HttpUrl.DEFAULT_URL_RECENT);
        }
        // 상품교환
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_EXCHANGE))) {
            res.data.urls.put(Constants.URL_KEY_EXCHANGE, HttpUrl.DEFAULT_URL_EXCHANGE);
        }
        // 알림센터
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_ALIM))) {
            res.data.urls.put(Constants.URL_KEY_ALIM, HttpUrl.DEFAULT_URL_ALIM);
        }
        // 로그인
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_LOGIN))) {
            res.data.urls.put(Constants.URL_KEY_LOGIN, HttpUrl.DEFAULT_URL_LOGIN);
        }
        // 로그아웃
        if (isInvalidUrl(res.data.urls.get(Constants.URL_KEY_LOGOUT))) {
            res.data.urls.put(Constants.URL_KEY_LOGOUT, HttpUrl.DEFAULT_URL_LOGOUT);
        }
    }

    private boolean isInvalidUrl(String url) {
        // Null and empty count as invalid; otherwise the lowercased URL must start with one of the
        // two scheme constants.
        return (TextUtils.isEmpty(url)
                || (!url.toLowerCase().startsWith(Constants.SCHEME_TYPE_HTTP) && !url.toLowerCase().startsWith(Constants.SCHEME_TYPE_HTTPS)));
    }

    private void setIntroAnimation() {
        // Five views animate at once, but only the listener on vMove2's animation takes part in
        // the handshake, so its end counts as the end of the intro.
        View vMove3 = findViewById(R.id.vMove3);
        Animation animMove3 = AnimationUtils.loadAnimation(this, R.anim.anim_intro_move3);

        View vMove1 = findViewById(R.id.vMove1);
        Animation animMove1 = AnimationUtils.loadAnimation(this, R.anim.anim_intro_move1);

        View vMove5 = findViewById(R.id.vMove5);
        Animation animMove5 = AnimationUtils.loadAnimation(this, R.anim.anim_intro_move5);

        View vMove4 = findViewById(R.id.vMove4);
        Animation animMove4 = AnimationUtils.loadAnimation(this, R.anim.anim_intro_move4);

        View vMove2 = findViewById(R.id.vMove2);
        Animation animMove2 = AnimationUtils.loadAnimation(this, R.anim.anim_intro_move2);
        animMove2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mCompleteIntro) {
                    // 프리로드 데이터 응답은 받은 경우
                    launchMain();
                } else {
                    // 프리로드 데이터 응답 전
                    mCompleteIntro = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        vMove3.startAnimation(animMove3);
        vMove1.startAnimation(animMove1);
        vMove5.startAnimation(animMove5);
        vMove4.startAnimation(animMove4);
        vMove2.startAnimation(animMove2);
    }

    private void setPMSSetting() {
        // Sets how the push SDK shows notifications and sends a DeviceCert request. It then sends
        // the stored push consent through SetConfig; both responses are only logged.
        pms = PMS.getInstance(getApplicationContext());

        pms.setPopupSetting(false, getApplicationContext().getString(R.string.app_name));
        pms.setPopupNoti(true);
        pms.setRingMode(true);
        pms.setVibeMode(true);
        pms.setIsPopupActivity(true);
        pms.setNotiOrPopup(false);

        new DeviceCert(this).request(new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject result) {
                Logger.i("DeviceCert response json = " + result);
            }
        });

        //푸시 수신 여부에 따라 광고 푸시 수신 동의 설정.
        final boolean isPush = mPref.getBoolean(this, Constants.PREF_KEY_RECEIVE_PUSH, false);
        // The same Y/N value goes to all three arguments; false is used when the preference was
        // never saved.
        new SetConfig(getApplicationContext()).request(isPush ? "Y" : "N", isPush ? "Y" : "N", isPush ? "Y" : "N", new APIManager.APICallback() {
            @Override
            public void response(String s, JSONObject jsonObject) {
                if (jsonObject != null) {
                    Logger.d("SetConfig response = " + jsonObject.toString());
                }
            }
        });
    }

    /**
     * 서버 버전과 현재 설치된 버전을 비교해 업데이트 정보를 가져온다
     *
     * @return 업데이트 정보 (UPDATE_~~)
     */
    private int getUpdateInfo() {
        // Example: if Util.compareVersion returns a negative result and isForceUpdate is true, the
        // result is UPDATE_FORCE, and with false it is UPDATE_NORMAL. A zero or positive result
        // keeps UPDATE_NOT_NEED. serverVersion stays empty when no preload is stored.
        int updateInfo = UPDATE_NOT_NEED;
        String curVersion = Util.getAppVersion(this);
        String serverVersion = "";

        ResPreload resPreload = mApplication.getDfsData().getResPreload();
        if (resPreload != null) {
            serverVersion = resPreload.getVersion();
        }
        Logger.d("server ver: " + serverVersion + ", cur ver: " + curVersion);

        if (Util.compareVersion(curVersion, serverVersion) < 0) {
            if (resPreload.isForceUpdate()) {
                updateInfo = UPDATE_FORCE;
            } else {
                updateInfo = UPDATE_NORMAL;
            }
        }

        return updateInfo;
    }

    /**
     * 업데이트 스토어로 이동
     */
    private void goUpdate() {
        Logger.d("" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market scheme opens the store page for this package; if no app handles it, the
        // exception is logged and the caller still finishes.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Logger.d(ex.getMessage());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

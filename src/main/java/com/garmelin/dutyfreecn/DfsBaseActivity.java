/*
 * Base activity that subclasses extend for shared behaviour: network calls, drawers, bottom and
 * pop-up menus, cart and notification badges, photo and QR capture, phone calls, dialogs and
 * WebView cookies. onCreate wires up the application, JSON parser, HTTP manager, Volley queue and
 * preferences. Layout-dependent setup is left to subclasses, which call setDrawerLayout,
 * setBottomBar and setGMenuBar after inflating a layout with the expected view ids. Permission
 * requests, their results and activity results are routed through the request codes below. Several
 * fields are static, so the cart count and the share SDK handles are shared by every activity of
 * this type.
 */
package com.garmelin.dutyfreecn;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.CustomProgWheelDialog;
import com.garmelin.dutyfreecn.common.IChildLinkClicked;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.common.PrefManager;
import com.garmelin.dutyfreecn.common.Util;
import com.garmelin.dutyfreecn.data.ParseJson;
import com.garmelin.dutyfreecn.data.ResPreload;
import com.garmelin.dutyfreecn.fragment.CatBrandFragment;
import com.garmelin.dutyfreecn.fragment.CatCategoryFragment;
import com.garmelin.dutyfreecn.fragment.DfsDialogFragment;
import com.garmelin.dutyfreecn.fragment.MyPageFragment;
import com.garmelin.dutyfreecn.network.HttpManager;
import com.garmelin.dutyfreecn.network.HttpUrl;
import com.garmelin.dutyfreecn.network.VolleySingleton;
import com.garmelin.dutyfreecn.webview.DfsWebView;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 공통 기능을 제공하는 기초 액티비티
 */
public class DfsBaseActivity extends AppCompatActivity implements IChildLinkClicked {
    /**
     * Tag used for this class's own requests; onStop cancels requests carrying exactly this tag.
     */
    private static final String TAG = "dfsDfsBaseActivity";

    /**
     * Shared singletons fetched in onCreate; every helper below assumes onCreate has run.
     */
    protected DfsApplication mApplication;
    protected ParseJson mParser;
    protected HttpManager mHttpManager;
    protected RequestQueue mRequestQueue;
    protected PrefManager mPref;

    /**
     * The drawer fields stay null until setDrawerLayout runs, so openDrawer and closeDrawer check
     * for null before touching them.
     */
    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected View mLeftDrawer;
    protected View mRightDrawer;

    /**
     * Dimmed overlays behind the pop-up menus. The GMenu pair is set by setBottomBar, and the
     * Custom pair is set only when this is a MainActivity. Their visibility is what the toggle
     * methods read as "menu open".
     */
    protected View mDimmedViewGMenu;
    protected View mDimmedViewBottomGMenu;
    protected View mDimmedViewCustom;
    protected View mDimmedViewBottomCustom;

    /**
     * Cart badge views: the single-digit view shows counts 1–9, the double-digit view shows 10 and
     * up. Both stay null until setBottomBar runs.
     */
    protected TextView mCartCntSingle;
    protected TextView mCartCntDouble;
    /**
     * Static, so a count fetched in one activity is shown by displayCartCount in any other.
     */
    public static int mCartCount = 0;

    protected DfsWebView mWebView;

    protected MyPageFragment mFragMyPage;

    /**
     * Share SDK handles are static and shared by all subclasses. initQQ creates the QQ instance
     * only once, while initWeibo and setWeChat replace their handle on every call.
     */
    public static IWeiboShareAPI mWeiboShareAPI = null;
    public static Tencent mTencent;
    public static IWXAPI mWeChatApi;

    protected CatCategoryFragment mFragCategory;
    protected CatBrandFragment mFragBrand;

    /**
     * Looping frame animation built once in onCreate and reused by showLoadingProgress.
     */
    AnimationDrawable mLoadingAnim;

    /**
     * Request codes for results and permission requests.
     */
    protected static final int REQ_GET_IMAGE_FROM_CAMERA = 100;
    /**
     * Request codes are used both as activity-result codes and as permission-request codes. The
     * camera code serves both channels, which Android keeps apart.
     */
    protected static final int REQ_GET_IMAGE_FROM_GALLERY = 101;
    protected static final int REQ_EVENT_POPUP = 102;
    protected static final int REQ_SEARCH = 103;
    protected static final int REQ_SETTING = 104;
    public static final int REQ_LAUNCH_SUB_ACTIVITY = 105;
    protected static final int REQ_PERMISSION_FROM_LIBRARY = 106;

    /**
     * Points at the file the camera should write to. It is reset at each capture attempt and set
     * only when that file was created.
     */
    Uri mCurrentSavedPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parser receives this activity as its context, while the HTTP manager and Volley
        // queue are built from the application context so they are not tied to this activity's
        // lifetime.
        mApplication = DfsApplication.get();
        mParser = new ParseJson(DfsBaseActivity.this);

        mHttpManager = HttpManager.getInstance(getApplicationContext());
        mRequestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        mPref = PrefManager.getInstance();

        // Builds the loading frames here so showLoadingProgress never finds mLoadingAnim null.
        prepareLoadingAnim();
    }

    /**
     * Creates a fresh share API on every call and registers it with the app key from Constants;
     * the result is stored in the static field.
     */
    protected void initWeibo(Context context) {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, Constants.WEIBO_APP_KEY);
        mWeiboShareAPI.registerApp();
    }

    protected void initQQ(Context context) {
        // The static field keeps the first instance, so later calls from any activity reuse it.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only requests whose tag equals TAG are cancelled; requests sent with another tag keep
        // running after the activity stops.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }


    /**
     * Parses a JSON file into an instance of classType with Gson. It returns null when the file
     * does not exist. Gson's unchecked parse exceptions are not caught and reach the caller. The
     * stream is closed in finally on every path.
     */
    public <T> T loadJson(Class<T> classType, File fileCache) {
        T ret = null;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileCache);
            Gson gson = new Gson();
            ret = gson.fromJson(new BufferedReader(new InputStreamReader(fis)), classType);
        } catch (FileNotFoundException e) {
            Logger.e("File Not Found : ", e);
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                Logger.e("File close : ", e);
            }
        }
        return ret;
    }


    protected boolean isFirstLaunched() {
        // Returns true when the key has never been written, because true is the default.
        boolean bFirst = mPref.getBoolean(this, Constants.PREF_KEY_FIRST_LAUNCHED, true);
        Logger.d("isFirstLaunched: " + bFirst);
        return bFirst;
    }

    /**
     * Reads the saved domain setting, falling back to the built-in default when none is stored.
     */
    protected String getPrefDomainSetting() {
        String prefDomainSetting = mPref.getString(this, Constants.PREF_KEY_SETTING_DOMAIN_3, "http://mobile.shop.example");
        Logger.d("prefDomainSetting: " + prefDomainSetting);
        return prefDomainSetting;
    }

    protected void requestGet() {

    }

    /**
     * With no network, the user gets an OK dialog and no request is sent. Otherwise a null
     * errListener is replaced by mErrListener, so every failure is at least logged and toasted.
     */
    protected void requestGet(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errListener, String tag) {
        if (!Util.isNetworkAvailable(this)) {
            showOkDialog(null, getString(R.string.dialog_title_normal), getString(R.string.msg_network_unavailable), null);
        } else {
            mHttpManager.requestHttp(Request.Method.GET, url, null, listener, (errListener == null) ? mErrListener : errListener, tag);
        }
    }

    protected void requestPost(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errListener, String tag) {
        // showOkDialog is wrapped here because showing a DialogFragment can throw, for example
        // after the activity's state has been saved. In that case the same message falls back to a
        // toast.
        if (!Util.isNetworkAvailable(this)) {
            try {
                showOkDialog(null, getString(R.string.dialog_title_normal), getString(R.string.msg_network_unavailable), null);
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.msg_network_unavailable), Toast.LENGTH_SHORT).show();
            }
        } else {
            mHttpManager.requestHttp(Request.Method.POST, url, params, listener, (errListener == null) ? mErrListener : errListener, tag);
        }
    }

    protected void requestMultipart(String url, Map<String, String> stringMap, File image, ByteArrayOutputStream stream, HttpManager.MultipartProgressListener progListener, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String tag) {
        // Unlike GET and POST, no network check is done before a multipart upload; only the null
        // error listener is defaulted.
        mHttpManager.requestHttpMultipart(url, stringMap, image, stream, progListener, listener, (errorListener == null) ? mErrListener : errorListener, tag);
    }

    /**
     * Default error handler: logs the Volley error and shows a short network-error toast.
     */
    private Response.ErrorListener mErrListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.e("requestHttp error: " + error.toString(), error);
            Toast.makeText(DfsBaseActivity.this, getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }
    };

    protected void setDrawerLayout() {
        Logger.d("setDrawerLayout");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Both description strings are app_name. Opening one drawer locks the other closed, and
        // closing it unlocks the other, so at most one drawer is open at a time.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                R.string.app_name,
                R.string.app_name
        ) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Any drawer other than the left one is treated as the right (my-page) drawer. Its
                // fragment's data is refreshed each time it opens, so mFragMyPage must already be
                // committed.
                if (drawerView.getId() == R.id.leftDrawer) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightDrawer);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mLeftDrawer);
                    mFragMyPage.refreshMyData();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (drawerView.getId() == R.id.leftDrawer) {
                    // Closing the left drawer resets it to the category tab, so the next opening
                    // starts there.
                    setCategorySelected();
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightDrawer);
                } else {
                    mFragMyPage.listToTop();
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mLeftDrawer);
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

        };
        // The drawer views are looked up after the toggle is built. That is fine because the
        // callbacks only read them later, when a drawer moves.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mLeftDrawer = findViewById(R.id.leftDrawer);
        mRightDrawer = findViewById(R.id.rightDrawer);

        // The category fragment must exist before setCategorySelected, which replaces it into
        // flCategory and calls its initLayout.
        mFragCategory = new CatCategoryFragment();
        // The category fragment calls back through mTabListener to switch to the brand tab in
        // offline mode.
        mFragCategory.setTabListener(mTabListener);
        mFragBrand = new CatBrandFragment();

        setCategorySelected();

        findViewById(R.id.vCategory).setOnClickListener(catTabListener);
        findViewById(R.id.vBrand).setOnClickListener(catTabListener);

        FragmentTransaction ftMyPage = getSupportFragmentManager().beginTransaction();
        mFragMyPage = new MyPageFragment();
        // The my-page fragment is created and committed here; the drawer callbacks above rely on
        // it.
        ftMyPage.replace(R.id.flMyPage, mFragMyPage).commit();

    }

    public CatCategoryFragment.moveTab mTabListener = new CatCategoryFragment.moveTab() {

        @Override
        public void selectBrand() {
            // Switches to the brand tab with offline=true rather than the normal brand view.
            setOffLineSelected();
        }
    };

    /**
     * Marks the brand tab selected and shows the brand fragment with "offline" set to true. If
     * anything in the try throws, including setArguments on an already-active fragment, the
     * fallback replaces the fragment without new arguments using a state-loss-tolerant commit.
     */
    private void setOffLineSelected() {
        findViewById(R.id.vBrand).setSelected(true);
        findViewById(R.id.vCategory).setSelected(false);
        try {
            Bundle b = new Bundle();
            b.putBoolean("offline", true);
            mFragBrand.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.flCategory, mFragBrand).commit();
        } catch (Exception e) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flCategory, mFragBrand)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Shows the category fragment. commit() can throw once state is saved, so the catch retries
     * with commitAllowingStateLoss. The content descriptions mark which tab is chosen for
     * accessibility.
     */
    private void setCategorySelected() {
        findViewById(R.id.vCategory).setSelected(true);
        findViewById(R.id.vBrand).setSelected(false);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.flCategory, mFragCategory).commit();
        } catch (Exception e) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flCategory, mFragCategory)
                    .commitAllowingStateLoss();
        }
        mFragCategory.initLayout();


        findViewById(R.id.vCategory).setContentDescription("选择 商品分类 按钮");
        findViewById(R.id.vBrand).setContentDescription("品牌 按钮");

    }

    /**
     * Same as setOffLineSelected but with offline=false, and it also updates the accessibility
     * descriptions.
     */
    private void setBrandSelected() {
        findViewById(R.id.vBrand).setSelected(true);
        findViewById(R.id.vCategory).setSelected(false);
        try {
            Bundle b = new Bundle();
            b.putBoolean("offline", false);
            mFragBrand.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.flCategory, mFragBrand).commit();
        } catch (Exception e) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flCategory, mFragBrand)
                    .commitAllowingStateLoss();
        }


        findViewById(R.id.vCategory).setContentDescription("商品分类 按钮");
        findViewById(R.id.vBrand).setContentDescription("选择 品牌 按钮");

    }

    View.OnClickListener catTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the tab that is already selected only logs, so the fragment is not replaced
            // again.
            if (v.isSelected()) {
                Logger.d("current selected.");
            } else {
                switch (v.getId()) {
                    case R.id.vCategory:
                        setCategorySelected();
                        break;

                    case R.id.vBrand:
                        setBrandSelected();
                        break;
                }
            }
        }
    };

    protected void openDrawer(View view) {
        if (view != null && mDrawerLayout != null) {
            mDrawerLayout.openDrawer(view);
        }
    }

    protected void closeDrawer(View view) {
        if (view != null && mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(view);
        }
    }

    /**
     * Closes whichever drawer is open, checking the left one first, and returns true only if a
     * drawer was closed. The result tells callers whether the action was used up.
     */
    protected boolean closeDrawer() {
        boolean ret = false;

        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(mLeftDrawer)) {
                mDrawerLayout.closeDrawer(mLeftDrawer);
                ret = true;
            } else if (mDrawerLayout.isDrawerOpen(mRightDrawer)) {
                mDrawerLayout.closeDrawer(mRightDrawer);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Must run after the bottom-bar layout is inflated. Tapping either dimmed overlay toggles its
     * menu closed, and all bottom icons share the one click listener passed in.
     */
    protected void setBottomBar(View.OnClickListener bottomBarItemClick) {
        mDimmedViewGMenu = findViewById(R.id.vDimmedGMenu);
        mDimmedViewGMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGMenu();
            }
        });
        mDimmedViewBottomGMenu = findViewById(R.id.vDimmedBottomGMenu);
        mDimmedViewBottomGMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGMenu();
            }
        });

        // Custom-search overlays exist only for MainActivity, so isCustomSearchMenuVisible and
        // doCustomSearch assume that subclass.
        if (this instanceof MainActivity) {
            mDimmedViewCustom = findViewById(R.id.vDimmedCustom);
            mDimmedViewCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doCustomSearch();
                }
            });
            mDimmedViewBottomCustom = findViewById(R.id.vDimmedBottomCustom);
            mDimmedViewBottomCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doCustomSearch();
                }
            });
        }

        findViewById(R.id.ivBottomHome).setOnClickListener(bottomBarItemClick);
        findViewById(R.id.ivBottomFiveShop).setOnClickListener(bottomBarItemClick);
        findViewById(R.id.ivBottomGMenu).setOnClickListener(bottomBarItemClick);
        findViewById(R.id.ivBottomCart).setOnClickListener(bottomBarItemClick);
        findViewById(R.id.ivBottomAirplane).setOnClickListener(bottomBarItemClick);
        findViewById(R.id.ivBottomBack).setOnClickListener(bottomBarItemClick);
        findViewById(R.id.ivBottomReload).setOnClickListener(bottomBarItemClick);

        // MainActivity shows Five Shop and Airplane. Other activities show Five Shop and Reload.
        // Back is hidden in both cases.
        if (this instanceof MainActivity) {
            findViewById(R.id.ivBottomFiveShop).setVisibility(View.VISIBLE);
            findViewById(R.id.ivBottomAirplane).setVisibility(View.VISIBLE);
            findViewById(R.id.ivBottomBack).setVisibility(View.GONE);
            findViewById(R.id.ivBottomReload).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ivBottomFiveShop).setVisibility(View.VISIBLE);
            findViewById(R.id.ivBottomReload).setVisibility(View.VISIBLE);
            findViewById(R.id.ivBottomAirplane).setVisibility(View.GONE);
            findViewById(R.id.ivBottomBack).setVisibility(View.GONE);
        }

        // The badge views are found last. displayCartCount does nothing until they are set.
        mCartCntSingle = (TextView) findViewById(R.id.tvCartNoSingle);
        mCartCntDouble = (TextView) findViewById(R.id.tvCartNoDouble);
    }

    /**
     * MainActivity opens menu links in a new sub-WebView activity, while other activities load
     * them in their own mWebView.
     */
    protected void setGMenuBar() {
        if (this instanceof MainActivity) {
            findViewById(R.id.rlGMenuOrder).setOnClickListener(gMenuItemClickMain);
            findViewById(R.id.rlGMenuRecent).setOnClickListener(gMenuItemClickMain);
            findViewById(R.id.rlGMenuCoupon).setOnClickListener(gMenuItemClickMain);
            findViewById(R.id.rlGMenuNoti).setOnClickListener(gMenuItemClickMain);
        } else {
            findViewById(R.id.rlGMenuOrder).setOnClickListener(gMenuItemClickSub);
            findViewById(R.id.rlGMenuRecent).setOnClickListener(gMenuItemClickSub);
            findViewById(R.id.rlGMenuCoupon).setOnClickListener(gMenuItemClickSub);
            findViewById(R.id.rlGMenuNoti).setOnClickListener(gMenuItemClickSub);
        }
    }

    View.OnClickListener gMenuItemClickMain = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the menu first. The 150 ms delay equals hideGMenu's animation time, so the
            // sub activity starts after the menu has slid away.
            doGMenu();

            final int id = v.getId();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String url = getGMenuUrl(id);
                    if (!TextUtils.isEmpty(url)) {
                        launchSubWebView(url);
                    }
                }
            }, 150);
        }
    };

    View.OnClickListener gMenuItemClickSub = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In sub activities the URL is loaded at once into the existing WebView, with no
            // delay.
            doGMenu();

            String url = getGMenuUrl(v.getId());
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }
        }
    };

    /**
     * Maps a menu item id to its URL from the preloaded resource data. Any other id returns an
     * empty string, which the callers treat as "do nothing".
     */
    private String getGMenuUrl(int id) {
        ResPreload res = mApplication.getDfsData().getResPreload();
        String url = "";
        switch (id) {
            case R.id.rlGMenuOrder:
                url = HttpUrl.getPreloadUrl(Constants.URL_KEY_ORDER, res);
                break;
            case R.id.rlGMenuRecent:
                url = HttpUrl.getPreloadUrl(Constants.URL_KEY_RECENT, res);
                break;
            case R.id.rlGMenuCoupon:
                url = HttpUrl.getPreloadUrl(Constants.URL_KEY_EXCHANGE, res);
                break;
            case R.id.rlGMenuNoti:
                url = HttpUrl.getPreloadUrl(Constants.URL_KEY_ALIM, res);
                break;
        }
        return url;
    }

    /**
     * Visibility of the dimmed overlay stands for "menu open". It stays VISIBLE until hideGMenu's
     * animation ends.
     */
    protected boolean isGMenuVisible() {
        return mDimmedViewGMenu.getVisibility() == View.VISIBLE;
    }

    /**
     * Toggles the menu. Because the overlay is hidden only when the hide animation finishes, a tap
     * during that animation runs hideGMenu again rather than reopening the menu.
     */
    protected void doGMenu() {
        if (mDimmedViewGMenu.getVisibility() == View.VISIBLE) {
            hideGMenu();
        } else {
            mDimmedViewGMenu.setVisibility(View.VISIBLE);
            showGMenu();
        }
    }

    private void showGMenu() {
        // Starts a fresh notification check each time the menu opens, so the badge reflects the
        // server state.
        setNotiCount();

        mDimmedViewGMenu.setVisibility(View.VISIBLE);
        mDimmedViewBottomGMenu.setVisibility(View.VISIBLE);
        View closeMenu = findViewById(R.id.vCloseGMenu);
        Animation animClose = AnimationUtils.loadAnimation(this, R.anim.anim_gbtn);
        closeMenu.startAnimation(animClose);

        final View gMenu = findViewById(R.id.rlGMenu);
        gMenu.setVisibility(View.VISIBLE);
        // Slides the menu up from one full height of itself below its final spot. For example, a
        // 300 px tall menu starts 300 px lower and overshoots (tension 1.5) over 200 ms. fillAfter
        // keeps it at the end position.
        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setInterpolator(new OvershootInterpolator(1.5f));
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Both drawers are locked while the menu is shown, so a swipe cannot open a drawer
                // under it; hideGMenu unlocks them.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mLeftDrawer);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightDrawer);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 애니메이션이 끝나면 주문 버튼에 포커스를 준다
                if (findViewById(R.id.rlGMenuOrder) != null)
                    findViewById(R.id.rlGMenuOrder).requestFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        gMenu.startAnimation(anim);
    }

    private void hideGMenu() {
        View closeMenu = findViewById(R.id.vCloseGMenu);
        Animation animClose = AnimationUtils.loadAnimation(this, R.anim.anim_gbtn_back);
        closeMenu.startAnimation(animClose);

        final View gMenu = findViewById(R.id.rlGMenu);
        // Slides the menu down by its own height in 150 ms with acceleration. Visibility changes
        // and drawer unlocking wait for the animation to end.
        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        anim.setDuration(150);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDimmedViewGMenu.setVisibility(View.INVISIBLE);
                mDimmedViewBottomGMenu.setVisibility(View.INVISIBLE);
                gMenu.setVisibility(View.INVISIBLE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mLeftDrawer);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightDrawer);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        gMenu.startAnimation(anim);
    }

    /**
     * Valid only in MainActivity, since mDimmedViewCustom is null elsewhere.
     */
    protected boolean isCustomSearchMenuVisible() {
        return mDimmedViewCustom.getVisibility() == View.VISIBLE;
    }

    protected void doCustomSearch() {
        if (mDimmedViewCustom.getVisibility() == View.VISIBLE) {
            hideCustomSearch();
        } else {
            mDimmedViewCustom.setVisibility(View.VISIBLE);
            showCustomSearch();
        }
    }

    /**
     * The panel is made VISIBLE only when the in-animation ends, and the drawers are locked as
     * soon as it starts.
     */
    private void showCustomSearch() {
        mDimmedViewCustom.setVisibility(View.VISIBLE);
        mDimmedViewBottomCustom.setVisibility(View.VISIBLE);
        View closeMenu = findViewById(R.id.vCloseCustomSearch);
        Animation animClose = AnimationUtils.loadAnimation(this, R.anim.anim_gbtn);
        closeMenu.startAnimation(animClose);

        final View customSearch = findViewById(R.id.rlCustomSearch);
        Animation animCustom = AnimationUtils.loadAnimation(this, R.anim.anim_custom_search_in);
        animCustom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mLeftDrawer);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightDrawer);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                customSearch.setVisibility(View.VISIBLE);
                findViewById(R.id.wvCustomSearch).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        customSearch.startAnimation(animCustom);
    }

    /**
     * The panel and its WebView are hidden as soon as the out-animation starts. The overlays are
     * hidden and the drawers unlocked when it ends.
     */
    private void hideCustomSearch() {
        View closeMenu = findViewById(R.id.vCloseCustomSearch);
        Animation animClose = AnimationUtils.loadAnimation(this, R.anim.anim_gbtn_back);
        closeMenu.startAnimation(animClose);

        final View customSearch = findViewById(R.id.rlCustomSearch);
        Animation animCustom = AnimationUtils.loadAnimation(this, R.anim.anim_custom_search_out);
        animCustom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                customSearch.setVisibility(View.INVISIBLE);
                findViewById(R.id.wvCustomSearch).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDimmedViewCustom.setVisibility(View.INVISIBLE);
                mDimmedViewBottomCustom.setVisibility(View.INVISIBLE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mLeftDrawer);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightDrawer);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        customSearch.startAnimation(animCustom);
    }

    protected void reqCartCount(String tag) {
        // 장바구니 수량 요청
        requestPost(HttpUrl.API_CART_COUNT, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt(Constants.RESULT_CODE);
                if (code == HttpURLConnection.HTTP_OK) {
                    // A 200 reply without a "data" object sets the count to 0, which hides the
                    // badge.
                    int cnt = 0;
                    JSONObject obj = response.optJSONObject("data");
                    if (obj != null) {
                        cnt = obj.optInt("cartCnt");
                        Logger.d("cartCnt: " + cnt);
                    }
                    setCartCount(cnt);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DfsBaseActivity.this, getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        }, tag);
    }

    /**
     * Stores the count in the static field, so other activities show it too, then redraws the
     * badge here.
     */
    protected void setCartCount(int cnt) {
        mCartCount = cnt;
        displayCartCount();
    }

    protected void displayCartCount() {
        // 1~9는 한 자리용 뷰, 10 이상은 두 자리용 뷰에 표시
        if (mCartCntDouble != null && mCartCntSingle != null) {
            // Worked cases: 0 or negative hides both views; 7 shows "7" in the single view; 12
            // shows "12" in the double view. Nothing happens before setBottomBar has found the
            // views.
            if (mCartCount <= 0) {
                mCartCntSingle.setVisibility(View.GONE);
                mCartCntDouble.setVisibility(View.GONE);
            } else if (mCartCount > 0 && mCartCount < 10) {
                mCartCntSingle.setText(String.valueOf(mCartCount));
                mCartCntSingle.setVisibility(View.VISIBLE);
                mCartCntDouble.setVisibility(View.GONE);
            } else {
                mCartCntDouble.setText(String.valueOf(mCartCount));
                mCartCntDouble.setVisibility(View.VISIBLE);
                mCartCntSingle.setVisibility(View.GONE);
            }
        }
    }

    private void setNotiCount() {
        final TextView tvNotiCnt = (TextView) findViewById(R.id.tvGMenuNotiCnt);

        // 알림 신규 여부 요청
        // {"businessToken":"string","code":200,"data":{"newYN":"N"},"message":"string"}
        requestPost(HttpUrl.API_NOTI_COUNT, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt(Constants.RESULT_CODE);
                if (code == HttpURLConnection.HTTP_OK) {
                    Logger.d("response:"+response);
                    String yn = "N";
                    JSONObject obj = response.optJSONObject("data");
                    if (obj != null) {
                        yn = obj.optString("newYN");
                    }
                    // Only the exact value "Y" shows the dot. A missing "data" object keeps "N",
                    // and a missing "newYN" yields an empty string; both hide it.
                    if (TextUtils.equals(yn, "Y")) {
                        tvNotiCnt.setVisibility(View.VISIBLE);
                    } else {
                        tvNotiCnt.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dot is hidden rather than left in its last state.
                tvNotiCnt.setVisibility(View.GONE);
            }
        }, TAG);
    }

    private void setGMenuNotiCount() {
        boolean existNoti = true;
        TextView tvNotiCnt = (TextView) findViewById(R.id.tvGMenuNotiCnt);
        tvNotiCnt.setVisibility(existNoti ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onChildLinkClicked(String url) {
        Logger.d("onChildLinkClicked: " + url);

        // Any open drawer is closed first, so the link result is not hidden behind it.
        closeDrawer();

        if (!TextUtils.isEmpty(url)) {
            // Prefixes are compared against the lowercased URL, so they match only when the scheme
            // constants are lowercase. A link with neither an HTTP(S), a DFS nor a matching
            // app-bridge scheme is ignored.
            if (!url.toLowerCase().startsWith(Constants.SCHEME_TYPE_HTTP) && !url.toLowerCase().startsWith(Constants.SCHEME_TYPE_HTTPS)) {
                if (url.toLowerCase().startsWith(Constants.SCHEME_TYPE_DFS)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.toLowerCase().startsWith(Constants.SCHEME_TYPE_APPBRIDGE) && url.toLowerCase().contains("opensetting")) {
                    Intent intent = new Intent(this, SettingActivity.class);
                    startActivityForResult(intent, REQ_SETTING);
                }
            } else if (this instanceof MainActivity) {
                launchSubWebView(url);
            } else {
                mWebView.loadUrl(url);
            }
        }
    }

    /**
     * 메인 화면으로 이동
     */
    protected void goMain(String url) {
        Logger.d("goMain");
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and closes the
        // activities above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    
    /**
     * 서브 URL 요청
     *
     * @param url URL
     */
    protected void launchSubWebView(String url) {
        // The same flags reuse a SubWebViewActivity already at the top of the task, which then
        // receives the URL through onNewIntent rather than as a new instance.
        Intent intent = new Intent(this, SubWebViewActivity.class);
        intent.putExtra(Constants.PARAM_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, REQ_LAUNCH_SUB_ACTIVITY);
    }

    protected void launchNormalPopup(String url, String title) {
        Intent intent = new Intent(this, NormalPopupActivity.class);
        intent.putExtra(Constants.PARAM_URL, url);
        intent.putExtra(Constants.PARAM_TITLE, title);
        // SINGLE_TOP only, so a popup already on top gets the new URL instead of a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 현재 URL이 툴바를 감출 URL인지 확인
     */
    protected boolean isHideBarUrl(String checkedUrl) {
        // Case-insensitive substring match against the preloaded hidden-toolbar list. For example,
        // an entry "/cart" matches a URL ending in "/Cart/list". An empty entry matches every URL.
        List<String> hiddentoolbar = mApplication.getDfsData().getResPreload().data.hiddentoolbar;
        for (String url : hiddentoolbar) {
            if (checkedUrl.toLowerCase().contains(url.toLowerCase())) {
                return true;
            }
        }
        return false;
    }


    private void prepareLoadingAnim() {
        mLoadingAnim = new AnimationDrawable();
        // Looks up drawables loading_1 to loading_12 by name, 70 ms each, so one loop lasts 840
        // ms. All twelve must exist in the drawable resources.
        for (int i = 1; i <= 12; i++) {
            mLoadingAnim.addFrame(Util.getDrawable(this, getResources().getIdentifier("loading_" + i, "drawable", getPackageName())), 70);
        }
        mLoadingAnim.setOneShot(false);
    }

    protected void showLoadingProgress(boolean show) {
        ImageView ivProgress = (ImageView) findViewById(R.id.ivProgress);
        // Does nothing if the current layout has no ivProgress view. Stopping also detaches the
        // drawable from the view.
        if (ivProgress != null) {
            if (show) {
                ivProgress.setImageDrawable(mLoadingAnim);
                mLoadingAnim.start();
                ivProgress.setVisibility(View.VISIBLE);
            } else {
                mLoadingAnim.stop();
                ivProgress.setImageDrawable(null);
                ivProgress.setVisibility(View.GONE);
            }
        }
    }

    protected void getImageFromCameraOrGallery(Context context) {
        String[] items = new String[]{getString(R.string.txt_select_image_from_camera), getString(R.string.txt_select_image_from_library)};
        // Index 0 of the list is the camera and index 1 is the library, matching the order of
        // items.
        showListDialog(new DfsDialogFragment.OnListDialogClick() {

            @Override
            public void doCancel() {
                Logger.d("doCancel");
            }

            @Override
            public void doListClick(int which) {
                switch (which) {
                    case 0:
                        checkPermissionTakePicture();
                        break;
                    case 1:
                        checkPermissionfromLibrary();
                        break;
                }
            }
        }, getString(R.string.txt_select_image), items);
    }

    private void checkPermissionTakePicture() {
        // Below Marshmallow, permissions are granted at install, so the camera starts directly.
        // Otherwise only the missing permissions are requested, and the grant result comes back
        // under REQ_GET_IMAGE_FROM_CAMERA.
        if (Util.isAboveMarshmallow()) {
            List<String> listReqPermission = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                listReqPermission.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listReqPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listReqPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (listReqPermission.size() > 0) {
                ActivityCompat.requestPermissions(this, listReqPermission.toArray(new String[listReqPermission.size()]), REQ_GET_IMAGE_FROM_CAMERA);
            } else {
                dispatchTakePictureIntent();
            }
        } else {
            dispatchTakePictureIntent();
        }
    }

    /**
     * Requests the same three permissions as the camera path. When all are granted,
     * onRequestPermissionsResult calls this method again; it then finds nothing missing and opens
     * the chooser.
     */
    private void checkPermissionfromLibrary() {
        if (Util.isAboveMarshmallow()) {
            List<String> listReqPermission = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                listReqPermission.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listReqPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listReqPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (listReqPermission.size() > 0) {
                ActivityCompat.requestPermissions(this, listReqPermission.toArray(new String[listReqPermission.size()]), REQ_PERMISSION_FROM_LIBRARY);
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.txt_select_image)), REQ_GET_IMAGE_FROM_GALLERY);
            }
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.txt_select_image)), REQ_GET_IMAGE_FROM_GALLERY);
        }
    }

    private void dispatchTakePictureIntent() {
        // Cleared first, so a failed attempt never leaves an earlier photo's URI behind.
        mCurrentSavedPhotoUri = null;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can capture images; then the attempt is only
        // logged.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Logger.d("fail to take a picture: " + ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // EXTRA_OUTPUT tells the camera app to write the full image into the file created
                // by createImageFile.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQ_GET_IMAGE_FROM_CAMERA);
            }
        } else {
            Logger.d("can't use camera feature");
        }
    }

    /**
     * Creates an empty JPEG in the public Pictures directory. The prefix is DFS_JPEG_ plus the
     * local time in yyyyMMdd_HHmmss form, and createTempFile adds a unique number before ".jpg",
     * so two shots in the same second do not collide. The file URI is stored as a side effect.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "DFS_JPEG_" + timeStamp;
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // file: 스킴의 URI로 저장해 둔다
        String path = "file:" + image.getAbsolutePath();
        mCurrentSavedPhotoUri = Uri.parse(path);
        return image;
    }

    /**
     * Null until a capture file has been created, and reset at the start of each capture attempt.
     */
    protected Uri getCurrentSavedPhotoUri() {
        return mCurrentSavedPhotoUri;
    }

    /**
     * QR코드 스캔
     */
    protected void scanQrCode() {
        // The camera permission is requested under PERMISSIONS_REQUEST_QRCODE; on grant,
        // onRequestPermissionsResult starts the scan.
        if (Util.isAboveMarshmallow()) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.PERMISSIONS_REQUEST_QRCODE);
            } else {
                launchQrCodeScan();
            }
        } else {
            launchQrCodeScan();
        }
    }

    /**
     * QR코드 스캔 실행
     */
    private void launchQrCodeScan() {
        // Limits the ZXing scanner to QR formats and uses a capture activity that follows the
        // device orientation; the scan result is delivered to onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("Scan a barcode");
        integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    protected void callTo(final String telNo, String msg) {
        // The confirm dialog appears only when Util.canPhoneCall allows it; otherwise the call is
        // dropped and logged. Declining does nothing.
        if (Util.canPhoneCall(this)) {
            showOkCancelDialog(new DfsDialogFragment.OnDialogClick() {

                @Override
                public void doPositiveClick() {
                    launchCallIntent(telNo);
                }

                @Override
                public void doNegativeClick() {

                }
            }, getString(R.string.app_name), msg, getString(R.string.setting_call_customer_yes), getString(R.string.setting_call_customer_no));
        } else {
            Logger.d("sim not ready");
        }
    }

    /**
     * Keeps the number so the permission callback can place the call after the user grants
     * CALL_PHONE.
     */
    private String mTelNo;

    /**
     * tel is parsed as a URI unchanged, so it must already carry its scheme, such as "tel:", for
     * ACTION_CALL to dial it.
     */
    protected void launchCallIntent(String tel) {
        mTelNo = tel;
        if (Util.isAboveMarshmallow()) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, Constants.PERMISSIONS_REQUEST_CALL_PHONE);
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(tel));
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(tel));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes not listed here fall through without effect.
        switch (requestCode) {
            case REQ_GET_IMAGE_FROM_CAMERA:
            case REQ_PERMISSION_FROM_LIBRARY:
                // Every requested permission must be granted, and the loop stops at the first
                // denial. Example: CAMERA granted and WRITE_EXTERNAL_STORAGE denied stops at 1, so
                // no photo is taken (or, from the library, no image is chosen). An empty result
                // array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0) {
                    int i = 0;
                    for (; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                            break;
                    }
                    if (i == grantResults.length) {
                        try {
                            if (requestCode == REQ_GET_IMAGE_FROM_CAMERA) {
                                // Each retry re-enters the normal flow: the camera path makes a
                                // fresh capture file, and the library path re-checks permissions
                                // before opening the chooser.
                                dispatchTakePictureIntent();
                            } else {
                                checkPermissionfromLibrary();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger.d("user permission denied");
                    }
                } else {
                    Logger.d("user permission denied");
                }
                break;

            case Constants.PERMISSIONS_REQUEST_CALL_PHONE:
                // Only one permission was requested, so only the first result is checked. Any
                // failure to start the call is caught and printed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Permission is granted
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(mTelNo));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case Constants.PERMISSIONS_REQUEST_QRCODE:
                // Same single-permission check for the camera before the QR scanner is started.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        launchQrCodeScan();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the settings result is handled here. The URL it returns is routed as if a drawer
        // link had been tapped.
        if (requestCode == REQ_SETTING) {
            if (resultCode == RESULT_OK) {
                String url = data.getStringExtra(Constants.PARAM_URL);
                onChildLinkClicked(url);
            }
        }

    }

    protected void setWeChat() {
        // Creates the WeChat API and registers the app ID; the handle is stored in the static
        // field for other activities.
        mWeChatApi = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID, true);
        mWeChatApi.registerApp(Constants.WECHAT_APP_ID);
    }

    protected void shareUrlCopy(String url) {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the URL on the clipboard as plain text labelled "url", then confirms with an OK
        // dialog whose buttons do nothing further.
        ClipData clip = ClipData.newPlainText("url", url);
        clipboard.setPrimaryClip(clip);

        showOkDialog(new DfsDialogFragment.OnDialogClick() {

            @Override
            public void doPositiveClick() {

            }

            @Override
            public void doNegativeClick() {

            }
        }, getString(R.string.dialog_title_normal), getString(R.string.msg_url_copy_complete), getString(R.string.txt_ok));
    }

    /**
     * OK dialogs cannot be cancelled by back or an outside touch, so the user must press the
     * button.
     */
    protected void showOkDialog(DfsDialogFragment.OnDialogClick listener, String title, String msg, String posTxt) {
        DfsDialogFragment dialog = DfsDialogFragment.newInstance(title, msg, DfsDialogFragment.TYPE_OK, posTxt, null);
        dialog.setClickListener(listener);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "DfsOkDialog");
    }

    protected void showOkCancelDialog(DfsDialogFragment.OnDialogClick listener, String title, String msg, String posTxt, String negTxt) {
        DfsDialogFragment dialog = DfsDialogFragment.newInstance(title, msg, DfsDialogFragment.TYPE_OKCANCEL, posTxt, negTxt);
        dialog.setClickListener(listener);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "DfsOkCancelDialog");
    }

    /**
     * The list dialog keeps the default cancelable setting; a cancel reaches doCancel on the
     * listener.
     */
    protected void showListDialog(DfsDialogFragment.OnListDialogClick listener, String title, String[] items) {
        DfsDialogFragment dialog = DfsDialogFragment.newInstance(title, items, DfsDialogFragment.TYPE_LIST);
        dialog.setClickListener(listener);
        dialog.show(getSupportFragmentManager(), "DfsListDialog");
    }

    /**
     * Both progress dialogs use TAG_PROGRESS, so the getters below find whichever one is showing.
     */
    protected void showProgWheelDialog(String title) {
        DfsDialogFragment dialog = DfsDialogFragment.newInstance(title, DfsDialogFragment.TYPE_PROGRESS_WHEEL);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), DfsDialogFragment.TAG_PROGRESS);
    }

    protected void showProgressDialog(String title) {
        DfsDialogFragment dialog = DfsDialogFragment.newInstance(title, DfsDialogFragment.TYPE_PROGRESS_HORZ);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), DfsDialogFragment.TAG_PROGRESS);
    }

    /**
     * Returns null if no progress dialog is showing. The cast assumes showProgWheelDialog created
     * it; after showProgressDialog it would throw ClassCastException.
     */
    protected CustomProgWheelDialog getProgWheelDialog() {
        DfsDialogFragment frag = (DfsDialogFragment)getSupportFragmentManager().findFragmentByTag(DfsDialogFragment.TAG_PROGRESS);
        CustomProgWheelDialog dlg = null;
        if (frag != null) {
            dlg = (CustomProgWheelDialog) frag.getDialog();
        }
        return dlg;
    }

    /**
     * Counterpart for showProgressDialog; it returns null when no dialog with TAG_PROGRESS exists.
     */
    protected ProgressDialog getProgressDialog() {
        DfsDialogFragment frag = (DfsDialogFragment)getSupportFragmentManager().findFragmentByTag(DfsDialogFragment.TAG_PROGRESS);
        ProgressDialog dlg = null;
        if (frag != null) {
            dlg = (ProgressDialog) frag.getDialog();
        }
        return dlg;
    }

    /**
     * Unlike the OK dialogs, this one stays cancelable.
     */
    protected void showPushAgreeInfoDialog(DfsDialogFragment.OnDialogClick listener, String title, String msg, String posTxt) {
        DfsDialogFragment dialog = DfsDialogFragment.newInstance(title, msg, DfsDialogFragment.TYPE_PUSH_AGREE_INFO, posTxt, null);
        dialog.setClickListener(listener);
        dialog.show(getSupportFragmentManager(), "DfsPushAgreeDialog");
    }

    protected void syncCookie(Context context) {
        // From Lollipop, CookieManager.flush writes cookies to storage; earlier versions use
        // CookieSyncManager, which has to be created before sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.d("sync cookie: above LOLLIPOP");
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.flush();
        } else {
            Logger.d("sync cookie: below KITKAT");
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.sync();
        }
    }

    /**
     * Removes session-only cookies from the WebView store and persists the change.
     */
    protected void flushSessionCookie(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.d("flush session cookie: above LOLLIPOP");
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            Logger.d("flush session cookie: below KITKAT");
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieSyncManager.sync();
        }

        // Before KitKat, JSESSIONID tokens are also removed from the app's own cookie string,
        // ignoring case. For example, "A=1; JSESSIONID=x; B=2" splits on spaces into three tokens
        // and becomes "A=1; B=2 ", with a trailing space.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String newCookie = "";
            String cookie = DfsApplication.get().getCookieStr();
            if (!TextUtils.isEmpty(cookie)) {
                String[] arr = cookie.split(" ");
                for (int i=0; i<arr.length; i++) {
                    if (!arr[i].toUpperCase().startsWith("JSESSIONID="))
                        newCookie += (arr[i] + " ");
                }
                Logger.d("newCookie: " + newCookie);
                DfsApplication.get().setCookieStr(newCookie);
            }
        }
    }

    /**
     * Clears every WebView cookie, not just session ones, and persists the change.
     */
    protected void removeAllCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.d("remove all cookie: above LOLLIPOP");
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            Logger.d("remove all cookie: below KITKAT");
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
            cookieSyncManager.sync();
        }

        // Before KitKat, a non-empty cookie string held by the app is reset to empty as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String cookie = DfsApplication.get().getCookieStr();
            if (!TextUtils.isEmpty(cookie)) {
                String newCookie = "";
                Logger.d("newCookie: " + newCookie);
                DfsApplication.get().setCookieStr(newCookie);
            }
        }
    }
}

/*
 * Hosts a secondary in-app web page with a search bar, bottom bar and drawers, and connects that
 * page's callbacks to native features: photo and passport upload, sharing to Weibo and Qzone,
 * WeChat payment, the cart badge and a full-screen mode. onCreate sets the layout and WeChat
 * intent handling, then init binds the listeners and starts the URL passed in the intent. Page
 * callbacks store state in fields (upload type, evaluation number, market search URL) that
 * onActivityResult, reqImageUpload and the click listeners read later. An upload runs from a page
 * call, through the picker, onActivityResult and a multipart request, and the result returns to
 * the page through fn_getAppJson. A Weibo share keeps its text in mShareText while Glide loads the
 * image, and posts from the Glide callback.
 */
package com.garmelin.dutyfreecn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.CustomProgWheelDialog;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.common.Util;
import com.garmelin.dutyfreecn.fragment.DfsDialogFragment;
import com.garmelin.dutyfreecn.network.HttpManager;
import com.garmelin.dutyfreecn.network.HttpUrl;
import com.garmelin.dutyfreecn.webview.DfsWebView;
import com.garmelin.dutyfreecn.webview.DfsWebViewClient;
import com.garmelin.dutyfreecn.webview.IWebView;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the page callback interface plus the Weibo and WeChat handlers, so Weibo share
 * results arrive in onResponse and WeChat messages in onReq and onResp.
 */
public class SubWebViewActivity extends DfsBaseActivity implements IWebView, IWeiboHandler.Response, IWXAPIEventHandler {
    private final static String TAG = "dfsSubWebViewActivity";

    /**
     * Request code for SearchActivity; a successful result carries a URL that is loaded into this
     * page.
     */
    private static final int REQ_SEARCH = 1;

    /**
     * The two upload targets; mUploadImageType starts at 0, so it selects goods upload until a
     * passport request changes it.
     */
    private static final int UPLOAD_IMAGE_TYPE_GOODS = 0;
    private static final int UPLOAD_IMAGE_TYPE_PASSPORT = 1;
    /**
     * Set by jsImageUpload or jsPassportUpload just before the picker opens, and read in
     * reqImageUpload to choose the endpoint. It is never reset, so each upload entry point must
     * set it first.
     */
    private int mUploadImageType;

    /**
     * Decoded URL received through jsMktText; while it is empty, the ivSearch icon does nothing.
     */
    private String mMktSearchUrl;
    private TextView mTvSearch;

    /**
     * Evaluation number from jsImageUpload, sent with goods uploads; null is sent as an empty
     * string.
     */
    private String mGoodsEvalNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i(TAG + " onCreate");

        // A recreated instance closes at once instead of restoring its page, so the setup below
        // runs only on a fresh launch.
        if (savedInstanceState != null) {
            Logger.d("SubWebViewActivity savedInstanceState is NOT null.");
            finish();
        } else {
            setContentView(R.layout.activity_subwebview);

            initWeiboSub(savedInstanceState);
            setWeChat();
            // Passes the launching intent to the WeChat SDK, so any WeChat callback it carries
            // reaches onReq or onResp.
            mWeChatApi.handleIntent(getIntent(), this);

            init();

            // Runs after init, so the cart badge is refreshed once the views and bottom bar are
            // bound.
            reqCartCount(TAG);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.i(TAG + " onNewIntent");

        // Without setIntent, getIntent would keep returning the original launch intent and the new
        // extras below would be ignored.
        setIntent(intent);
        mWeChatApi.handleIntent(intent, this);

        String landingUrl = getIntent().getStringExtra(Constants.PARAM_LANDING_URL);
        String url = getIntent().getStringExtra(Constants.PARAM_URL);


        // The landing URL wins over the plain URL. If both are empty, the current page stays
        // loaded.
        if (mWebView != null) {
            if (!TextUtils.isEmpty(landingUrl)) {
                mWebView.loadUrl(landingUrl);
            }
            else if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cookie state is synced every time the activity leaves the foreground.
        syncCookie(this);
    }

    @Override
    protected void onDestroy() {
        Logger.i(TAG + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Binds the top bar, bottom bar, drawers and menu, then connects the web view's page events
     * and starts the URL from the launching intent.
     */
    private void init() {
        final String url = getIntent().getStringExtra(Constants.PARAM_URL);

        findViewById(R.id.ivSrchCategory).setOnClickListener(topBarSubClickListener);
        findViewById(R.id.ivSrchMyPage).setOnClickListener(topBarSubClickListener);
        findViewById(R.id.rlSearch).setOnClickListener(topBarSubClickListener);
        findViewById(R.id.ivSearch).setOnClickListener(topBarSubClickListener);

        mTvSearch = (TextView) findViewById(R.id.tvSearch);
        setBottomBar(bottomBarItemClick);
        setDrawerLayout();
        setGMenuBar();


        mWebView = (DfsWebView) findViewById(R.id.wvSub);
        mWebView.setIWebViewListener(this);
        // Page lifecycle events drive the loading indicator and bottom bar, and also route
        // tel-style calls, close requests and WeChat pay URLs back into this activity.
        mWebView.setOnWebViewClientListener(new DfsWebViewClient.OnWebViewClientListener() {
            @Override
            public void onPageStarted(String realUrl) {
                Logger.d(TAG + " onPageStarted");
                showLoadingProgress(true);

            }

            @Override
            public void onPageFinished(String realUrl) {
                showLoadingProgress(false);

                // Checked after every page finish, so the bar is hidden only while a matching URL
                // is shown and comes back when the user leaves it.
                if(isHideBarUrl(realUrl)) {
                    findViewById(R.id.rlBottomBar).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.rlBottomBar).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCallTo(String url, String msg) {
                callTo(url, msg);
            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onWxPay(String url) {
                Logger.d("onWxPay at Sub");
                handleWxPay(url);
            }
        });

        // Starts loading only after both listeners are set, so the first page's start and finish
        // events reach them.
        mWebView.startUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled search, or a result with an empty URL, leaves the current page untouched.
        if (requestCode == REQ_SEARCH && resultCode == RESULT_OK) {
            String url = data.getStringExtra(Constants.PARAM_URL);
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }
        } else if (requestCode == REQ_GET_IMAGE_FROM_GALLERY || requestCode == REQ_GET_IMAGE_FROM_CAMERA) {

            if (resultCode == RESULT_OK) {
                Uri imageUri = null;
                boolean fromCamera = false;

                // The gallery returns the picked image's URI in the result data. The camera result
                // uses the URI kept by getCurrentSavedPhotoUri instead.
                if (requestCode == REQ_GET_IMAGE_FROM_GALLERY) {
                    imageUri = data.getData();

                } else {
                    imageUri = getCurrentSavedPhotoUri();
                    fromCamera = true;
                }

                Logger.d("imageUri: " + imageUri);

                // With no URI there is no upload and no progress dialog.
                if (imageUri != null) {
                    reqImageUpload(imageUri, fromCamera);
                }
            }
        }
        else if (requestCode == 10104)
        {
            // Qzone share result
            Logger.d("onActivityResult from REQUEST_QZONE_SHARE");
            Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener);
        }

    }

    /**
     * Resolves the picked URI to a file path, downscales large photos, shows the progress wheel
     * and posts a multipart request whose endpoint and parameters depend on mUploadImageType.
     */
    private void reqImageUpload(Uri imageUri, boolean fromCamera) {

        String filePath = Util.getImageRealPath(this, imageUri);

        // Returns before the dialog is shown, so a path that cannot be resolved ends silently with
        // nothing to dismiss.
        if (TextUtils.isEmpty(filePath)) {
            Logger.d("invalid image file path");
            return;
        }

        int orientation = Util.GetExifOrientation(filePath);
        Logger.d("image rotate: " + orientation);

        int photoScaleFactor = Util.getPhotoScale(filePath);
        Logger.d("image scale: " + photoScaleFactor);

        File fImage = null;
        ByteArrayOutputStream bos = null;

        // Exactly one of fImage and bos is non-null. A scale factor of 2 sends the downscaled
        // bytes in bos, while a factor of 1 or less sends the original file unchanged.
        if (photoScaleFactor > 1)
        {
            bos = Util.getScaledPhoto(filePath, photoScaleFactor);

        } else {
            fImage = new File(Util.getImageRealPath(this, imageUri));
        }

        // Dismissed by listenerImageUpload on a response or by listenerUploadError on failure.
        showProgWheelDialog("upload");

        String urlUpload;
        Map<String, String> paramphoto = new HashMap<>();

        // Goods uploads carry the evaluation number. Passport uploads post an empty parameter map
        // to the passport endpoint.
        if (mUploadImageType == UPLOAD_IMAGE_TYPE_GOODS) {
            urlUpload = HttpUrl.API_PHOTO_UPLOAD;
            paramphoto.put(Constants.REQ_PHOTO_UPLOAD_NO, TextUtils.isEmpty(mGoodsEvalNo) ? "" : mGoodsEvalNo);
        } else {
            urlUpload = HttpUrl.API_PASSPORT_UPLOAD;
        }

        requestMultipart(urlUpload, paramphoto, fImage, bos,
                progListener, listenerImageUpload, listenerUploadError, TAG);
    }

    /**
     * Feeds upload progress to the wheel dialog and caps it at 99, so a 100 from the transfer
     * shows as 99 until the server response dismisses the dialog.
     */
    HttpManager.MultipartProgressListener progListener = new HttpManager.MultipartProgressListener() {
        @Override
        public void transferred(long written, int percentage) {
            Logger.d("transferred: " + written + ", progress: " + percentage);
            if (percentage >= 100)
                percentage = 99;

            // The dialog may already be gone, so a null dialog just skips the update.
            CustomProgWheelDialog p = getProgWheelDialog();
            if (p != null)
                p.setProgress(percentage);
        }
    };

    /**
     * Dismisses the wheel, then either passes the whole response JSON to the page or shows the
     * server's message in a dialog whose buttons only close it.
     */
    private Response.Listener<JSONObject> listenerImageUpload = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            Logger.d("response = " + response.toString());

            Dialog p = getProgWheelDialog();
            if (p != null && p.isShowing()) {
                p.dismiss();
            }

            // optInt gives 0 when the code key is missing, so such a response is handled like a
            // server sending 0.
            final int code = response.optInt(Constants.RESULT_CODE);

            switch (code) {
                case Constants.RESULT_CODE_OK:
                    final String json = response.toString();

                    // The load is posted to the web view's queue so it runs on the view's thread.
                    // The page receives the response as one string argument to fn_getAppJson.
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {

                            mWebView.loadUrl("javascript:fn_getAppJson('" + json + "')");
                        }
                    });


                    break;
                default:
                    showOkDialog(new DfsDialogFragment.OnDialogClick() {
                        @Override
                        public void doPositiveClick() {

                        }

                        @Override
                        public void doNegativeClick() {
                        }
                    }, getString(R.string.dialog_title_normal), response.optString(Constants.RESULT_MSG), null);
            }
        }
    };

    /**
     * On a network failure the user sees a toast and the wheel is dismissed; the page itself is
     * not notified.
     */
    private Response.ErrorListener listenerUploadError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.e("requestHttp error", error);
            Toast.makeText(SubWebViewActivity.this, getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();

            Dialog p = getProgWheelDialog();
            if (p != null && p.isShowing()) {
                p.dismiss();
            }
        }
    };


    /**
     * ivSearch opens the market search URL inside this page, and rlSearch opens SearchActivity for
     * a result. The two icons open the left and right drawers.
     */
    View.OnClickListener topBarSubClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivSearch: {
                    Logger.d("go search page");

                    if(!TextUtils.isEmpty(mMktSearchUrl)) {
                        mWebView.loadUrl(mMktSearchUrl);
                    }

                    break;
                }
                case R.id.ivSrchCategory: {
                    openDrawer(mLeftDrawer);
                    break;
                }
                case R.id.ivSrchMyPage: {
                    openDrawer(mRightDrawer);
                    break;
                }
                case R.id.rlSearch: {
                    Intent intent = new Intent(SubWebViewActivity.this, SearchActivity.class);
                    startActivityForResult(intent, REQ_SEARCH);
                    break;
                }

            }
        }
    };

    /**
     * Home returns RESULT_OK and closes this activity so the caller can react. The shop and cart
     * buttons look up their URLs in the preloaded app data and load them here.
     */
    View.OnClickListener bottomBarItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url;

            switch (v.getId()) {
                case R.id.ivBottomHome:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.ivBottomFiveShop: {
                    url = HttpUrl.getPreloadUrl(Constants.URL_KEY_5HOURS, mApplication.getDfsData().getResPreload());
                    mWebView.loadUrl(url);
                    break;
                }
                case R.id.ivBottomGMenu: {
                    doGMenu();
                    break;
                }
                case R.id.ivBottomCart: {
                    url = HttpUrl.getPreloadUrl(Constants.URL_KEY_CART, mApplication.getDfsData().getResPreload());
                    Logger.d("cart url: " + url);
                    mWebView.loadUrl(url);

                    break;
                }
                case R.id.ivBottomReload:
                    Logger.d("reload...");
                    mWebView.reload();
                    break;
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d("");


        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: an open drawer closes first, then a visible menu, then web
        // history, and the activity finishes only when none of these applies.
        if (!closeDrawer()) {
            if (isGMenuVisible()) {
                doGMenu();
            } else if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }

        }
    }


    /**
     * Hides the search bar, its shadow and the bottom bar when isFull is true, and shows them
     * otherwise. Each change is posted to its view. A later onPageFinished can set the bottom bar
     * again from isHideBarUrl.
     */
    private void setFullBrowser(boolean isFull) {
        final View top = findViewById(R.id.rlSearchBar);
        final View shadow = findViewById(R.id.vShadow);
        final View bottom = findViewById(R.id.rlBottomBar);

        final int visibility = isFull ? View.GONE : View.VISIBLE;
        top.post(new Runnable() {
            @Override
            public void run() {
                top.setVisibility(visibility);
            }

        });
        shadow.post(new Runnable() {

            @Override
            public void run() {
                shadow.setVisibility(visibility);
            }
        });
        bottom.post(new Runnable() {
            @Override
            public void run() {
                bottom.setVisibility(visibility);
            }
        });
    }

    @Override
    public void onScrollY(int scrollY) {

    }

    @Override
    public void onShareSNS(final String snsType, final String url, final String content, final String imageUrl, final String title) {
        Logger.d("onShareSns type: " + snsType + ", url: " + url + ", content: " + content + ", imageUrl: " + imageUrl + ", title: " + title);

        // The Weibo and Qzone shares run on the UI thread, while the URL copy runs on the calling
        // thread. An unknown type does nothing.
        switch (snsType) {
            case "weibo":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareSinaWeibo(url, content, imageUrl, title);
                    }
                });
                break;
            case "qzone":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareQQ(url, content, imageUrl, title);
                    }
                });
                break;
            case "urlcopy":
                shareUrlCopy(url);
                break;
        }
    }

    @Override
    public void jsAppPopup(String url, String title) {
        Logger.d("jsAppPopup url: " + url + ", title: " + title);

        launchNormalPopup(url, title);
    }

    @Override
    public void jsPassportUpload() {
        // The type is set before the picker opens, because onActivityResult and reqImageUpload
        // read it only after the image comes back.
        mUploadImageType = UPLOAD_IMAGE_TYPE_PASSPORT;

        getImageFromCameraOrGallery(this);
    }

    @Override
    public void jsImageUpload(DfsWebView webView, String goodsEvalNo) {
        Logger.d("jsImageUpload at SubWebViewActivity");
        // Stored for the later goods upload request. A new call replaces any number left from an
        // earlier upload.
        mGoodsEvalNo = goodsEvalNo;
        mUploadImageType = UPLOAD_IMAGE_TYPE_GOODS;
        getImageFromCameraOrGallery(this);
    }

    @Override
    public void jsCartCount(final String count) {
        // The badge is updated on the UI thread, since this callback can arrive from the page on
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A count that is not a number leaves the badge as it is.
                try {
                    setCartCount(Integer.parseInt(count));
                } catch (NumberFormatException e) {
                    Logger.d("cart count is not a number: " + count);
                }
            }
        });
    }

    @Override
    public void jsMktText(final String keyword, String url) {
        // If decoding fails, the URL stays empty and the search icon loads nothing.
        String decodeUrl = "";

        try {
            decodeUrl = URLDecoder.decode(url, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mMktSearchUrl = decodeUrl;

        if (mTvSearch != null) {
            // The keyword becomes both the visible label and the search icon's accessibility
            // description. An empty keyword falls back to a generic search label.
            mTvSearch.post(new Runnable() {
                @Override
                public void run() {
                    mTvSearch.setText(keyword);

                    if (!TextUtils.isEmpty(keyword))
                        findViewById(R.id.ivSearch).setContentDescription(keyword + " 移动到页");
                    else
                        findViewById(R.id.ivSearch).setContentDescription("搜索");
                }
            });

        }
    }

    @Override
    public void jsBack() {
        // Works like the back key without the drawer and menu checks: it goes back in the web
        // history if possible, and finishes otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && mWebView.canGoBack())
                    mWebView.goBack();
                else
                    finish();
            }
        });

    }

    @Override
    public void jsFullBrowser(final String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "true" turns on full-screen mode; anything else, including
                // null, shows the bars.
                setFullBrowser(TextUtils.equals(value, "true"));
            }
        });

    }

    @Override
    public void jsLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The Handler is created inside the UI-thread runnable, so the delayed cart
                // refresh runs on the main looper 500 ms after login.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reqCartCount(TAG);
                    }
                }, 500);
            }
        });
    }

    @Override
    public void jsLogout() {
        Logger.d("logout at sub");
    }

    /**
     * Receives both the direct Qzone share callbacks and those delivered through onActivityResult.
     * Each outcome is only logged.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Logger.d("shareQQ onCancel:test ");
        }

        @Override
        public void onError(UiError e) {
            Logger.d("shareQQ onError: " + e.errorMessage, "e");
        }

        @Override
        public void onComplete(Object response) {

            Logger.d("shareQQ onComplete: " + response.toString());
        }
    };

    /**
     * Sent as the Qzone req_type value for every share.
     */
    private int qqShareType = 1;

    /**
     * Packs the title, summary, target URL and image into the bundle keys the Qzone share expects.
     * Returns without sharing when mTencent is null.
     */
    private void shareQQ(String url, String content, String imageUrl, String title) {
        Logger.d("shareQQ");

        if (mTencent == null) {
            Logger.d("mTencent is NULL");
            return;
        }


        final Bundle params = new Bundle();

        params.putInt("req_type", qqShareType);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        // The image list always holds exactly one entry, even when imageUrl is null or empty.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);

        doShareToQzone(params);
    }


    private void doShareToQzone(final Bundle params) {
        // Posted to the SDK's main handler; skipped silently when MainActivity.mTencent is null.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != MainActivity.mTencent) {
                    MainActivity.mTencent.shareToQzone(SubWebViewActivity.this, params, qZoneShareListener);
                }
            }
        });

    }

    private void initWeiboSub(Bundle savedInstanceState) {

        if (null != mWeiboShareAPI && null != savedInstanceState) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    protected void shareSinaWeibo(String url, String content, String imageUrl, String title) {

        Logger.d("shareSinaWeibo");

        if (mWeiboShareAPI == null) {
            Logger.d("WeiboShareAPI is NULL");
            return;
        }

        mShareText = title + "\n" + content + "\n" + url;
        if(!TextUtils.isEmpty(imageUrl) && (imageUrl.startsWith(Constants.SCHEME_TYPE_HTTP) || imageUrl.startsWith(Constants.SCHEME_TYPE_HTTPS))){
            Glide.with(getApplicationContext()).load(imageUrl).asBitmap().into(targetShareImage);
        }
        else{
            shareSinaWeiboPost(mShareText, null);
        }
    }

    /**
     * Shared between shareSinaWeibo and the Glide callbacks. A second share started before the
     * image loads replaces the text of the first.
     */
    private String mShareText = null;

    /**
     * Either outcome posts the share: a loaded bitmap is attached, and a failed load clears the
     * request and posts text only.
     */
    private SimpleTarget targetShareImage = new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
            shareSinaWeiboPost(mShareText, bitmap);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            Glide.clear(targetShareImage);
            Logger.d("share image LoadFailed");
            shareSinaWeiboPost(mShareText, null);
        }
    };

    /**
     * Sends the message only when the Weibo app reports API support at level 10351 or higher.
     * Below that nothing happens, and without support a toast is shown.
     */
    private void shareSinaWeiboPost(String shareText, Bitmap shareImage){
        boolean isSup = mWeiboShareAPI.isWeiboAppSupportAPI();

        if (isSup) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();

            if (supportApi >= 10351 ) {
                sendMultiMessage(shareText, shareImage, false, false, false, false);
            }

        } else {
            Toast.makeText(SubWebViewActivity.this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
        }
    }

    private TextObject getTextObj( String shareText) {
        TextObject textObject = new TextObject();
        textObject.text = shareText;
        return textObject;
    }

    private ImageObject getImageObj(Bitmap shareImage ) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareImage);
        return imageObject;
    }


    /**
     * Text is attached only when non-empty and the image only when non-null. The transaction id is
     * the current time in milliseconds as a string.
     */
    private void sendMultiMessage(String shareText, Bitmap shareImage, boolean hasText, boolean hasImage, boolean hasWebpage,
                                  boolean hasMusic) {

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        if (!TextUtils.isEmpty(shareText)){
            weiboMessage.textObject = getTextObj(shareText);
        }
        if(shareImage != null){
            weiboMessage.imageObject = getImageObj(shareImage);
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();

        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;



        mWeiboShareAPI.sendRequest(this, request);

    }


    /**
     * The share result is only logged; any other error code is ignored.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0: // ok
                    Logger.d("weibo share success");
                    break;
                case 1: // cancel
                    Logger.d("weibo share fail");
                    break;
                case 2: // fail
                    Logger.d("weibo share fail, Error Message: " + baseResp.errMsg);
                    break;
            }
        }

    }




    /**
     * Copies each WeChat pay field from the query parameter of the same name. For
     * "...?appid=A&prepayid=B", appId is "A", prepayId is "B", and the missing fields such as sign
     * stay null.
     */
    private void handleWxPay(String url) {

        PayReq req = new PayReq();
        req.appId = Uri.parse(url).getQueryParameter("appid");
        req.partnerId = Uri.parse(url).getQueryParameter("partnerid");
        req.prepayId  = Uri.parse(url).getQueryParameter("prepayid");
        req.nonceStr  = Uri.parse(url).getQueryParameter("noncestr");
        req.timeStamp = Uri.parse(url).getQueryParameter("timestamp");
        req.packageValue = Uri.parse(url).getQueryParameter("packagevalue");
        req.sign = Uri.parse(url).getQueryParameter("sign");
        Logger.i("req.appId : " + req.appId);
        Logger.i("req.partnerId : " + req.partnerId);
        Logger.i("req.prepayId : " + req.prepayId);
        Logger.i("req.nonceStr : " + req.nonceStr);
        Logger.i("req.timeStamp : " + req.timeStamp);
        Logger.i("req.packageValue : " + req.packageValue);
        Logger.i("req.sign : " + req.sign);

        mWeChatApi.sendReq(req);

    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Each incoming WeChat request shows its openid in a toast, and a request of type 6 shows
        // a second toast.
        Toast.makeText(this, "onReq openid = " + baseReq.openId,
                Toast.LENGTH_SHORT).show();
        switch (baseReq.getType()) {
            case 6: // launched from WeChat
                Toast.makeText(this, R.string.launch_from_wx, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the openid, then the auth code for type 1 or a titled dialog for type 5. The error
     * code is mapped to a string resource id, and only that id number is logged.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        int result = 0;
        Toast.makeText(this, "onResp openid = " + baseResp.openId,
                Toast.LENGTH_SHORT).show();

        if(baseResp.getType() == 1){ // auth
            Toast.makeText(this, "code = " + ((SendAuth.Resp)baseResp).code, Toast.LENGTH_SHORT).show();
        }else if(baseResp.getType() == 5){ // pay
            Logger.d("onPayFinish, errCode = " + baseResp.errCode);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_normal)
                    .show();
        }

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        Logger.d("wxPay onResp: " + result);
    }




}

/*
 * Hosts the app's main web page in a DfsWebView and surrounds it with native controls: a two-row
 * top bar (a title row and a search row) that slides away and back as the page scrolls, a bottom
 * bar that opens preloaded URLs, side drawers, and a separate custom-search WebView. On a fresh
 * start, onCreate reads the launch intent and either opens a landing URL in a sub web view or
 * shows an event popup. It then builds the layout and loads the main URL from the preloaded
 * resource data. A restored instance is sent back through Intro instead. Page script calls back
 * through the IWebView methods to set the cart badge, the marketing search text and the login
 * refresh. onScrollY and the touch listener share mScrollDirection and the live top and bottom
 * positions of the views to decide when the bar snaps fully open or fully closed.
 */
package com.garmelin.dutyfreecn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.common.Util;
import com.garmelin.dutyfreecn.data.ResPreload;
import com.garmelin.dutyfreecn.network.HttpUrl;
import com.garmelin.dutyfreecn.webview.DfsWebView;
import com.garmelin.dutyfreecn.webview.DfsWebViewClient;
import com.garmelin.dutyfreecn.webview.IWebView;
import com.drataro.sdk.PMS;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MainActivity extends DfsBaseActivity implements IWebView {
	private static final String TAG = "dfsMainActivity";

	private String mStartUrl;
	private String mLandingUrl;
	private ResPreload mResPreload;

	/**
	 * Set by the first back press and cleared 2000 ms later. A second press while it is true goes
	 * to the default back handling.
	 */
	private boolean mBackPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG + " onCreate");
		// A non-null saved state means the system recreated this activity. Instead of restoring,
		// it restarts from Intro and finishes, so nothing below, including mResPreload and the
		// layout, is set up on this path.
		if(savedInstanceState != null) {
			Intent i = new Intent(this, Intro.class);
			startActivity(i);
			finish();
		}
		else {
			// Read before checkPopup, which takes the event URL from it, and before initLayout,
			// which loads the main URL from it.
			mResPreload = mApplication.getDfsData().getResPreload();

			Intent intent = getIntent();
			if(intent != null) {
				mLandingUrl = intent.getStringExtra(Constants.PARAM_LANDING_URL);
				// A landing URL takes priority, and the event popup is considered only when it is
				// empty, so one launch never opens both.
				if(TextUtils.isEmpty(mLandingUrl)) {
					String eventPopupId = intent.getStringExtra(Constants.PARAM_EVENT_POPUP_ID);
					checkPopup(eventPopupId);
				}
				else {
					checkLanding(mLandingUrl);
				}
			}

			setContentView(R.layout.activity_main);
			initLayout();

			// The badge starts at 0. The real count arrives later through reqCartCount after each
			// finished page, or through jsCartCount.
			setCartCount(0);

			initWeibo(this);
			initQQ(this);
		}
	}

    @Override
    protected void onStop() {
        super.onStop();
        if(mRequestQueue != null) {
            // Cancels pending requests tagged with TAG, the tag every reqCartCount call in this
            // class uses, so none of them completes after the activity stops.
            mRequestQueue.cancelAll(TAG);
        }
    }

    @Override
	protected void onDestroy() {
		Logger.d("main ondestroy");
		flushSessionCookie(this);

		super.onDestroy();

		PMS.clear();

        if(mTencent != null) {
            mTencent.releaseResource();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();

		displayCartCount();
	}

	@Override
	protected void onPause() {
		super.onPause();

		syncCookie(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.i(TAG + " onNewIntent");

        // The cart badge is re-requested for every new intent, before any landing or reload
        // handling.
        reqCartCount(TAG);

		// Makes later getIntent calls return this intent rather than the one that first created
		// the activity.
		setIntent(intent);

		// A landing URL wins. Only without one does a reload request replace the main page, and
		// only if PARAM_URL is non-empty. For example, PARAM_RELOAD set to true with no URL does
		// nothing.
		boolean isLanding = checkLanding(intent.getStringExtra(Constants.PARAM_LANDING_URL));
		if(!isLanding) {
			boolean reload = intent.getBooleanExtra(Constants.PARAM_RELOAD, false);
			if(reload) {
				String url = intent.getStringExtra(Constants.PARAM_URL);
				if(!TextUtils.isEmpty(url)) {
					Logger.d("main reload: " + url);
					mWebView.loadUrl(url);
				}
			}
		}
	}

	/**
	 * setTopBar assigns mTitleBar, mSearchBar and mShadow. onScrollY and the touch listener read
	 * these, so setTopBar runs before the WebView is found and starts loading.
	 */
	private void initLayout() {
		setTopBar();
		setBottomBar(bottomBarItemClick);
		setDrawerLayout();
		setGMenuBar();
		setCustomSearch();

		mWebView = (DfsWebView)findViewById(R.id.wvMain);
		mWebView.setIWebViewListener(this);
		mWebView.setOnTouchListener(mWebViewTouchListener);
		// Page start and finish drive the loading indicator. Every finished page also re-requests
		// the cart count, so the badge is refreshed after each navigation.
		mWebView.setOnWebViewClientListener(new DfsWebViewClient.OnWebViewClientListener() {
			@Override
			public void onPageStarted(String url) {
				showLoadingProgress(true);
			}

			@Override
			public void onPageFinished(String url) {
				showLoadingProgress(false);
                reqCartCount(TAG);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onCallTo(String url, String msg) {
				callTo(url, msg);
			}

			@Override
			public void onWxPay(String url) {
				Logger.d("onWaPay at Main");
			}
		});
		// first loading mainpage
		mWebView.startUrl(mResPreload.data.urls.get(Constants.URL_KEY_MAIN));

		setCoachMark();
	}

	/**
	 * Shows the coach-mark overlay until its start button is tapped once. While the overlay is
	 * visible, both drawers are locked closed so a swipe cannot open them beneath it. The tap
	 * hides the overlay, stores the shown flag in preferences and unlocks both drawers.
	 */
	private void setCoachMark() {
		boolean coachmarkShown = mPref.getBoolean(this, Constants.PREF_KEY_COACHMARK_SHOWN, false);
		if(!coachmarkShown) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mLeftDrawer);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightDrawer);

			final View vCoachMark = findViewById(R.id.rlCoachMark);
			vCoachMark.setVisibility(View.VISIBLE);

			View vStart = findViewById(R.id.ivStart);
			vStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vCoachMark.setVisibility(View.GONE);
					mPref.setBoolean(MainActivity.this, Constants.PREF_KEY_COACHMARK_SHOWN, true);

					mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mLeftDrawer);
					mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightDrawer);
				}
			});
		}
	}

	/**
	 * Opens EventPopupActivity for a result unless the received id equals the one stored under
	 * PREF_KEY_POPUP_ID. For example, with "A" stored, receiving "A" returns early while "B" opens
	 * the popup. Nothing happens if the id or the preloaded event URL is empty.
	 */
	private void checkPopup(String popupId) {
		// 이벤트 팝업 처리
		if(!TextUtils.isEmpty(popupId)) {
			Logger.d("launch popup:" + popupId);
			String preference = mPref.getString(this, Constants.PREF_KEY_POPUP_ID, "");
			if(TextUtils.equals(popupId, preference)) {
				return;
			}
			String url = mResPreload.getEventUrl();
			if(!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(this, EventPopupActivity.class);
				intent.putExtra(Constants.PARAM_EVENT_POPUP_URL, url);
				intent.putExtra(Constants.PARAM_EVENT_POPUP_ID, popupId);
				startActivityForResult(intent, REQ_EVENT_POPUP);
			}
		}
	}

	/**
	 * Returns true only when a non-empty landing URL was handed to a sub web view. onNewIntent
	 * uses this to skip its reload handling.
	 */
	private boolean checkLanding(String landingUrl) {
		boolean subWebView = false;
		if(!TextUtils.isEmpty(landingUrl)) {
			Logger.d("landing url: " + landingUrl);
			launchSubWebView(landingUrl);
			subWebView = true;
		}
		return subWebView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("requestCode: " + requestCode);
		// The event popup and search both return a URL under PARAM_URL, which opens in a sub web
		// view. A sub activity that finishes with OK makes the main page reload from the preloaded
		// main URL.
		if(requestCode == REQ_EVENT_POPUP && resultCode == Activity.RESULT_OK) {
			String url = data.getStringExtra(Constants.PARAM_URL);
			Logger.d("launch subwebview for event: " + url);
			if(!TextUtils.isEmpty(url)) {
				launchSubWebView(url);
			}
		}
		else if(requestCode == REQ_SEARCH && resultCode == Activity.RESULT_OK) {
			String url = data.getStringExtra(Constants.PARAM_URL);
			if(!TextUtils.isEmpty(url)) {
				launchSubWebView(url);
			}
		}
		else if(requestCode == IntentIntegrator.REQUEST_CODE) {
			// The scan result is only logged; nothing is loaded from it.
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			String qrCodeResult = result.getContents() + " [" + result.getFormatName() + "]";
			Logger.d("qrCode scan result: " + qrCodeResult);
		}
		else if(requestCode == REQ_LAUNCH_SUB_ACTIVITY && resultCode == Activity.RESULT_OK) {
			mWebView.loadUrl(HttpUrl.getPreloadUrl(Constants.URL_KEY_MAIN, mResPreload));
		}
	}

	/**
	 * The full row (rlSearch, ivSearch, ivCategory, ivMyPage) and the compact search row share
	 * topBarClickListener. Each action therefore has two entry points that behave the same.
	 */
	private void setTopBar() {
		mTitleBar = findViewById(R.id.rlTopBar);
		mSearchBar = findViewById(R.id.rlSearchBar);
		mShadow = findViewById(R.id.vShadow);

		mTvSearch = (TextView)findViewById(R.id.tvSearch);
		mIvSearch = findViewById(R.id.ivSearch);
		findViewById(R.id.rlSearch).setOnClickListener(topBarClickListener);
		mIvSearch.setOnClickListener(topBarClickListener);

		mIvCategory = findViewById(R.id.ivCategory);
		mIvMyPage = findViewById(R.id.ivMyPage);
		mIvSrchCategory = findViewById(R.id.ivSrchCategory);
		mIvSrchMyPage = findViewById(R.id.ivSrchMyPage);
		mIvCategory.setOnClickListener(topBarClickListener);
		mIvMyPage.setOnClickListener(topBarClickListener);
		mIvSrchCategory.setOnClickListener(topBarClickListener);
		mIvSrchMyPage.setOnClickListener(topBarClickListener);

		mTvSearchShrink = (TextView)findViewById(R.id.tvSearchShrink);
		findViewById(R.id.rlSearchShrink).setOnClickListener(topBarClickListener);
		findViewById(R.id.ivSearchShrink).setOnClickListener(topBarClickListener);
	}

	/**
	 * Tapping the search field opens SearchActivity for a result, which returns under REQ_SEARCH.
	 * The search icon opens the marketing URL last set by jsMktText and does nothing while that
	 * URL is still null or empty.
	 */
	View.OnClickListener topBarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.rlSearch:
				case R.id.rlSearchShrink:
					Logger.d("start search activity");
					Intent intent = new Intent(MainActivity.this, SearchActivity.class);
					startActivityForResult(intent, REQ_SEARCH);
					break;
				case R.id.ivSearch:
				case R.id.ivSearchShrink:
					Logger.d("marketing search: " + mMktSearchUrl);
					if(!TextUtils.isEmpty(mMktSearchUrl)) {
						launchSubWebView(mMktSearchUrl);
					}
					break;
				case R.id.ivCategory:
				case R.id.ivSrchCategory:
					openDrawer(mLeftDrawer);
					break;
				case R.id.ivMyPage:
				case R.id.ivSrchMyPage:
					openDrawer(mRightDrawer);
					break;
			}
		}
	};

	/**
	 * Home reloads the main URL in this WebView, the G-menu button toggles the menu, and the
	 * remaining tabs open their preloaded URL in a sub web view. url stays empty for Home and the
	 * menu, so the final check skips launchSubWebView for them.
	 */
	View.OnClickListener bottomBarItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String url = "";

			switch(v.getId()) {
				case R.id.ivBottomHome:
					mWebView.loadUrl(HttpUrl.getPreloadUrl(Constants.URL_KEY_MAIN, mResPreload));
					break;
				case R.id.ivBottomFiveShop:
					url = HttpUrl.getPreloadUrl(Constants.URL_KEY_5HOURS, mResPreload);
					break;
				case R.id.ivBottomGMenu:
					doGMenu();
					break;
				case R.id.ivBottomCart:
					url = HttpUrl.getPreloadUrl(Constants.URL_KEY_CART, mResPreload);
                    Logger.d("cart url at main: " + url);
					break;
				case R.id.ivBottomAirplane:
					url = HttpUrl.getPreloadUrl(Constants.URL_KEY_CUSTOMER, mResPreload);
					break;
			}
			if(!TextUtils.isEmpty(url)) {
				launchSubWebView(url);
			}

		}
	};

	/**
	 * Writes the positions that onScrollY set through setTop and setBottom into the margins of new
	 * layout params, so a later layout pass keeps the bars where scrolling left them. It then
	 * animates the search background. Growing shows the full search row and icons when the
	 * animation ends. Shrinking hides them as it starts and shows the compact row.
	 */
	private void updateTopBar(boolean bigSearch) {
		Logger.d("updateTopBar: " + bigSearch);
		if(bigSearch) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, mTitleBar.getTop(), 0, 0);
			mTitleBar.setLayoutParams(lp);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, mSearchBar.getTop(), 0, 0);
			mSearchBar.setLayoutParams(lp2);

			Animation animGrowBg = AnimationUtils.loadAnimation(this, R.anim.anim_search_bg_grow);
			animGrowBg.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					findViewById(R.id.rlSearch).setVisibility(View.VISIBLE);
					findViewById(R.id.rlSearchShrink).setVisibility(View.INVISIBLE);
					findViewById(R.id.ivCategory).setVisibility(View.VISIBLE);
					findViewById(R.id.ivMyPage).setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			findViewById(R.id.rlSearchBg).startAnimation(animGrowBg);
		}
		else {
			Animation animShrinkBg = AnimationUtils.loadAnimation(this, R.anim.anim_search_bg_shrink);
			animShrinkBg.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					findViewById(R.id.ivCategory).setVisibility(View.INVISIBLE);
					findViewById(R.id.ivMyPage).setVisibility(View.INVISIBLE);
					findViewById(R.id.rlSearch).setVisibility(View.INVISIBLE);

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, mTitleBar.getTop(), 0, 0);
					mTitleBar.setLayoutParams(lp);

					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp2.setMargins(0, mSearchBar.getTop(), 0, 0);
					mSearchBar.setLayoutParams(lp2);

					findViewById(R.id.rlSearchShrink).setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			findViewById(R.id.rlSearchBg).startAnimation(animShrinkBg);
		}
		// Cleared after either animation so the next touch-up finds no direction to snap toward.
		mScrollDirection = 0;
	}

	/**
	 * Written by every onScrollY call and read on finger lift to choose which end an unfinished
	 * bar move snaps to.
	 */
	private int mScrollDirection = 0;	// -1: shrinking, 0: unknown, 1: growing
	@Override
	public void onScrollY(int y) {
		// Measured heights are used because they stay fixed while the views' current top and
		// bottom are being shifted.
		int heightTitle = mTitleBar.getMeasuredHeight();
		int heightSearch = mSearchBar.getMeasuredHeight();
		int heightShadow = mShadow.getMeasuredHeight();

		// 스크롤 변화(상하만)에 따라 mTitleBar, mSearchBar, mShadow, mWebView 의 top/bottom 위치 조정
		if(y > 0) {	// 스크롤 다운(줄어들 동작 실행)
			mScrollDirection = -1;

			if(mSearchBar.getTop() <= 0) {	// 축소상태일때는 처리하지 않음
				return;
			}
			// 현재위치 + 변화된 y 가 0이하(축소상태일때)이면 완전 축소 상태로 조정
			if((mSearchBar.getTop() - y) < 0) {
				mTitleBar.setTop(-heightTitle);
				mTitleBar.setBottom(0);
				mSearchBar.setTop(0);
				mSearchBar.setBottom(heightSearch);
				mShadow.setTop(mSearchBar.getBottom());
				mShadow.setBottom(mSearchBar.getBottom()+heightShadow);
				mWebView.setTop(mSearchBar.getBottom());
			}
			// 변화만큼 scroll
			else {
				mTitleBar.setTop(mTitleBar.getTop()-y);
				mTitleBar.setBottom(mTitleBar.getBottom()-y);
				mSearchBar.setTop(mSearchBar.getTop()-y);
				mSearchBar.setBottom(mSearchBar.getBottom()-y);
				mShadow.setTop(mShadow.getTop()-y);
				mShadow.setBottom(mShadow.getBottom()-y);
				mWebView.setTop(mWebView.getTop()-y);
			}
			// 축소상태로 변경되었다면 애니메이션 동작 실행
			if(mSearchBar.getTop() <= 0) {
				updateTopBar(false);
			}
		}
		else {	// 스크롤 업(확대될 동작 실행)
			mScrollDirection = 1;

			// 확대상태일때는 더이상 변화할 수 없으므로 처리하지 않음
			if(mTitleBar.getTop() >= 0) {
				return;
			}
			// 현재위치 + 변화된 y 가 0이상(확대상태일때) 이면 완전 확대 상태로 조정
			if((mTitleBar.getTop() - y) > 0) {
				mTitleBar.setTop(0);
				mTitleBar.setBottom(heightTitle);
				mSearchBar.setTop(mTitleBar.getBottom());
				mSearchBar.setBottom(mSearchBar.getTop()+heightSearch);
				mShadow.setTop(mSearchBar.getBottom());
				mShadow.setBottom(mSearchBar.getBottom()+heightShadow);
				mWebView.setTop(mSearchBar.getBottom());
			}
			// 변화만큼 scroll
			else {
				mTitleBar.setTop(mTitleBar.getTop()-y);
				mTitleBar.setBottom(mTitleBar.getBottom()-y);
				mSearchBar.setTop(mSearchBar.getTop()-y);
				mSearchBar.setBottom(mSearchBar.getBottom()-y);
				mShadow.setTop(mShadow.getTop()-y);
				mShadow.setBottom(mShadow.getBottom()-y);
				mWebView.setTop(mWebView.getTop()-y);
			}
			// 확대상태로 변경되었다면 애니메이션 동작 실행
			if(mTitleBar.getTop() >= 0) {
				updateTopBar(true);
			}
		}
	}

	View.OnTouchListener mWebViewTouchListener = new View.OnTouchListener() {
		// Returns false so the WebView still receives every touch event for its own scrolling.
		// Only the finger-lift action is inspected.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// At the very top of the page with the bar collapsed, lifting the finger reopens the
			// full bar. Collapsed means either the compact row is shown, or it is hidden while the
			// title still sits above 0. Otherwise the bar may snap toward the end the last scroll
			// was heading.
			if(event.getActionMasked() == MotionEvent.ACTION_UP) {
				// 현재 상단URL페이지의 스크롤이 맨위이고 스크롤다운으로 축소된 상태일때 터치하면 복원한다.
				if (mWebView.getScrollY() == 0
						&& (
								/*완전 축소상태일때*/(findViewById(R.id.rlSearchShrink).getVisibility() == View.VISIBLE) ||
								/*애니메이션 완료된 이후 축소상태일때*/(findViewById(R.id.rlSearchShrink).getVisibility() == View.INVISIBLE && mTitleBar.getTop() < 0)
						)
						) {
					setTopBarForceShow();
				}
				else {
					int heightTitle = mTitleBar.getMeasuredHeight();

					// top position(확대): rlTitleBar =   0 ~   h   / rlSearchBar =   h   ~ 2h   / rlShadow = 2h   ~ 2h+1dp / webview = 2h  ~
					// bottom position(축소): rlTitleBar = -h ~   0 / rlSearchBar =   0 ~   h  / rlShadow =   h ~   h+1dp / webview =   h ~
					int heightSearch = mSearchBar.getMeasuredHeight();
					int heightShadow = mShadow.getMeasuredHeight();
					// Snapping needs more than a quarter of the title height of travel, using
					// integer division. With a 100 px title row and direction -1, a title top of
					// -30 (30 > 25) snaps shut, while -20 stays put. Direction 1 tests the title
					// bottom the same way, so a bottom of 30 snaps fully open.
					if (mScrollDirection == -1) {
						if (mSearchBar.getTop() > 0) {	// 완전 축소상태가 아닐때
							if(Math.abs(mTitleBar.getTop()) > (heightTitle / 4) ) {
								mTitleBar.setTop(-heightTitle);
								mTitleBar.setBottom(0);
								mSearchBar.setTop(0);
								mSearchBar.setBottom(heightSearch);
								mShadow.setTop(mSearchBar.getBottom());
								mShadow.setBottom(mSearchBar.getBottom() + heightShadow);
								mWebView.setTop(mSearchBar.getBottom());
								updateTopBar(false);
							}
						}
					} else if (mScrollDirection == 1) {
						if (mTitleBar.getTop() < 0) {	// 완전 확대상태가 아닐때
							if(mTitleBar.getBottom() > (heightTitle / 4)) {
								mTitleBar.setTop(0);
								mTitleBar.setBottom(heightTitle);
								mSearchBar.setTop(mTitleBar.getBottom());
								mSearchBar.setBottom(mSearchBar.getTop() + heightSearch);
								mShadow.setTop(mSearchBar.getBottom());
								mShadow.setBottom(mSearchBar.getBottom() + heightShadow);
								mWebView.setTop(mSearchBar.getBottom());
								updateTopBar(true);
							}
						}
					}
				}
			}
			return false;
		}
	};

	/**
	 * Restores the fully open layout and runs the grow animation. When the title top is already 0
	 * or below that, only a log line is written.
	 */
	private void setTopBarForceShow() {
		if(mTitleBar.getTop() >= 0) {
			Logger.d("not need force show");
		}
		else {
			int heightTitle = mTitleBar.getMeasuredHeight();
			int heightSearch = mSearchBar.getMeasuredHeight();
			int heightShadow = mShadow.getMeasuredHeight();
			mTitleBar.setTop(0);
			mTitleBar.setBottom(heightTitle);
			mSearchBar.setTop(mTitleBar.getBottom());
			mSearchBar.setBottom(mSearchBar.getTop() + heightSearch);
			mShadow.setTop(mSearchBar.getBottom());
			mShadow.setBottom(mSearchBar.getBottom() + heightShadow);
			mWebView.setTop(mSearchBar.getBottom());
			updateTopBar(true);
		}
	}

	@Override
	public void onBackPressed() {
		if(!closeDrawer()) {
			if (isGMenuVisible()) {
				doGMenu();
			}
			else if(isCustomSearchMenuVisible()) {
				doCustomSearch();
			}
			else if(mBackPressed) {
				super.onBackPressed();
			}
			else {
				mBackPressed = true;
				Toast.makeText(MainActivity.this, R.string.msg_back_end, Toast.LENGTH_SHORT).show();
				// This runs on the UI thread, so the Handler uses the main looper. After the
				// reset, a later press starts over with the toast.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mBackPressed = false;
					}
				}, 2000);
			}
		}
	}

    @Override
    public void onShareSNS(String snsType, String url, String content, String imageUrl, String title) {
	//MainActivity 는 해당하지 않음 
    }

	@Override
	public void jsAppPopup(String url, String title) {
		launchNormalPopup(url, title);
	}

	@Override
	public void jsImageUpload(DfsWebView webView, String goodsEvalNo) {
		Logger.d("jsImageUpload at MainActivity");
	}

	@Override
	public void jsPassportUpload() {

	}

	@Override
	public void jsCartCount(final String count) {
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

	/**
	 * Set to the URL-decoded target by jsMktText. It is null until the first call, and the
	 * search-icon click treats null like empty.
	 */
	private String mMktSearchUrl;
	private TextView mTvSearch;
	private View mIvSearch;
	private TextView mTvSearchShrink;
	@Override
	public void jsMktText(final String text, String url) {
		try {
			mMktSearchUrl = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mMktSearchUrl = "";
		}

		if(mTvSearch != null) {
			mTvSearch.post(new Runnable() {
				@Override
				public void run() {
					mTvSearch.setText(text);

					if(!TextUtils.isEmpty(text)) {
						mIvSearch.setContentDescription(text + " 移动到页");
					}
					else {
						mIvSearch.setContentDescription("搜索");
					}
				}
			});
		}
		if(mTvSearchShrink != null) {
			mTvSearchShrink.post(new Runnable() {
				@Override
				public void run() {
					mTvSearchShrink.setText(text);

					if(!TextUtils.isEmpty(text)) {
						findViewById(R.id.ivSearchShrink).setContentDescription(text + " 移动到页");
					}
					else {
						findViewById(R.id.ivSearchShrink).setContentDescription("搜索");
					}
				}
			});
		}
	}

	@Override
	public void jsBack() {

	}

	@Override
	public void jsFullBrowser(String isFull) {

	}

	@Override
	public void jsLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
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
		Logger.d("logout at main");
	}

	private View mIvCategory;
	private View mIvMyPage;
	private View mIvSrchCategory;
	private View mIvSrchMyPage;
	private View mTitleBar;
	private View mSearchBar;
	private View mShadow;

	private WebView mWvCustomSearch;
	private ProgressBar mProgressCustom;
	/**
	 * Appends a space, the app scheme and the version to the default user agent. For example,
	 * scheme s and version 1.0 add " s/1.0" to every request made by the custom search view.
	 * JavaScript is enabled for that view.
	 */
	private void setCustomSearch() {
		String USER_AGENT = String.format(" %s/%s", Util.getAppScheme(this), Util.getAppVersion(this));

		mWvCustomSearch = (WebView)findViewById(R.id.wvCustomSearch);
		WebSettings settings = mWvCustomSearch.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(settings.getUserAgentString() + USER_AGENT);

		mWvCustomSearch.setWebViewClient(new CustomSearchWebViewClient());
		mWvCustomSearch.setWebChromeClient(new WebChromeClient() {
		});

		mProgressCustom = (ProgressBar)findViewById(R.id.progressCustom);
	}

	/**
	 * Returning false from shouldOverrideUrlLoading keeps every link inside this WebView. Page
	 * start and finish show and hide mProgressCustom.
	 */
	private class CustomSearchWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.d("custom search url = " + url);
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mProgressCustom.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressCustom.setVisibility(View.GONE);
		}
	}

}

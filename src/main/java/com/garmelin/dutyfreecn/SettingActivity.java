/*
 * Shows account, push, contact and version settings, using preload and member data read from the
 * application once in onCreate. Login and logout do not happen here: the chosen URL goes back to
 * the caller with RESULT_OK and the screen closes. The push toggle asks the push SDK to change
 * three flags at once, and only a success reply updates the stored preference and the button. The
 * version row compares the installed version with the preload's server version and shows an update
 * button that opens the store page when compareVersion returns a negative result.
 */
package com.garmelin.dutyfreecn;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.common.Util;
import com.garmelin.dutyfreecn.data.ResMyPage;
import com.garmelin.dutyfreecn.data.ResPreload;
import com.garmelin.dutyfreecn.fragment.DfsDialogFragment;
import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.request.SetConfig;

import org.json.JSONObject;

public class SettingActivity extends DfsBaseActivity {
	
	private static final String TAG = "dfsSettingActivity";
	
	/**
	 * Snapshots from the shared data taken in onCreate; the login button and version check read
	 * them later, and mResPreload may be null.
	 */
	ResPreload mResPreload;
	ResMyPage mResMyPage;
	
	View mBtnPush;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A restored instance closes at once, so these fields and the layout are set only on a
		// fresh start.
		if (savedInstanceState != null) {
		    finish();
		} else {
		    
    		mResPreload = mApplication.getDfsData().getResPreload();
    		mResMyPage = mApplication.getDfsData().getResMyPage();
    		
    		overridePendingTransition(0, 0);
    		
    		setContentView(R.layout.activity_setting);
    		
    		initLayout();
		}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Cancels any queued requests tagged with this screen's TAG.
    	if (mRequestQueue != null) mRequestQueue.cancelAll(TAG);
    }
    
    @Override
    public void finish() {
    	super.finish();
    	
    	overridePendingTransition(0, 0);
    }
    
    private void initLayout() {
    	
    	findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	((TextView) findViewById(R.id.tvTitle)).setText(R.string.setting_title);
    	
    	setLoginStatus();
    	
    	mBtnPush = findViewById(R.id.vPush);
    	// The toggle's selected state mirrors the stored preference, which defaults to off.
    	mBtnPush.setSelected(mPref.getBoolean(SettingActivity.this, Constants.PREF_KEY_RECEIVE_PUSH, false));
		mBtnPush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePushStatus();
			}
		});
		mBtnPush.setContentDescription(mPref.getBoolean(SettingActivity.this, Constants.PREF_KEY_RECEIVE_PUSH, false) ? "拒绝广告性推送信息 按钮" : "接收广告性推送信息 按钮");
    	
		findViewById(R.id.tvCustomerCall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomer();
			}
		});
		
    	setVersionStatus();
    }
    
    private void setDomainStatus() {
    }
    
    private void setLoginStatus() {
    	// The login button's tag stores the login state as a Boolean; the click handler reads it
    	// back instead of calling Util.isLogin again.
    	if (Util.isLogin()) {
    		((TextView) findViewById(R.id.tvLoginStatus)).setText(mResMyPage.getMemberName());
    		((TextView) findViewById(R.id.tvLoginBtn)).setText(getString(R.string.setting_btn_logout));
    		findViewById(R.id.tvLoginBtn).setSelected(true);
    		findViewById(R.id.tvLoginBtn).setTag(true);
    		findViewById(R.id.tvLoginBtn).setContentDescription("退出 按钮");
    	} else {
    		((TextView) findViewById(R.id.tvLoginStatus)).setText(getString(R.string.setting_txt_please_login));
    		((TextView) findViewById(R.id.tvLoginBtn)).setText(getString(R.string.setting_btn_login));
    		findViewById(R.id.tvLoginBtn).setSelected(false);
    		findViewById(R.id.tvLoginBtn).setTag(false);
    		findViewById(R.id.tvLoginBtn).setContentDescription("登录 按钮");
    	}
    	
    	findViewById(R.id.tvLoginBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isLogin = (Boolean) v.getTag();
				
				if (isLogin) {
					// Logout asks for confirmation first; login goes straight to its URL.
					showOkCancelDialog(new DfsDialogFragment.OnDialogClick() {
						@Override
						public void doPositiveClick() {
							logInOut(mResPreload.getLogoutUrl());
						}
						@Override
						public void doNegativeClick() {}
					}, getString(R.string.dialog_title_normal)
							, getString(R.string.setting_confirm_logout)
							, getString(R.string.txt_ok)
							, getString(R.string.txt_cancel));
				} else {
					logInOut(mResPreload.getLoginUrl());
				}
			}
		});
    }
    
    /**
     * Hands the URL to the caller under PARAM_URL with RESULT_OK; nothing is loaded on this
     * screen.
     */
    private void logInOut(String url) {
		Intent i = new Intent();
		i.putExtra(Constants.PARAM_URL, url);
		setResult(RESULT_OK, i);
		finish();
    }
    
    private void changePushStatus() {
    	boolean asisStatus = mPref.getBoolean(SettingActivity.this, Constants.PREF_KEY_RECEIVE_PUSH, false);
    	// Example: stored false gives tobeStatus true, so the request sends "Y" for all three
    	// flags.
    	final boolean tobeStatus = asisStatus ? false : true;
    	SetConfig config = new SetConfig(getApplicationContext());
    	config.request(tobeStatus ? "Y" : "N", tobeStatus ? "Y" : "N", tobeStatus ? "Y" : "N", new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject result) {
				
				Logger.d("SetConfig response = " + result.toString());
				
				// Only a success code from the SDK saves the new value and updates the button; any
				// other reply leaves both unchanged.
				if (result.optString(IPMSConsts.KEY_API_CODE).equals(IPMSConsts.CODE_SUCCESS)) {
					mPref.setBoolean(SettingActivity.this, Constants.PREF_KEY_RECEIVE_PUSH, tobeStatus);
					mBtnPush.setSelected(tobeStatus);
					mBtnPush.setContentDescription(tobeStatus ? "拒绝广告性推送信息 按钮" : "接收广告性推送信息 按钮");
				}
			}
    	});
    }
    
    private void setPushStatus(final boolean isChecked) {
    	
    	// Unlike changePushStatus, the preference is saved before the request and a failed reply
    	// is only logged, so the stored value can differ from the server's.
    	mPref.setBoolean(SettingActivity.this, Constants.PREF_KEY_RECEIVE_PUSH, isChecked);
    	SetConfig config = new SetConfig(getApplicationContext());
    	config.request(isChecked ? "Y" : "N", isChecked ? "Y" : "N", isChecked ? "Y" : "N", new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject result) {
				
				Logger.d("SetConfig response = " + result.toString());
				
				if (!result.optString(IPMSConsts.KEY_API_CODE).equals(IPMSConsts.CODE_SUCCESS)) {
					Logger.d("SetConfig error: " + result.optString(IPMSConsts.KEY_API_MSG));
				}
			}
    	});
    	
    }
    
    private void setVersionStatus() {
        String curVersion = Util.getAppVersion(this);
        ((TextView) findViewById(R.id.tvVersion)).setText("V" + curVersion);

    	String serverVersion = "";
    	if (mResPreload != null) {
    		serverVersion = mResPreload.getVersion();
    		Logger.d("server version: " + serverVersion);
    	}
    	
    	// Versions compare part by part as numbers. With no preload the server version stays "",
    	// which counts as 0, so no update is offered.
    	if (Util.compareVersion(curVersion, serverVersion) < 0) { // Need update
    		// INVISIBLE keeps each view's space, so the label and the button swap in place.
    		findViewById(R.id.tvNewestVersion).setVisibility(View.INVISIBLE);
    		findViewById(R.id.tvUpdateBtn).setVisibility(View.VISIBLE);
    		
    		findViewById(R.id.tvUpdateBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goUpdate();
				}
			});
    	} else { // Need not update
    		findViewById(R.id.tvNewestVersion).setVisibility(View.VISIBLE);
			findViewById(R.id.tvUpdateBtn).setVisibility(View.INVISIBLE);
    	}
    }
    
    private void goUpdate() {
    	Logger.d("" + getPackageName());
    	
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	// Opens this app's store page through a market URI; if no app handles it, the exception is
    	// only logged and nothing is shown.
    	intent.setData(Uri.parse("market://details?id=" + getPackageName()));
    	try {
    		startActivity(intent);
    	} catch (ActivityNotFoundException anfe) {
    		Logger.d(anfe.getMessage());
    	}
    }
    
    private void callCustomer() {
    	// Builds a tel: URI from the number in setting_txt_call_no and passes it to the inherited
    	// callTo together with a label.
    	callTo("tel:" + getString(R.string.setting_txt_call_no), getString(R.string.setting_call_customer));
    }
}

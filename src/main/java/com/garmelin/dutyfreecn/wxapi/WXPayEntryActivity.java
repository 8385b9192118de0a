/*
 * Receives WeChat SDK callbacks: on creation and on each new intent it passes the intent to the
 * shared DfsBaseActivity.mWeChatApi with itself as handler, and the SDK then calls onReq or
 * onResp. That static field must be set before this activity starts. Requests and responses are
 * reported through toasts; payment responses are also logged and answered with a title-only
 * dialog.
 */
package com.garmelin.dutyfreecn.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garmelin.dutyfreecn.DfsBaseActivity;
import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.common.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "Eximbay.SDKSample.WXPayEntryActivity";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Logger.d("WXPayEntryActivity onCreate");
        super.onCreate(savedInstanceState);
        
        DfsBaseActivity.mWeChatApi.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	Logger.d("WXPayEntryActivity onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // created the activity.
        setIntent(intent);
        DfsBaseActivity.mWeChatApi.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
    	Toast.makeText(this, "onREQ openid = " + req.openId, Toast.LENGTH_SHORT).show();
		switch (req.getType()) {
		case 6: // launched from WeChat
			Toast.makeText(this, R.string.launch_from_wx, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
    	Toast.makeText(this, "onRESP openid = " + resp.openId, Toast.LENGTH_SHORT).show();
		
		if (resp.getType() == 1) { // auth response
    		// The cast relies on type 1 responses being SendAuth.Resp objects; any other class
    		// throws ClassCastException.
    		SendAuth.Resp r = (SendAuth.Resp)resp;
    		Toast.makeText(this, "code = " + r.code, Toast.LENGTH_SHORT).show();
    		
    	} else if (resp.getType() == 5) { // pay response
    		Logger.d("onPayFinish, errCode = " + resp.errCode);
    		
    		// The dialog has a title but no message or buttons.
    		new AlertDialog.Builder(this).setTitle(R.string.dialog_title_normal).show();
    	}
		
		switch (resp.errCode) {
		default:
			return;
		}
	}
}

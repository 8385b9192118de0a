/*
 * Shows a received push message as a popup and passes the user's choice on to a broadcast
 * receiver. onCreate registers the activity with the application so that a receiver can finish it
 * later. It then fills the title and text from the intent extras. The close button calls
 * startNotiReceiver with isLanding false and the shortcut button with true, and both then finish
 * the popup.
 */
package com.garmelin.dutyfreecn.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garmelin.dutyfreecn.DfsApplication;
import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.common.Logger;
import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.bean.PushMsg;
import com.drataro.sdk.common.util.Prefs;

public class DfsPushPopupActivity extends AppCompatActivity implements IPMSConsts{

	private PushMsg pushMsg 			= null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DfsApplication.get().setPushPopupActivity(this);
		
		setContentView(R.layout.pms_popup);

		Logger.d("DfsPushPopupActivity");
		/**
		 * 1. 수신된 메시지를 불러온다.
		 */
		pushMsg = new PushMsg(getIntent().getExtras());

        ((TextView)findViewById(R.id.tvTitle)).setText(pushMsg.notiTitle);
        ((TextView) findViewById(R.id.tvMessage)).setText(pushMsg.notiMsg);
        
        findViewById(R.id.vPushClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	startNotiReceiver(false);
            	finish();
            }
        });
        
        findViewById(R.id.tvShortCut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	startNotiReceiver(true);
            	finish();
            }
        });
		
	}//onCreate


	/**
	 * Prefs 에 설정된 BroadCast Receiver를 시작한다.
	 */
	private void startNotiReceiver(boolean isLanding) {

		//BroadCast Receiver 설정
		Prefs prefs = new Prefs(this);
		// The stored value is passed to new Intent(String), so it is used as the broadcast action
		// and not as a class name.
		String receiverClass = prefs.getString(PRO_NOTI_RECEIVER);  

		Logger.d("receiverClass: " + receiverClass);		

		/**
		 * 1. receiverClass 가 없을경우 기본 receiverClass 를 설정해준다.
		 */
		if( TextUtils.isEmpty(receiverClass) )
		{
			// This fallback action is used when the preference is null or empty.
			receiverClass = "com.drataro.push.dfscn.notification";
		}
		  
		/**
		 * 2. receiverClass 로 연결한다.
		 */
		Intent intent = new Intent(receiverClass);
		// All the original push extras are forwarded so the receiver can rebuild the same PushMsg.
		// isLanding tells it whether to open the landing screen.
		intent.putExtras(getIntent().getExtras());
		intent.putExtra("isLanding",isLanding);
		sendBroadcast(intent);

		/**
		 * 3. 실행중이던 Notiication 를 종료한다.
		 */
		hideNotifiaction();
	}//startNotiReceiver

	/**
	 * 3. 실행중이던 Notiication 를 종료한다.
	 */
	private void hideNotifiaction(){
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2438256);
	}

}

/*
 * Handles the broadcast sent when a push notification or its popup is acted on. onReceive rebuilds
 * the push message from the extras, reports it as read, and takes the link from the message's JSON
 * data. It then finishes any push popup the application holds and, unless isLanding is false,
 * starts LandingActivity with that link.
 */
package com.garmelin.dutyfreecn.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garmelin.dutyfreecn.DfsApplication;
import com.garmelin.dutyfreecn.LandingActivity;
import com.garmelin.dutyfreecn.common.Logger;
import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.request.ReadMsg;
import com.drataro.sdk.bean.PushMsg;
import com.drataro.sdk.common.util.PMSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotiReceiver extends BroadcastReceiver implements IPMSConsts
{
	public PushNotiReceiver() {
		super();
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d("PushNotiReceiver: " + " onReceive");
		String linkUrl = "";

		/**
		 * 1. PMS SDK 에서 PUSH 수신시 기본적으로 생성해주는 Notification 을 클릭하였을때
		 * setNotiReceiver API 를 통해 등록한 BroadCast 수신자로 메시지를 던져준다. 
		 */
		try {
			PushMsg pushMsg = new PushMsg(intent.getExtras());
			/**
			 * 1. 수신 확인처리
			 */
			JSONArray readData = new JSONArray();
			// The read report goes out before the data is parsed, so it is sent even if the JSON
			// below is bad.
			readData.put(PMSUtil.getReadParam(pushMsg.msgId));

			ReadMsg req = new ReadMsg(context);
			req.request(readData, new APIManager.APICallback() {
				@Override
				public void response(String s, JSONObject jsonObject) {
					Logger.d("ReadMsg response: " + s + ", " + jsonObject.toString());
				}
			});

			JSONObject data = new JSONObject(pushMsg.data);
			// If key "l" is absent or data is not valid JSON, the JSONException is caught and
			// linkUrl stays empty.
			linkUrl = data.get("l").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
			// A NullPointerException above ends handling here, so no popup is closed and nothing
			// is launched.
			return;
		}
		
		
		if(context.getApplicationContext() instanceof DfsApplication)
		{
			Activity activity = DfsApplication.get().getPushPopupActivity();
			if(activity!=null){
				
				//.이미 팝업중일경우 팝업을 종료하고 새롭게 LandingActivity 를 실행해준다.
				try {
					if(!activity.isFinishing())
						activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		}
		//1. LandingActivity로 Intent를 실행해서 launcher activity를 실행한다.
		// isLanding 값이 true일땐 LandingActivity 실행 false일땐 close
		boolean isLanding = intent.getBooleanExtra("isLanding", true);

 		if (!isLanding) {
			Logger.i("does NOT push landing, only close");
		} else {
			Intent i = new Intent(context, LandingActivity.class);
			// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP with
			// SINGLE_TOP reuses an existing LandingActivity.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			if (!linkUrl.isEmpty()) i.setData(Uri.parse(linkUrl));

			context.startActivity(i);
		}

	}//onReceive

}

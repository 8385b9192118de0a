/*
 * Shows a title-less dialog from the dialog_wheel_progress layout, whose text view shows a
 * percentage that setProgress updates.
 */
package com.garmelin.dutyfreecn.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.garmelin.dutyfreecn.R;

public class CustomProgWheelDialog extends Dialog {
	TextView mTvProgress;

	public CustomProgWheelDialog (Context context) {
		super(context);
		// Must run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_wheel_progress);
		mTvProgress = (TextView)findViewById(R.id.tvProgress);
	}

	public void setProgress(int progress){
		// For example, 42 becomes "42 %". View.post applies the text on the view's UI thread, so
		// callers may use a background thread.
		final String str = progress + " %";
		if(mTvProgress!=null){
			mTvProgress.post(new Runnable() {
				public void run() {
					mTvProgress.setText(str);
				}
			});
		}
	}
}

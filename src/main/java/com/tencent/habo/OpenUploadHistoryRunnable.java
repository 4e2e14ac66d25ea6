/*
 * Starts UploadHistoryActivity from SettingActivity and, unlike LaunchMainRunnable, does not
 * finish the calling activity.
 */
package com.tencent.habo;

import android.content.Intent;

class OpenUploadHistoryRunnable implements Runnable {
	final SettingActivity activity;
	
	OpenUploadHistoryRunnable(SettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
        Intent intent = new Intent(activity, UploadHistoryActivity.class);
        activity.startActivity(intent);
	}
}

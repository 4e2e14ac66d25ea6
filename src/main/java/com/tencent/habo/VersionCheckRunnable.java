/*
 * Settings action for a manual update check. It acts at most once per three seconds of uptime,
 * needs a network (checkNetworkOrPrompt), then calls checkForUpdate with notifyIfLatest true.
 */
package com.tencent.habo;

import android.os.SystemClock;

class VersionCheckRunnable implements Runnable {
	final SettingActivity activity;
	long lastClickTime;
	
	VersionCheckRunnable(SettingActivity activity){
		this.activity = activity;
		lastClickTime = 0;
	}
	
	public boolean isThrottlePassed(){
		final long now = SystemClock.uptimeMillis();
		
		// 3秒内只响应一次
		if (now - lastClickTime > 3 * 1000) {
			lastClickTime = now;
			return true;
		} else
			return false;
	}

	@Override
	public void run() {
		if (isThrottlePassed() && HaboUtils.checkNetworkOrPrompt(activity))
			UpdateManager.checkForUpdate(activity, true);
	}
}

/*
 * Stops a scan in progress and returns the main screen to idle, discarding the scan records.
 */
package com.tencent.habo;

import android.view.View;

class ScanCancelClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	ScanCancelClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		AppLog.logDebug("mClickToCancel");
		// Cleared first so a pending ScanTimeoutRunnable won't start the animator.
		MainActivity.scanning = false;
		this.activity.scanTask.cancel(true);
		ScanRecordStore.getInstance().clear();
		this.activity.scanAnimator.cancel();
		this.activity.showIdleState();
	}

}

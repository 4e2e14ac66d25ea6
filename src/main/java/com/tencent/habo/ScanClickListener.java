/*
 * Starts a scan: it empties previous records, checks the network, launches ScanRefreshTask on the
 * thread pool, and plays the start animation before the spinning animation takes over.
 */
package com.tencent.habo;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.util.concurrent.Executor;

class ScanClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	Runnable pendingRunnable;
	
	ScanClickListener(MainActivity activity) {
		this.activity = activity;
		pendingRunnable = null;
	}
	
	@Override
	public void onClick(View view) {
		AppLog.logDebug("mClickToScan");
		ScanRecordStore.getInstance().clear();
		if (!HaboUtils.checkNetworkOrPrompt(activity)) {
			return;
		}
		
		this.activity.showScanningState();
		this.activity.scanTask = new ScanRefreshTask(activity);
		Executor exec = AsyncTask.THREAD_POOL_EXECUTOR;
		this.activity.scanTask.executeOnExecutor(exec,
				new Context[] {activity});
		// A fresh runnable per click; ScanTimeoutRunnable acts only while it is still
		// pendingRunnable, so one left from an earlier click does nothing.
		pendingRunnable = new ScanTimeoutRunnable(this);
		
		activity.playAnimationThen(activity.startSearchAnimation, pendingRunnable);
	}
	
}

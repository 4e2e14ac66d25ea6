/*
 * Starts a ShareLoadTask for the main activity with no items, using AsyncTask's default execute
 * rather than the thread pool.
 */
package com.tencent.habo;

import android.view.View;

class ScanTaskClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	ScanTaskClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onClick(View view) {
		ShareLoadTask task = new ShareLoadTask(activity);
		task.execute(new AppInfo[0]);
	}

}

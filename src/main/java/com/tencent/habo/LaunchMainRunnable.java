/*
 * Starts MainActivity from the given StartActivity and then finishes StartActivity, so the start
 * screen is not kept behind it.
 */
package com.tencent.habo;

import android.content.Intent;

class LaunchMainRunnable implements Runnable {
	final StartActivity activity;
	
	LaunchMainRunnable(StartActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
	}
}

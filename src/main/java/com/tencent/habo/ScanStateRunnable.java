/*
 * Refreshes the main activity's state only while it shows the list; otherwise running it does
 * nothing.
 */
package com.tencent.habo;

class ScanStateRunnable implements Runnable{

	final MainActivity activity;
	
	ScanStateRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
        if (activity.currentState == MainActivity.STATE_LIST) {
        	activity.refreshState();
        }
	}

}

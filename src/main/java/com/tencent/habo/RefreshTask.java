/*
 * Fires on the Timer's own thread, so instead of touching views it sends message 1 to the list's
 * handler.
 */
package com.tencent.habo;

import android.os.Message;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
	final ReportListView owner;

	RefreshTask(ReportListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1;
		owner.refreshHandler.sendMessage(msg);
	}
}

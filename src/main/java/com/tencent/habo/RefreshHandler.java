/*
 * Receives the once-a-second message from RefreshTask, runs the list's optional refresh callback,
 * then redraws the adapter; messages other than 1 are ignored.
 */
package com.tencent.habo;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final ReportListView owner;

	RefreshHandler(ReportListView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (owner.refreshListener != null) {
				owner.refreshListener.run();
			}
			owner.adapter.notifyDataSetChanged();
		}
	}
}

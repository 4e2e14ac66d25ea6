/*
 * Runs on sHandler and tells the analyzing item's list adapter that its data changed.
 */
package com.tencent.habo;

class NotifyAdapterRunnable implements Runnable {
	final AnalyzingRunnable owner;

	NotifyAdapterRunnable(AnalyzingRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.adapter.notifyDataSetChanged();
	}
}

/*
 * Moves work from whichever thread calls run onto the shared sHandler, which then refreshes the
 * owner's adapter.
 */
package com.tencent.habo;

class AnalyzingRunnable implements Runnable {
	final AnalyzingItemView owner;

	AnalyzingRunnable(AnalyzingItemView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		AnalyzingItemView.sHandler.post(new NotifyAdapterRunnable(this));
	}
}

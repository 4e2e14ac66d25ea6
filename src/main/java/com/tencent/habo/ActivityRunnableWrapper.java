/*
 * Runnable that forwards run to the wrapped runnable unchanged, keeping the owning MainActivity in
 * a field alongside it.
 */
package com.tencent.habo;

class ActivityRunnableWrapper implements Runnable {
	final MainActivity activity;

	private final Runnable runnable;

	ActivityRunnableWrapper(MainActivity activity, Runnable runnable) {
		this.activity = activity;
		this.runnable = runnable;
	}

	public void run() {
		this.runnable.run();
	}

}

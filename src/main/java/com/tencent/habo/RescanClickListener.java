/*
 * Returns the main screen to its home layout, then shows the idle state, in that order.
 */
package com.tencent.habo;

import android.view.View;

class RescanClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	RescanClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.backToHome();
		activity.showIdleState();
	}

}

/*
 * Closes the scan screen's popup when its content layout is touched anywhere.
 */
package com.tencent.habo.activity;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
	
	final FileScanActivity owner;
	
	DismissTouchListener(FileScanActivity owner) {
		
		this.owner = owner;
		
	}

	public boolean onTouch(View v, MotionEvent event) {

		owner.dismissPopup();
		// Returning false leaves the touch unconsumed, so the event still reaches the views under
		// it.
		return false;
	}
}

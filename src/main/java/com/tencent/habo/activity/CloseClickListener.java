/*
 * Closes the scan screen's popup menu on click, and does nothing when the popup is absent or
 * already hidden.
 */
package com.tencent.habo.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	
	final FileScanActivity owner;
	
	CloseClickListener(FileScanActivity owner) {
		
		this.owner = owner;
		
	}

	public void onClick(View v) {
		owner.dismissPopup();
	}
}

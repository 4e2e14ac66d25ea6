/*
 * Closes the file scan screen when its back button is clicked by finishing the owning activity.
 */
package com.tencent.habo.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	
	final FileScanActivity owner;
	
	BackClickListener(FileScanActivity owner) {
		
		this.owner = owner;
		
	}

	public void onClick(View v) {
		
		owner.finish();
	}
}

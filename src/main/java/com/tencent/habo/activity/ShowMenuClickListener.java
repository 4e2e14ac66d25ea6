/*
 * Shows the prebuilt popup as a drop-down under the clicked view.
 */
package com.tencent.habo.activity;

import android.view.View;

class ShowMenuClickListener implements View.OnClickListener {
	
	final FileScanActivity owner;
	
	ShowMenuClickListener(FileScanActivity owner) {
		
		this.owner = owner;
		
	}

	public void onClick(View v) {
		// Measuring with unspecified sizes gives the popup's natural width. That width lines the
		// popup's right edge up with the view's right edge, 10 pixels below it.
		owner.popupWindow.getContentView().measure(0, 0);
	    int width = owner.popupWindow.getContentView().getMeasuredWidth();
		owner.popupWindow.showAsDropDown(v, v.getWidth() - width, 10);
	}
}

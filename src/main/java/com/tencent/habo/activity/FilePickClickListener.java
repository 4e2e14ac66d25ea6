/*
 * Opens the file selector rooted at primary external storage and filtered to the .apk suffix, then
 * closes the popup.
 */
package com.tencent.habo.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

class FilePickClickListener implements View.OnClickListener {
	
	final FileScanActivity owner;	
	
	FilePickClickListener(FileScanActivity owner) {
		
		this.owner = owner;

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner,FileSelectorActivity.class);
		intent.putExtra("INTENT_PATH",Environment.getExternalStorageDirectory().getAbsolutePath());
		intent.putExtra("INTENT_SUFFIX",".apk");
		// Request code 2 is the code that FileScanActivity.onActivityResult checks for a picked
		// file.
		owner.startActivityForResult(intent,2);
		owner.dismissPopup();
	}
}

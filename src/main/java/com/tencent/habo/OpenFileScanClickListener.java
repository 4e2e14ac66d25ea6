/*
 * Click handler that opens FileScanActivity from the main activity with a plain explicit intent
 * carrying no extras.
 */
package com.tencent.habo;

import android.content.Intent;
import android.view.View;

import com.tencent.habo.activity.FileScanActivity;

class OpenFileScanClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	OpenFileScanClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.activity,
				FileScanActivity.class);
		this.activity.startActivity(intent);
	}
	
}

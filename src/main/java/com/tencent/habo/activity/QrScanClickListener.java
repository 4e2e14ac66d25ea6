/*
 * Opens the QR capture screen with request code 1, the code that FileScanActivity's result handler
 * checks for scanned text.
 */
package com.tencent.habo.activity;

import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;

class QrScanClickListener implements View.OnClickListener {
	
	final FileScanActivity owner;	
	
	QrScanClickListener(FileScanActivity owner) {
		
		this.owner = owner;

	}

	public void onClick(View v) {
		
		// Starting the clock here makes logElapsed report how long launching the capture screen
		// took.
		owner.lastTime = System.currentTimeMillis();
		
		Intent intent = new Intent(owner,CaptureActivity.class);
		
		owner.startActivityForResult(intent, 1);
		owner.logElapsed("mOnClickToQrcode");
	}
}

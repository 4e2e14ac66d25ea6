// Stand-in for the camera QR scanner (no camera here). It finishes with no result; a run delivers
// the scanned text as the scanner would, as INTENT_SCAN_RESULT in the result intent.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}

/*
 * Splash screen: binds HaboService through the ServiceManagerBridge singleton, then runs
 * LaunchMainRunnable after two seconds; onDestroy cancels that pending launch.
 */
package com.tencent.habo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class StartActivity extends Activity {
	
	Handler handler = new Handler();
	Runnable startRunnable = new LaunchMainRunnable(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		Intent service = new Intent(this, HaboService.class);
		// Binding through the application context keeps the connection alive after this activity
		// is gone; a failed bind is only logged, and the launch still goes ahead.
		if (!getApplicationContext().bindService(
					service,
					ServiceManagerBridge.getInstance(),
					BIND_AUTO_CREATE)) {
			AppLog.logError("StartActivity bindService failed");
		}
		
		handler.postDelayed(startRunnable, 2000);
	}
	
	@Override
	protected void onDestroy() {
    	handler.removeCallbacks(startRunnable);
		super.onDestroy();
	}
	
}

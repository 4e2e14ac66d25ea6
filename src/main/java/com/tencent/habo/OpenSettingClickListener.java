/*
 * Click handler that opens SettingActivity from the main activity through an explicit intent with
 * no extras.
 */
package com.tencent.habo;

import android.content.Intent;
import android.view.View;

class OpenSettingClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	OpenSettingClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity,
				SettingActivity.class);
		this.activity.startActivity(intent);
	}

}

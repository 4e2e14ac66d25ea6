package com.tencent.habo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the system Settings screen, whichever dialog button was pressed.
 */
class SettingsDialogListener implements DialogInterface.OnClickListener {
	private final Context context;
	
	SettingsDialogListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This action string is the value of Settings.ACTION_SETTINGS.
		Intent intent = new Intent("android.settings.SETTINGS");  
		context.startActivity(intent);
	}
}

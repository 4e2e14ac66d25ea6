/*
 * Dialog button handler that opens the system Settings screen with the stored context, whichever
 * button was pressed.
 */
package com.tencent.habo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SettingsDialogListener implements DialogInterface.OnClickListener {
	private final Context context;
	
	SettingsDialogListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		context.startActivity(intent);
	}
}

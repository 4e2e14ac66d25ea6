/*
 * Writes the switch's new checked state straight into the PREFERENCES_NOTIFICATION boolean
 * preference each time it changes.
 */
package com.tencent.habo;

import android.widget.CompoundButton;

class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final SettingActivity activity;
	
	NotificationSwitchListener(SettingActivity activity){
		this.activity = activity;
	}
	
	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		HaboUtils.saveBoolean(activity, "PREFERENCES_NOTIFICATION", isChecked);
    }
}

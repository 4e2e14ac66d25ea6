/*
 * Click handler that reads PREFERENCES_NOTIFICATION (true when unset), inverts it, swaps the
 * clicked view's background to the matching on or off switch drawable and saves the new value.
 */
package com.tencent.habo;

import android.view.View;

class NotificationToggleListener implements View.OnClickListener {
	final SettingActivity activity;
	
	NotificationToggleListener(SettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        // With no saved value the default true flips to false, so the first click turns
        // notifications off.
        boolean isChecked = HaboUtils.getBooleanPref(activity, "PREFERENCES_NOTIFICATION", true);
        isChecked = !isChecked;
        
        if(isChecked)
        	v.setBackgroundResource(R.drawable.button_switch_on_ios7);
        else
        	v.setBackgroundResource(R.drawable.button_switch_off_ios7);

		HaboUtils.saveBoolean(activity, "PREFERENCES_NOTIFICATION", isChecked);
	}

}

/*
 * Runs the action of the clicked row, found by its position in SettingActivity.menuItems; a row
 * with a null action does nothing.
 */
package com.tencent.habo;

import android.view.View;
import android.widget.AdapterView;

class SettingItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final SettingActivity activity;

	SettingItemClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Runnable job = activity.menuItems[position].action;
		if( job != null ) {
			job.run();
		}
	}

}

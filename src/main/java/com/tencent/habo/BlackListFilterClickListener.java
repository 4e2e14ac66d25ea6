/*
 * Click handler that gathers every scan record whose safe type is "black" or "notofficial" into
 * the activity's dangerousApps, then starts the uninstall sequence over that list.
 */
package com.tencent.habo;

import android.view.View;

class BlackListFilterClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	BlackListFilterClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		this.activity.dangerousApps = ScanRecordStore.getInstance()
				.getItemsBySafeType(
						new String[] {
								"black",
								"notofficial"});
		this.activity.uninstallNextApp();
	}
	
}

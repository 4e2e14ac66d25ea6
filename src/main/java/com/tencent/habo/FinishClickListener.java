/*
 * Click handler that closes the given SettingActivity by calling finish on it.
 */
package com.tencent.habo;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final SettingActivity activity;

	FinishClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

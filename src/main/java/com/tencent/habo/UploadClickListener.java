/*
 * Handles the one-key upload button: while networkChecked is set, it uploads every "unkown" scan
 * record at once, asking first on a mobile connection via UploadDialogListener.
 */
package com.tencent.habo;

import android.view.View;

class UploadClickListener implements View.OnClickListener {
	final MainActivity activity;

	UploadClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		AppLog.logDebug("mClickToUpload " + String.valueOf(activity.networkChecked));
		if (activity.networkChecked) {
			if (!HaboUtils.checkNetworkOrPrompt(activity)) {
				return;
			}
			
			if (!HaboUtils.isMobileNetworkConnected(activity)) {
				// Cleared before the task starts, so further clicks do nothing until
				// networkChecked becomes true again.
				activity.networkChecked = false;
				this.activity.unknownApps =
						ScanRecordStore.getInstance().getItemsBySafeType(
								new String[] {
									"unkown"});
				OneKeyUploadTask task = new OneKeyUploadTask(
						activity);
				task.execute(new AppInfo[0]);
			} else {
				HaboUtils.showConfirmDialog(
						activity,
						"您不在wifi环境，上传将消耗很大流量，是否继续",
						new UploadDialogListener(this), null);
			}
		}
	}
	
}

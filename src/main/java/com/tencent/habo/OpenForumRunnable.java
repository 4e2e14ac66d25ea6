/*
 * Opens the forum page through an ACTION_VIEW intent. If starting the activity throws, for example
 * when no installed app can handle the intent, it logs the error and shows a toast instead.
 */
package com.tencent.habo;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

class OpenForumRunnable implements Runnable {
	final SettingActivity activity;

	OpenForumRunnable(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Intent intent = new Intent(
					Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://forum.example/forum.php?mod=forumdisplay&fid=276"));
			activity.startActivity(intent);
		} catch (Exception ex) {
			AppLog.logException("", ex);
			HaboUtils.showToast(activity, "无法打开浏览器", Gravity.CENTER);
		}
	}
}

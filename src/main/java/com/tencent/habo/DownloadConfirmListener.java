/*
 * Handles the confirm click on the update prompt. On a mobile data connection it asks again
 * through DownloadRetryListener before downloading; otherwise it starts
 * UpdateManager.startDownload at once.
 */
package com.tencent.habo;

import android.content.Context;
import android.content.DialogInterface;

class DownloadConfirmListener implements
		DialogInterface.OnClickListener {
	private final Context context;
	private final VersionInfo info;

	DownloadConfirmListener(Context context, VersionInfo info) {
		this.context = context;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(HaboUtils.isMobileNetworkConnected(context)){
			HaboUtils.showConfirmDialog(context, "您没有连接wifi是否继续下载", new DownloadRetryListener(this, context, info), null);
		} else {
			UpdateManager.startDownload(context, info);
		}
	}
}

/*
 * Handles the second confirmation, shown while on mobile data: a click starts the download of info
 * through UpdateManager.startDownload, using the same context and VersionInfo as the first prompt.
 */
package com.tencent.habo;

import android.content.Context;
import android.content.DialogInterface;

class DownloadRetryListener implements DialogInterface.OnClickListener {
	final DownloadConfirmListener parent;
	private final Context context;
	private final VersionInfo info;
	
	DownloadRetryListener(final DownloadConfirmListener parent, final Context context, final VersionInfo info){
		this.parent = parent;
		this.context = context;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateManager.startDownload(context, info);
	}
}

/*
 * Close-button handler that finishes the UploadHistoryActivity it was built with, leaving the
 * upload history screen.
 */
package com.tencent.habo;

import android.view.View;

/**
 * 上传记录关闭事件监听器
 */
class UploadHistoryCloseListener implements View.OnClickListener {
	final UploadHistoryActivity activity;

	UploadHistoryCloseListener(UploadHistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

/*
 * Row for a file being uploaded, with a progress bar and a cancel button. The constructor calls
 * update once. update copies UploadManagerBridge's progress into the record and clamps it for the
 * bar. Once progress passes 100, it finishes the record: it stores the result, drops or archives
 * the task, saves the record, refreshes the list and reports it to the notification daemon.
 */
package com.tencent.habo;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

public class ItemViewUploading extends ItemViewBase {
	
	public ItemViewUploading(final Context context, Record record,
			BaseAdapter adapter) {
		super(context, record, adapter, R.layout.item_uploading);

		mProgressBar = (ProgressBar) findViewById(R.id.report_item_progressbar);
		mItemButton.setText("取消");
		update();
	}

	ProgressBar mProgressBar = null;
	
	private void update() {
		// The bridge's value replaces the record's progress on every call, so the record follows
		// the upload manager rather than the reverse.
		int p = UploadManagerBridge.getInstance().getTaskProgress(mRecord.filePath);
		mRecord.progress = p;
		
		if (p > 100) {
			mRecord.result = UploadManagerBridge.getInstance().getTaskResult(mRecord.filePath);
			HaboLog.d("ItemViewUploading.update:" + mRecord.result);
			
			// Results 103 and 104 remove the task from the bridge; any other value above 100 is
			// added to UploadRecordManager instead.
			if (p == 103 || p == 104) {
				UploadManagerBridge.getInstance().removeTask(mRecord.filePath);
			} else {
				UploadRecordManager.getInstance().AddRecord(mRecord);
			}

			if (mItemType == 2) {
				ReportManager.getInstance().updateRecord(mRecord);
			}

			if (mItemType == 1) {
				ReportFileManager.getInstance().updateRecord(mRecord);
			}
			
			mAdapter.notifyDataSetChanged();
			
			INotificationDaemon daemon = ServiceManagerBridge.getInstance().getINotificationDaemon();
			
			// The daemon can be null when the service is not connected; then the record is simply
			// not reported, and a failed remote call is only logged.
			if (daemon != null) {
				try {
					daemon.add(mRecord);
				} catch (RemoteException e) {
					HaboLog.e("INotificationDaemon add failed", e);
				}
			}
		}
		
		// The bar only takes 0 to 100: -1 is drawn as 0, and a finished value such as 102 as 100.
		if (p < 0) {
			p = 0;
		}
		
		if (p > 100) {
			p = 100;
		}
		
		mProgressBar.setProgress(p);
	}

	@Override
	protected void onClick(View v) {
		// Uploads at or past 100 can no longer be cancelled, so clicks are ignored.
		if (UploadManagerBridge.getInstance().getTaskProgress(mRecord.filePath) >= 100) {
			return;
		}
		
		// Cancelling marks the record 104 and removes the task. Type 2 records are saved through
		// ReportManager and all others through ReportFileManager.
		mRecord.progress = 104;
		UploadManagerBridge.getInstance().removeTask(mRecord.filePath);
		
		if (mItemType == 2) {
			ReportManager.getInstance().updateRecord(mRecord);
		} else {
			ReportFileManager.getInstance().updateRecord(mRecord);
		}
		mAdapter.notifyDataSetChanged();
	}
}

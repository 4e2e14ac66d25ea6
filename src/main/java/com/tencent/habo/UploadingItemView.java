/*
 * Row for a file being uploaded: it reads the upload's progress from UploadClient when built,
 * records the outcome once the status exceeds 100, and lets the user cancel an unfinished upload.
 */
package com.tencent.habo;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

public class UploadingItemView extends ReportItemView {
	
	ProgressBar progressBar = null;
	
	public UploadingItemView(Context context, AppInfo item, BaseAdapter adapter) {
		super(context, item, adapter, R.layout.item_uploading);
		
		progressBar = (ProgressBar)findViewById(R.id.report_item_progressbar);
		
		actionButton.setText("取消");

		updateProgress();
	}

	private void updateProgress() {
		// Called only from the constructor, so the bar shows progress as of the last list rebuild.
		int status = UploadClient.getInstance().getTaskProgress(item.filePath);
		
		item.status = status;
		if (status > 100) {
			item.result = UploadClient.getInstance().getTaskResult(item.filePath);
			AppLog.logDebug("ItemViewUploading.update:" + item.result);
			// 103 and 104 drop the task from UploadClient; other finished codes such as 101 or 102
			// add the item to ScanHistory instead.
			if (status == 103
					|| status == 104) {
				UploadClient.getInstance().removeTask(item.filePath);
			}
			else {
				ScanHistory.getInstance().addItem(item);
			}
			
			if (itemState == 2) {
				ScanRecordStore srs = ScanRecordStore.getInstance();
				srs.updateRecord(item);
			}
			
			if (itemState == 1) {
				FileRecordStore frs = FileRecordStore.getInstance();
				frs.update(item);
			}

			adapter.notifyDataSetChanged();
			
			INotificationDaemon serviceRemote = ServiceManagerBridge.getInstance().getNotificationDaemon();
			if (serviceRemote != null) {
				try {
					serviceRemote.addTask(item);
				}
				catch (RemoteException e) {
					AppLog.logException("INotificationDaemon add failed", e);
				}
			}
		}
		// Clamped only for the bar while item.status keeps the raw value, e.g. -1 shows 0 and 102
		// shows 100.
		if (status < 0) {
			status = 0;
		}
		else if (status > 100) {
			status = 100;
		}
		progressBar.setProgress(status);
	}

	@Override
	protected void onActionClick(View view) {
		int progress = UploadClient.getInstance().getTaskProgress(
				item.filePath);
		if (progress < 100) {
			// The item is marked 104, the code updateProgress also treats as ended and removed;
			// itemState 2 saves to ScanRecordStore, every other state to FileRecordStore.
			item.status = 104;
			UploadClient.getInstance().removeTask(item.filePath);
			if (itemState == 2) {
				ScanRecordStore srs = ScanRecordStore.getInstance();
				srs.updateRecord(item);
			} else {
				FileRecordStore frs = FileRecordStore.getInstance();
				frs.update(item);
			}
			adapter.notifyDataSetChanged();
		}
	}
}

/*
 * Row offering to rerun a cloud scan, with the record's last result as its state text. A click
 * sets progress to -3 and saves the record. It then starts ScanUrlTask for type 0 records, or
 * CloudScanTask for any other type, on AsyncTask's thread pool, passing the adapter so the task
 * can refresh the list.
 */
package com.tencent.habo;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.habo.task.CloudScanTask;
import com.tencent.habo.task.ScanUrlTask;

public class ItemViewRecloudScan extends ItemViewBase {
	public ItemViewRecloudScan(Context context, Record record, BaseAdapter adapter) {
		super(context, record, adapter, R.layout.item_upload);

		mItemButton.setText("重新云查");
		mItemState.setText(mRecord.result);
	}

	@Override
	protected void onClick(View v) {
		// The record is saved with -3 before the task starts, so the stored state already shows a
		// scan in progress while the task runs.
		mRecord.progress = -3;
		if (mItemType == 2) {
			ReportManager.getInstance().updateRecord(mRecord);
		} else {
			ReportFileManager.getInstance().updateRecord(mRecord);
		}
		if (mItemType == 0) {
			new ScanUrlTask(mAdapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mRecord);
		} else {
			new CloudScanTask(mAdapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mRecord);
		}
	}

}

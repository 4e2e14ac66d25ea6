/*
 * Row that offers a retry of a cloud check, showing the item's previous result text as its state.
 */
package com.tencent.habo;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.concurrent.Executor;

import com.tencent.habo.scan.ApkCheckTask;
import com.tencent.habo.scan.CloudScanTask;

public class RetryCloudCheckItemView extends ReportItemView {

	public RetryCloudCheckItemView(Context context, AppInfo item,
			BaseAdapter adapter) {
		super(context, item, adapter, R.layout.item_upload);
		
		actionButton.setText("重新云查");
		stateView.setText(item.result);
	}
	
	protected void onActionClick(View view) {

		// The new status -3 is saved before the task starts; itemState 2 saves to ScanRecordStore,
		// while 0 and 1 save to FileRecordStore.
		item.status = -3;
		
		if (itemState == 2) {
			ScanRecordStore srs = ScanRecordStore.getInstance();
			srs.updateRecord(item);
		}
		else {
			FileRecordStore frs = FileRecordStore.getInstance();
			frs.update(item);
		}	
		
		
		// itemState 0 reruns ApkCheckTask and any other state reruns CloudScanTask, both on the
		// shared thread pool with the list adapter.
		if (itemState == 0) {
			ApkCheckTask task = new ApkCheckTask(adapter);
			Executor exec = AsyncTask.THREAD_POOL_EXECUTOR;
			task.executeOnExecutor(exec, item);
		}
		else {
			CloudScanTask task = new CloudScanTask(adapter);
			Executor exec = AsyncTask.THREAD_POOL_EXECUTOR;
			task.executeOnExecutor(exec, item);
		}
	}

}

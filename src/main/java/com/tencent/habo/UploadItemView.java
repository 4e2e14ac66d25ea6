/*
 * Row offering a manual upload of one file. A click passes a static gate, a 50 MiB size limit and
 * a network check, then runs UploadRuleCheckTask, asking first on mobile data; a passed check
 * calls onUploadConfirmed, which queues the file in UploadClient and saves the new status.
 */
package com.tencent.habo;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.concurrent.Executor;

public class UploadItemView extends ReportItemView {
	private long fileSize = 0;
	
	/**
	 * Static, so one pending quota check blocks upload clicks on every row until
	 * UploadRuleCheckTask sets it back.
	 */
	static boolean uploadAllowed = true;
	
	public UploadItemView(Context context, final AppInfo item, BaseAdapter adapter) {
		super(context, item, adapter, R.layout.item_upload);
		
		actionButton.setText("上传");
		
		File targetFile = new File(item.filePath);

		if (targetFile.exists()) {
			// Status 103 rows show the stored result text or a fallback label and leave fileSize
			// at 0, so the size limit never blocks them.
			if (item.status == 103) {
				if (item.result != null && !item.result.isEmpty()) {
					stateView.setText(item.result);
				}
				else {
					stateView.setText("未知");
				}
			}
			else {
				fileSize = targetFile.length();
				stateView.setText(HaboUtils.formatSize(targetFile.length()));
			}
			
			actionButton.setBackgroundResource(R.drawable.button_nostroke_green);
			actionButton.setTextColor(Color.rgb(0,
					192,
					71));
		}
		else {
			// A missing file disables the button, so onActionClick cannot run for it.
			stateView.setText("文件丢失");
			actionButton.setEnabled(false);
			actionButton.setBackgroundResource(R.drawable.button_nostroke_gray);
			actionButton.setTextColor(Color.rgb(172,
					172,
					172));
		}		
	}
		
	final void onUploadConfirmed() {
		// Status -1 is set and saved before notifyDataSetChanged, so the rebuilt list sees the
		// queued state.
		item.status = -1;
		UploadClient uploadServer = UploadClient.getInstance();
		uploadServer.addTask(item.filePath);
		
		if (itemState == 2) {
			ScanRecordStore srs = ScanRecordStore.getInstance();
			srs.updateRecord(item);
		}
		
		if (itemState == 1) {
			FileRecordStore frs = FileRecordStore.getInstance();
			frs.update(item);
		}
		adapter.notifyDataSetChanged();
	}
	
	protected void onActionClick(View view) {		
		AppLog.logDebug("onClick:" + String.valueOf(uploadAllowed));
		if (!uploadAllowed) {
			return;
		}
		// 50 * 1024 * 1024 = 52,428,800 bytes; a file of exactly that size still passes.
		if (fileSize > 50 * 1024 * 1024) {
			HaboUtils.showToast(context, "目前不支持超过50M的文件上传", Gravity.CENTER);
			return;
		}
		if (!HaboUtils.checkNetworkOrPrompt(context)) {
			return;
		}
		if (!HaboUtils.isMobileNetworkConnected(context)) {
			UploadItemView.uploadAllowed = false;
			UploadRuleCheckTask ruleTask = new UploadRuleCheckTask(this);
			Executor exec = AsyncTask.THREAD_POOL_EXECUTOR;
			ruleTask.executeOnExecutor(exec, item);
		} else {
			HaboUtils.showConfirmDialog(
					context,
					"您不在wifi环境，上传将消耗很大流量，是否继续",
					new UploadConfirmDialogListener(this), null);
		}
	}
}

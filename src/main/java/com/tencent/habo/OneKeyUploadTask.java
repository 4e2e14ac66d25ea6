/*
 * Turns the upload quota fetched by UploadQuotaTask into queued uploads for the activity's unknown
 * apps. The remaining quota is first reduced by the scan records still pending. Then each unknown
 * app with status 104 or 103 whose file exists is queued until the quota runs out, while files
 * over 50 MB are skipped and counted. Toasts report files left out by quota or by size, or a
 * network error when no quota came back.
 */
package com.tencent.habo;

import android.view.Gravity;

import java.io.File;

class OneKeyUploadTask extends UploadQuotaTask {
	final MainActivity activity;

	OneKeyUploadTask(MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	@Override
	protected void onPostExecute(Integer source) {
		handleUploadResult(source);
	}

	protected void handleUploadResult(Integer result) {
		activity.networkChecked = true;

		AppLog.logDebug("OnekeyUploadTask "
				+ String.valueOf(activity.networkChecked));

		if (result != null) {
			int leftUploads = result;

			// Example: a quota of 5 with 2 pending records leaves 3 uploads. With 6 eligible small
			// files, three are queued, the fourth finds 0 left, and the toast reports 6 - max(0, 5
			// - 2) = 3 not uploaded.
			int pendingCount = ScanRecordStore.getInstance().countPending();
			leftUploads -= pendingCount;

			int totalCount = 0;
			for (AppInfo item : activity.unknownApps) {
				File file = new File(item.filePath);
				if (!(item.status == 104 || item.status == 103)
						|| !file.exists()) {
					continue;
				}
				totalCount++;
			}

			int largeFileCount = 0;
			for (AppInfo item : activity.unknownApps) {
				File file = new File(item.filePath);
				if (!(item.status == 104 || item.status == 103)
						|| !file.exists()) {
					continue;
				}

				if (leftUploads <= 0) {
					leftUploads--;
					String message = String.format(
							"您当天上传次数过多，%d个文件没有上传", totalCount - Math.max(0, result - pendingCount));
					HaboUtils.showToast(activity, message,
							Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					break;
				}

				// 52428800 bytes is 50 × 1024 × 1024.
				if (file.length() > 52428800) {
					largeFileCount++;
					continue;
				}

				leftUploads--;

				item.status = -1;
				// upload file
				UploadClient.getInstance().addTask(item.filePath);
				ScanRecordStore.getInstance().updateRecord(item);

				activity.refreshList();
			}

			// leftUploads drops below zero only after the quota toast was shown, so the size toast
			// appears only when the quota did not run out.
			if (leftUploads >= 0 && largeFileCount > 0) {
				String message = String.format("%d个文件超过50M没有上传", largeFileCount);
				HaboUtils.showToast(activity, message,
						Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			}
		} else {
			HaboUtils.showToast(activity, "网络异常，请检查网络后重试", Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
		}

	}

}

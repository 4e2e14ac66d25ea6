/*
 * Applies a finished app scan to MainActivity. The result map is stored on the activity, and each
 * entry whose safe type parses is copied into a new AppInfo and added to ScanRecordStore with a
 * status chosen from its verdict. The screen then shows the safe state if nothing black,
 * notofficial or unkown was found, and the list otherwise. A null map shows the idle state with a
 * network message.
 */
package com.tencent.habo;

import java.util.Map;

class ScanRefreshTask extends AppScanTask {
	final MainActivity activity;

	ScanRefreshTask(MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	@Override
	protected void onPostExecute(Map source) {
		applyScanResults((Map<String, AppInfo>) source);
	}

	@Override
	protected void onProgressUpdate(String... text) {
		showStatusText(text);
	}

	protected void showStatusText(String... text) {
		activity.scanProgressText.setText(text[0]);
	}

	protected void applyScanResults(Map<String, AppInfo> source) {
		activity.appsByPackage = source;

		// The map is stored before the cancellation check, so a cancelled scan still replaces the
		// activity's map but changes no UI.
		if (isCancelled()) {
			return;
		}

		if (source == null) {
			activity.showIdleState();
			if (!HaboUtils.isNetworkConnected(activity)) {
				activity.scanProgressText.setText("请联网后再次扫描");
			} else {
				activity.scanProgressText.setText("网络异常，请检查网络后重试");
			}
			return;
		}

		boolean hasUnknown = false;
		boolean hasDeny = false;

		for (String key : activity.appsByPackage.keySet()) {
			AppInfo value = activity.appsByPackage.get(key);
			AppInfo item = new AppInfo();

			item.md5 = value.md5;
			item.sha1 = value.sha1;
			item.packageName = value.packageName;
			item.filePath = value.filePath;
			item.icon = value.icon;
			item.label = value.label;
			item.iconBytes = value.iconBytes;

			NameValue ns = HaboUtils.parseStatus(value.safeType);
			if (ns == null) {
				continue;
			}

			item.safeType = ns.value;
			// Example: value unkown with name none is added with status 104, and with name
			// processing it gets 101; black or notofficial gets 102. Other combinations are not
			// stored.
			if (item.safeType.equals("black") || item.safeType.equals("notofficial")) {
				item.status = 102;
				ScanRecordStore.getInstance().add(item);

				hasDeny = true;
			}

			if (item.safeType.equals("unkown")) {
				// unknown file

				if (ns.name.equals("none")) {
					item.status = 104;
					ScanRecordStore.getInstance().add(item);
				}

				if (ns.name.equals("processing")) {
					item.status = 101;
					ScanRecordStore.getInstance().add(item);
				}

				hasUnknown = true;
			}
		}

		activity.functionButton.setEnabled(false);
		if (!hasUnknown && !hasDeny) {
			activity.showSafeState();
			activity.startDrawableAnimation(activity.safeAnimation);
		} else {
			activity.showListScreen();
			activity.showListState();
		}
	}

}

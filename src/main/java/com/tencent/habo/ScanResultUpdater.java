/*
 * Applies a ServerCheckTask's results to the history list on the UI thread. Each item whose status
 * came back as processed is saved to the database, and then the list is redrawn.
 */
package com.tencent.habo;

import java.util.List;
import java.util.Map;

class ScanResultUpdater extends ServerCheckTask {

	final UploadHistoryActivity activity;

	ScanResultUpdater(UploadHistoryActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	protected void applyScanResults(Map results) {
		for (AppInfo info : (List<AppInfo>) activity.getHistory()) {
			NameValue result = (NameValue) results.get(info.md5);
			if (result != null) {
				if (result.name.equals("processed")) {
					info.status = 102;
					// A processed item with verdict unkown is stored as white, so the list shows
					// it as safe.
					if (result.value.equals("unkown")) {
						result.value = "white";
					}					
					info.safeType = result.value;
					
					ScanHistory.getInstance().updateItem(info);
				}
			}
		}
		
		activity.adapter.notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object results) {
		applyScanResults((Map)results);
	}
}

/*
 * Chooses the row view class for an AppInfo: the safe type decides first, then the clamped status
 * picks among the upload-stage views.
 */
package com.tencent.habo;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

public class ReportItemViewFactory {
	public static View createItemView(Context context, AppInfo item, BaseAdapter adapter) {
		ScanRecordStore srs = ScanRecordStore.getInstance();
		int status = srs.clampProgress(item.status);

		String type = item.safeType;
		// safeType must not be null here. Example: with an unlisted type, a clamped status of 102
		// gives UploadResultItemView, -3 gives CloudCheckingItemView, 101 gives AnalyzingItemView,
		// and 5 gives UploadItemView.
		if (type.equals("black") ||
			type.equals("notofficial")) {
			return new UninstallItemView(context, item, adapter);
		}
		else if (type.equals("white")) {
			return new UploadResultItemView(context, item, adapter);
		}
		
		// unknown
		if (status == 0 || status == -1) {
			return new UploadingItemView(context, item, adapter);
		}
		
		// upload item
		if (status != 101) {
			if (status == 102) {
				return new UploadResultItemView(context, item, adapter);
			}
			if (status == -3) {
				return new CloudCheckingItemView(context, item, adapter);
			}
			return new UploadItemView(context, item, adapter);
		}
		
		return new AnalyzingItemView(context, item, adapter);
	}
}

/*
 * Picks the row view class for a record. safeType is checked first and wins over progress, so a
 * "white" record at status 101 still gets an analysed row. Otherwise the status from
 * progressToStatus selects uploading, analysing, analysed or cloud-scan rows, and anything else
 * falls through to an upload row.
 */
package com.tencent.habo;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

public class ItemViewFactory {
	public static View creator(Context context, Record record, BaseAdapter adapter) {
		int s = ReportManager.getInstance().progressToStatus(record.progress);
		
		// safeType is dereferenced without a null check, so every record passed here must have a
		// non-null safeType.
		if (record.safeType.equals("black") || record.safeType.equals("notofficial")) {
			return new ItemViewUninstall(context, record, adapter);
		}
		
		if (record.safeType.equals("white")) {
			return new ItemViewAnalysed(context, record, adapter);
		}
		
		if (s == 0 || s == -1) {
			return new ItemViewUploading(context, record, adapter);
		}
		
		if (s == 101) {
			return new ItemViewAnalysing(context, record, adapter);
		}
		
		if (s == 102) {
			return new ItemViewAnalysed(context, record, adapter);
		}
		
		if (s == -3) {
			return new ItemViewCloudScan(context, record, adapter);
		}

		return new ItemViewUpload(context, record, adapter);
	}
}

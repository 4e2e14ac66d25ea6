/*
 * Row for a record that is still being analysed. It shows a grey, non-clickable button and
 * registers the record, together with a refresh callback, with CheckServerResultManager. The two
 * inner tasks handle a server or URL result. When the status is "processed", each one maps
 * "unkown" to "white", sets progress to 102, saves the record and refreshes the adapter, so
 * ItemViewFactory then builds an analysed row.
 */
package com.tencent.habo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.habo.task.CheckUrlResultTask;

import java.util.Map;

public class ItemViewAnalysing extends ItemViewBase {

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// The callback may be invoked from any thread, so it posts notifyDataSetChanged to
			// sHandler instead of calling the adapter directly.
			sHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	};
	
	/**
	 * Static, so it is created when the class first initialises and is bound to that thread's
	 * looper; every analysing row shares it.
	 */
	private static Handler sHandler = new Handler();
	
	public ItemViewAnalysing(Context context, Record record, BaseAdapter adapter) {
		super(context, record, adapter, R.layout.item_upload);
		
		mItemButton.setText("分析中...");
		mItemButton.setBackgroundResource(R.drawable.button_label);
		mItemButton.setTextColor(Color.rgb(0xac, 0xac, 0xac));
		mItemButton.setClickable(false);
		
		// Registration happens each time this row is constructed, and the list builds new row
		// views on refresh.
		CheckServerResultManager.getInstance().add(new Pair<Record, Runnable>(mRecord, mRunnable));
	}

	@Override
	protected void onClick(View v) {
	}
	
	class CheckTask extends CheckServerResultTask {
		
		@Override
		protected void onPostExecute(Map<String, HaboUtil.ServerResultHelper> srhs) {
			// Results are keyed by md5. If there is no entry for this record, or its status is not
			// "processed", the row stays unchanged.
			HaboUtil.ServerResultHelper srh = srhs.get(mRecord.md5);
			
			if (srh != null && srh.status.equals("processed")) {
				mRecord.progress = 102;
				
				if (srh.safeType.equals("unkown")) { // map unknown to white
					srh.safeType = "white";
				}
				
				mRecord.safeType = srh.safeType;
				
				// Type 2 records are saved through ReportManager; every other type is saved
				// through ReportFileManager.
				if (mItemType == 2) {
					ReportManager.getInstance().updateRecord(mRecord);
				} else {
					ReportFileManager.getInstance().updateRecord(mRecord);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	class CheckUrlTask extends CheckUrlResultTask {
		
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				HaboUtil.ServerResultHelper srh = HaboUtil.getServerResult(result);
				
				if (srh != null && srh.status.equals("processed")) {
					if (srh.safeType.equals("unkown")) { // map unknown to white
						srh.safeType = "white";
					}
					mRecord.safeType = srh.safeType;
					mRecord.progress = 102;
					// URL results are always saved through ReportFileManager, whatever the record
					// type.
					ReportFileManager.getInstance().updateRecord(mRecord);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}

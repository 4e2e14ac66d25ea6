/*
 * Row for a risky or unofficial record, using a red state text. Only "black" records get a detail
 * button that opens DetailActivity. The action button reads as uninstall for type 2 and delete for
 * others, and type 0 rows hide both buttons. Clicking the action uninstalls type 2 by package
 * name, or deletes the file and its record for type 1.
 */
package com.tencent.habo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.io.File;

public class ItemViewUninstall extends ItemViewBase {
	
	private Button mDetailButton = null;

	public ItemViewUninstall(Context context, Record record, BaseAdapter adapter) {
		super(context, record, adapter, R.layout.item_uninstall);
		
		mDetailButton = (Button) findViewById(R.id.detail_button);
		
		// Any safeType other than "black" is shown as unofficial and gets no detail button.
		if (record.safeType.equals("black")) {
			mDetailButton.setOnClickListener(mClickToDetail);
			mItemState.setText("应用存在风险");
		} else {
			mItemState.setText("非官方应用");
			mDetailButton.setVisibility(GONE);
		}
		
		if (mItemType == 2) {
			mItemButton.setText("卸载");
		} else {
			mItemButton.setText("删除");
		}
		
		mItemState.setTextColor(Color.rgb(0xe2, 0x5c, 0x53)); // red
		
		// Runs after the buttons are set up, so type 0 rows end with both buttons hidden whatever
		// safeType set above.
		if (mItemType == 0) {
			mDetailButton.setVisibility(View.GONE);
			mItemButton.setVisibility(View.GONE);
		}
	}
	
	private void showReport(Record r) {
		Intent intent = new Intent(getContext(), DetailActivity.class);
		// Sends the same extras as the list's own detail launch: a detail address built from md5,
		// the label as title and the file path.
		intent.putExtra("INTENT_DETAIL_URL", "https://app.scanservice.example/Scan/detail?md5=" + r.md5);
		intent.putExtra("INTENT_DETIAL_TITLE", r.label);
		intent.putExtra("INTENT_DETAIL_DELETABLE", r.filePath);
		getContext().startActivity(intent);
	}
	
	private OnClickListener mClickToDetail = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showReport(mRecord);
		}
	};
	
	@Override
	protected void onClick(View v) {
		// Type 0 rows have no action here; their button is hidden in the constructor.
		if (mItemType == 2) {
			HaboUtil.uninstallAPK(mContext, mRecord.packageName);
		}
		if (mItemType == 1) {
			// The record is removed right after the delete call, whatever that call returns.
			new File(mRecord.filePath).delete();
			ReportFileManager.getInstance().removeRecord(mRecord);
		}
	}
}

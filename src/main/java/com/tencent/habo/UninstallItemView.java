/*
 * Row for an item flagged "black" or "notofficial": it shows red state text, offers details only
 * for "black", and its action button uninstalls a package or deletes a file depending on
 * itemState.
 */
package com.tencent.habo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.io.File;

public class UninstallItemView extends ReportItemView {
	private Button detailButton = null;
	
	private OnClickListener detailClickListener = new UninstallDetailClickListener(this);

	public UninstallItemView(Context context, AppInfo item, BaseAdapter adapter) {
		super(context, item, adapter, R.layout.item_uninstall);
		
		detailButton = (Button)findViewById(R.id.detail_button);
		
		// Any safe type other than "black" is treated as notofficial and hides the detail button.
		if (item.safeType.equals("black")) {
			detailButton.setOnClickListener(detailClickListener);
			stateView.setText("应用存在风险");
		}
		else { // notofficial 
			stateView.setText("非官方应用");
			detailButton.setVisibility(View.GONE);
		}
		
		if (itemState == 2) {
			actionButton.setText("卸载");
		}
		else {
			actionButton.setText("删除");
		}
		
		stateView.setTextColor(Color.rgb(226,
				92,
				83));
		// itemState 0 rows hide both buttons, so onActionClick has no branch for that state.
		if (itemState == 0) {
			detailButton.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
		}
	}
	
	void showDetail(AppInfo item) {
		Intent intent = new Intent(getContext(), DetailActivity.class);
		// The receiving activity must read these exact keys, including the spelling of
		// INTENT_DETIAL_TITLE.
		intent.putExtra("INTENT_DETAIL_URL", "https://app.scanservice.example/Scan/detail?md5=" + item.md5);
		intent.putExtra("INTENT_DETIAL_TITLE", item.label);
		intent.putExtra("INTENT_DETAIL_DELETABLE", item.filePath);
		getContext().startActivity(intent);
	}

	@Override
	protected void onActionClick(View view) {
		// itemState 2 uninstalls by package name; itemState 1 deletes the file at filePath and
		// removes its record from FileRecordStore.
		if (itemState == 2) {
			HaboUtils.uninstallPackage(context,
					item.packageName);
		}
		if (itemState == 1) {
			File targetFile = new File(item.filePath);
			targetFile.delete();
			FileRecordStore frs = FileRecordStore.getInstance();
			frs.remove(item);
		}
	}
	
}

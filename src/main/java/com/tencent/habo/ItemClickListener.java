/*
 * Opens the detail screen for a tapped row, but only when the row's tag is an AppInfo whose status
 * is 102; other rows do nothing.
 */
package com.tencent.habo;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final ReportListView owner;

	ItemClickListener(ReportListView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AppInfo info = (AppInfo) view.getTag();
		if (info != null && info.status == 102) {
			owner.openDetail(info);
		}
	}
}

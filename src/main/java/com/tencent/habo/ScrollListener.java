/*
 * Tracks the list's first visible row and, each time that row crosses scrollThreshold, runs the
 * refresh callback and redraws the adapter.
 */
package com.tencent.habo;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
	final ReportListView owner;

	ScrollListener(ReportListView owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		owner.firstVisibleItem = firstVisibleItem;
		boolean visible = true;
		// With threshold 0, row 0 counts as visible and row 1 as hidden; scrolling from row 0 to
		// row 1 flips listVisible once.
		if (firstVisibleItem > owner.scrollThreshold) {
			visible = false;
		}
		if (visible != owner.listVisible) {
			owner.refreshListener.run();
			owner.adapter.notifyDataSetChanged();
			owner.listVisible = visible;
		}
	}
}

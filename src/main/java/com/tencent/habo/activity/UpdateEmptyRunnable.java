/*
 * After the scan, hides the list and shows the empty message when no file was found. Otherwise it
 * changes nothing.
 */
package com.tencent.habo.activity;

import android.view.View;

class UpdateEmptyRunnable implements Runnable {
	
	final ScanFilesRunnable owner;
	
	UpdateEmptyRunnable(ScanFilesRunnable owner) {
		
		this.owner = owner;
		
	}
	
	@Override
	public void run() {
		if (owner.owner.files.size() == 0) {
			
			owner.owner.emptyView.setVisibility(View.VISIBLE);
			owner.owner.listView.setVisibility(View.GONE);
		}

	}
}

/*
 * Removes the record tagged on the clicked delete button from FileRecordStore and redraws the
 * list.
 */
package com.tencent.habo.adapter;

import android.view.View;

import com.tencent.habo.AppInfo;
import com.tencent.habo.AppLog;
import com.tencent.habo.FileRecordStore;
import com.tencent.habo.cview.CustomHorizontalScrollView;

class DeleteClickListener implements View.OnClickListener {
	
	final SwipeDeleteAdapter  owner;
	
	DeleteClickListener(SwipeDeleteAdapter owner) {
		
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		
		// The adapter tags each delete button with its row's AppInfo while binding, so the shared
		// listener knows which record to drop.
		AppInfo app = (AppInfo)v.getTag();
		
		FileRecordStore.getInstance().remove(app);
		
		owner.notifyDataSetChanged();
		
		AppLog.logDebug("mOnClickToDelete:" + app.filePath);
		
		//恢复水平滚动的位置
		if(CustomHorizontalScrollView.focusedView != null) {
			
			AppLog.logDebug("fullScroll(View.FOCUS_LEFT)");
			CustomHorizontalScrollView.focusedView.fullScroll(View.FOCUS_LEFT);
			CustomHorizontalScrollView.focusedView = null;
			
		}

	}

}

/*
 * Row for a finished record. It hides the action button and sets the state text from safeType:
 * "white" and "downloadFailed" get fixed labels, and "unkown" shows the record's own result text.
 * All three use the same green, and any other safeType keeps the layout's default state text.
 */
package com.tencent.habo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;

public class ItemViewAnalysed extends ItemViewBase {
	public ItemViewAnalysed(final Context context, Record record, BaseAdapter adapter) {
		super(context, record, adapter, R.layout.item_upload);
		mItemButton.setVisibility(View.GONE);
		
		if ("white".equals(mRecord.safeType)) {
			mItemState.setText("安全");
			mItemState.setTextColor(Color.rgb(0x2b, 0xa4, 0x55));
		}
		
		if ("unkown".equals(mRecord.safeType)) {
			mItemState.setText(record.result);
			mItemState.setTextColor(Color.rgb(0x2b, 0xa4, 0x55));
		}
		
		if ("downloadFailed".equals(mRecord.safeType)) {
			mItemState.setText("下载失败");
			mItemState.setTextColor(Color.rgb(0x2b, 0xa4, 0x55));
		}
	}

	/**
	 * Finished rows have no action; the button is hidden anyway.
	 */
	@Override
	protected void onClick(View v) {
	}
}

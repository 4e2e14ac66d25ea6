/*
 * Row for a record whose cloud scan is running: the button shows an in-progress label in grey and
 * cannot be clicked.
 */
package com.tencent.habo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;

public class ItemViewCloudScan extends ItemViewBase {
	public ItemViewCloudScan(Context context, Record record, BaseAdapter adapter) {
		super(context, record, adapter, R.layout.item_upload);
		
		mItemButton.setText("云查中...");
		mItemButton.setBackgroundResource(R.drawable.button_label);
		mItemButton.setTextColor(Color.rgb(0xac, 0xac, 0xac));
		mItemButton.setClickable(false);
	}

	/**
	 * No action while the scan runs, because the button is made unclickable.
	 */
	@Override
	protected void onClick(View v) {
	}

}

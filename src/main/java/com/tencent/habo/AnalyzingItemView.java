/*
 * Shows an app item whose analysis is still running: the action button becomes a grey, unclickable
 * label, and the item is queued with ScanResultPoller together with a runnable that refreshes the
 * list adapter.
 */
package com.tencent.habo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;

import android.util.Pair;

public class AnalyzingItemView extends ReportItemView {
	static Handler sHandler = new Handler();
	
	public AnalyzingItemView(Context context, AppInfo info, BaseAdapter adapter) {
		super(context, info, adapter, R.layout.item_upload);
		
		actionButton.setText("分析中...");
		actionButton.setBackgroundResource(R.drawable.button_label);
		actionButton.setTextColor(Color.rgb(0xac, 0xac, 0xac));
		actionButton.setClickable(false);
		
		ScanResultPoller.getInstance().enqueue(new Pair(item, refreshRunnable));
	}
	
	/**
	 * Field initializers run before the constructor body, so this is already set when the item is
	 * queued.
	 */
	private Runnable refreshRunnable = new AnalyzingRunnable(this);

	@Override
	protected void onActionClick(View view) {
	}
}

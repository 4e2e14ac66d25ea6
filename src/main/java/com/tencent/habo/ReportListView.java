/*
 * Wraps a ListView of grouped app items and keeps it refreshed: a Timer fires RefreshTask every
 * second, which posts to RefreshHandler so the callback and adapter update run on the handler's
 * thread. ScrollListener records the first visible row and refreshes when it crosses
 * scrollThreshold, and taps on ready items open DetailActivity.
 */
package com.tencent.habo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class ReportListView extends LinearLayout {
	Timer refreshTimer = new Timer();
	Runnable refreshListener = null;
	
	public int firstVisibleItem = 0;
	public int scrollThreshold = 0;
	boolean listVisible = true;

	/**
	 * Created while the view is constructed, so it is bound to that thread's Looper, and the
	 * timer's refreshes run there.
	 */
	Handler refreshHandler = new RefreshHandler(this);
	TimerTask refreshTask = new RefreshTask(this);
	AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
	
	public ReportListView(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.report_list, this);
		
		listView = (ListView) findViewById(R.id.report_list);
		
		adapter = new com.tencent.habo.adapter.GroupedAppAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
				
		// Starts with no delay and then fires every 1000 ms until the timer is cancelled on
		// detach.
		refreshTimer.schedule(refreshTask, 0, 1000);
	}
	
	/**
	 * Passes the item's md5 in the detail URL, its label as the title and its file path under the
	 * deletable key.
	 */
	final void openDetail(AppInfo info) {
		Intent intent = new Intent(getContext(), DetailActivity.class);
		intent.putExtra("INTENT_DETAIL_URL",
				"https://app.analysis.example/Scan/detail?md5=" + info.md5);
		intent.putExtra("INTENT_DETIAL_TITLE", info.label);
		intent.putExtra("INTENT_DETAIL_DELETABLE", info.filePath);
		getContext().startActivity(intent);
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	/** The list is replaced or its screen destroyed: the refresh timer stops with it. */
	@Override
	protected void onDetachedFromWindow() {
		refreshTimer.cancel();
		super.onDetachedFromWindow();
	}

	ListView listView = null;
	TextView emptyText = null;
	com.tencent.habo.adapter.GroupedAppAdapter adapter = null;

	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	public void setRunnableAtListRefresh(Runnable r) {
		refreshListener = r;
	}
}
